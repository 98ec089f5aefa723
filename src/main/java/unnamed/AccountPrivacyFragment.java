/*
 * Shows a web-hosted consent form for account privacy and contact permissions and saves the user's
 * choices. onViewCreated wires up the views and starts loading the page, and the submit button is
 * enabled once loading finishes. Pressing submit reads the form fields from the web view, which
 * calls back onConsentSaved to send the consent and close the screen. The navigation cross closes
 * the screen without saving anything.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirotix.R;

import java.util.HashMap;

public class AccountPrivacyFragment extends BaseRouteFragment {
    public WebView webView;
    public View progressView;
    public View submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.analytics_consent_account_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = AppViewUtils.findChildView(view, R.id.progress);
        submitButton = AppViewUtils.findChildView(view, R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);

        webView = (WebView) AppViewUtils.findChildView(view, R.id.web_view);
        // Each finished page load, reloads included, enables the submit button at full opacity and
        // hides the progress view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                submitButton.setEnabled(true);
                submitButton.setAlpha(1.0f);
                progressView.setVisibility(View.GONE);
            }
        });

        WebViewUtils.loadAccountUrl(webView);
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        // Runs every time the screen is shown, so the shared router gets this screen's icon, title
        // and close handler again whenever it comes back into view.
        getRouter().setNavigationIcon(R.drawable.i_24_nav_cross);
        getRouter().setTitle(R.string.account_privacy_and_contact_permissions);
        getRouter().setNavigationBtnClickListener(this::onNavigationClicked);
    }

    private void onSubmitClicked(View ignored) {
        loadPrivacyPage();
    }

    private void onNavigationClicked(View ignored) {
        finish();
    }

    /**
     * Receives the form's field map; the consent is sent marked as coming from account settings,
     * and the screen then closes.
     */
    public final void onConsentSaved(HashMap<String, String> analyticsModification) {
        new SubmitAnalyticsConsentArgs()
                .setFormData(analyticsModification)
                .setFromAccountSettings(true)
                .submitAnalyticsConsent(getContext());
        finish();
    }

    public final void loadPrivacyPage() {
        // When the fragment is not active, the form is not read, so no consent is submitted.
        if (!isActive()) {
            return;
        }
        WebViewUtils.readFormFields(webView, AccountPrivacyFragment.this::onConsentSaved);
    }
}
