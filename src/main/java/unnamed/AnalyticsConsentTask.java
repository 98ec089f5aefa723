/*
 * Sends the user's consent form to the consent service and applies the returned marketing and
 * analytics answers to gate flags, the imported SDK's GDPR flag, analytics reporting and the
 * dialog buttons. createPaint raises gate flag 4 and starts the request. The parsed
 * ConsentSettings flow into applyConsent, and any failure along the way lowers flag 4 again.
 */
package unnamed;

import com.aerserv.sdk.AerServSdk;

public class AnalyticsConsentTask implements PaintFactory {
    public SubmitAnalyticsConsentArgs args;
    public final UserConsentApi api;
    public AnalyticsConsentTask(SubmitAnalyticsConsentArgs args) {
        this.args = args;
        this.api = ApiProvider.getUserService().getConsentApi();
    }
    @Override
    public SyncResult createPaint(final SyncContext ee) {
        InitGate.setFlag(4, true);
        // Analytics is reported as enabled only when the account has no login pending.
        final boolean analyticsEnabled = !AccountManager.getInstance(ee.getContext()).isLoginPending();
        api.submitConsentForm(args.getFormData(), analyticsEnabled)
                .map(s -> JsonUtil.parse(s, ConsentSettings.class))
                .doOnSuccess(settings -> applyConsent(ee, settings))
                .ignoreElement()
                .onErrorComplete(error -> {
                    InitGate.setFlag(4, false);
                    AppLog.error("SubmitAnalyticsConsent", "Error retrieving analytics consent results", error);
                    return true;
                })
                .subscribe();
        // The chain was subscribed without waiting, so this Ok says nothing about whether the
        // request worked.
        return SyncResult.Ok;
    }
    private void applyConsent(SyncContext ee, ConsentSettings settings) throws Exception {
        AppLog.debug("SubmitAnalyticsConsent", "Retrieved consent, marketing: %b; analytics: %b",
                settings.marketingConsent, settings.analyticsConsent);
        // Flag 8 takes the analytics answer before CommonProperties and AnalyticsFacade run; marketing
        // consent goes to the AerServ GDPR flag.
        InitGate.setFlag(8, settings.analyticsConsent);
        AerServSdk.setGdprConsentFlag(ee.getContext(), settings.marketingConsent);
        CommonProperties.reportProperties(ee.getContext());
        AnalyticsFacade.sendPending();
        UiActions.clickDialogAction(settings.analyticsConsent);
        UiActions.clickConfirm(settings.marketingConsent);
        // A consent changed on the account's privacy screen is also counted as an account setting.
        if (args.isFromAccountSettings()) {
            MediaEvents.getAccountSettingsEvent("Privacy").send();
        }
    }
}
