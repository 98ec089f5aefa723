/*
 * Loads the analytics consent state from the server and records it as InitGate bits: 1 while the
 * check runs, 2 when a consent dialog is wanted, 4 when no dialog is needed, and 8 for analytics
 * consent. fetchConsent asks first without a session. Unless a login is pending,
 * fetchSessionConsent then asks again with one. When no dialog is wanted, applyConsentSettings
 * pulls the user's stored choices into InitGate and the ad SDK. Each request is subscribed
 * fire-and-forget, and every error is logged and swallowed.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.aerserv.sdk.AerServSdk;
import com.brirotix.app.App;

public class AnalyticsConsentCheck implements PaintFactory {
    public final UserConsentApi consentApi = ApiProvider.getUserService().getConsentApi();

    private void onConsentLoaded(SyncContext ctx, ConsentResponse resp) throws Exception {
        boolean showDialog = false;
        // the result is null when the consent request answered with 404
        if (resp != null) {
            showDialog = resp.showconsent;
        }

        // A 404 leaves showDialog false, so flag 2 is cleared rather than left over from an
        // earlier run.
        InitGate.setFlag(2, showDialog);
        AppLog.debug("CheckAnalyticsConsentEnabled",
                "Analytics consent enabled: %b",
                showDialog);

        // With a login still pending, the session request is skipped and the dialog event goes out
        // at once; otherwise onConsentDialogResult posts it later.
        boolean guest = AccountManager.getInstance(ctx.getContext()).isLoginPending();

        if(!guest) {
            fetchSessionConsent(ctx);
        }
        else {
            EventBus.getDefault().post(new AnalyticsConsentDialog.AnalyticsConsentEvent());
        }
    }

    private void onConsentDialogResult(SyncContext ctx, ConsentResponse resp) throws Exception {
        boolean showDialog = resp.showconsent;
        InitGate.setFlag(4, !showDialog);
        AppLog.debug("CheckAnalyticsConsentEnabled",
                "Show dialog: %b",
                showDialog);

        EventBus.getDefault().post(new AnalyticsConsentDialog.AnalyticsConsentEvent());

        // if dialog is disabled, send user consent
        if (!showDialog) {
            // Only when the dialog is off are the stored consent settings fetched and applied from
            // here.
            applyConsentSettings(ctx);
        }
    }

    public final void fetchConsent(SyncContext ctx) {
        // Flag 1 is raised before any request and cleared again only by the error handler.
        InitGate.setFlag(1, true);
        // Legacy builds skip the network and mark every consent flag as set.
        if (App.isLegacyBuild()) {
            InitGate.setFlag(2, true);
            InitGate.setFlag(4, true);
            InitGate.setFlag(8, true);
            return;
        }

        consentApi
                .fetchConsent(false)

                .map(result -> {
                    // a 404 answer gives no consent response
                    if (result.getStatusCode() == 404) {
                        // An array whose single slot is null stands for no response, since an
                        // RxJava stream cannot carry a null value; onConsentLoaded then receives
                        // null.
                        return new ConsentResponse[1];
                    }
                    else {
                        return new ConsentResponse[] { JsonUtil.parse(result, ConsentResponse.class) };
                    }
                })

                .doOnSuccess(resp -> {
                    onConsentLoaded(ctx, resp[0]);
                })

                .ignoreElement()
                .onErrorComplete(ex -> {
                    // Errors end here, including exceptions thrown inside onConsentLoaded;
                    // clearing flag 1 marks the check as not done, and returning true completes
                    // the stream quietly.
                    InitGate.setFlag(1, false);
                    AppLog.error("CheckAnalyticsConsentEnabled",
                            "Error retrieving analytics consent enabled state",
                            ex);
                    return true;
                })
                .subscribe();
    }

    @Override
    public SyncResult createPaint(SyncContext ctx) {
        if (!ApiProvider.getInstance().hasFallbackUrl()) {
            AppLog.warn("CheckAnalyticsConsentEnabled",
                    "Endpoint is not initialized!");
            // Returns null rather than a SyncResult when the endpoint is not set up, and touches
            // no InitGate flag.
            return null;
        }

        fetchConsent(ctx);
        // Ok comes back as soon as the request starts, not when the consent answer arrives.
        return SyncResult.Ok;
    }

    public final void fetchSessionConsent(SyncContext ctx) {
        consentApi
                .fetchConsent(true)

                .map(result -> {
                    return JsonUtil.parse(result, ConsentResponse.class);
                })

                .doOnSuccess(resp -> {
                    onConsentDialogResult(ctx, resp);
                })

                .ignoreElement()
                .onErrorComplete(ex -> {
                    AppLog.error("CheckAnalyticsConsentEnabled",
                            "Error retrieving analytics consent enabled state with session",
                            ex);
                    return true;
                })
                .subscribe();
    }

    public final void applyConsentSettings(SyncContext ctx) {
        consentApi
                .fetchUserConsent()
                .map(value -> JsonUtil.parse(value, ConsentSettings.class))
                .doOnSuccess(value -> {
                    AppLog.debug("CheckAnalyticsConsentEnabled",
                            "Retrieved consent, marketing: %b; analytics: %b",
                            value.marketingConsent,
                            value.analyticsConsent);

                    InitGate.setFlag(8, value.analyticsConsent);
                    // Marketing consent drives the AerServ GDPR flag, while analytics consent goes
                    // to InitGate flag 8 before pending analytics are sent.
                    AerServSdk.setGdprConsentFlag(ctx.getContext(), value.marketingConsent);
                    CommonProperties.reportProperties(ctx.getContext());
                    AnalyticsFacade.sendPending();
                })
                .ignoreElement()
                .onErrorComplete(ex -> {
                    AppLog.error("CheckAnalyticsConsentEnabled",
                            "Error retrieving analytics consent", ex);
                    return true;
                })
                .subscribe();
    }
}
