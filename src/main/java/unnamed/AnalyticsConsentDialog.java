/*
 * Shows a blocking consent dialog that loads an account web page and posts the user's form
 * choices. checkConsent is the entry point. While InitGate is not initialized, it starts a
 * background check through ActionService and registers a ConsentListener on the EventBus, which
 * calls checkConsent again when an AnalyticsConsentEvent arrives. Once InitGate is initialized,
 * the dialog is shown only if consent is required, not yet given and the network is available. It
 * is also shown only if no fragment with the same tag is already attached. The submit button is
 * enabled and made opaque when the page finishes loading; submitting reads the form fields, sends
 * them and dismisses.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.components.TextView;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class AnalyticsConsentDialog extends OpenCloseDialog {
  public WebView webView;
  public TextView submitButton;
  public View progressView;
  public View contentView;
  public View backView;

  public static void startConsentCheck(AppActivity host) {
    Intent intent = new Intent(host, ActionService.class);
    intent.setAction("ACTION_CHECK_ANALYTICS_CONSENT_ENABLED");
    host.startService(intent);
  }

  /**
   * Registers the listener at once, then ties it to the host's start and stop callbacks. The
   * isRegistered check on start avoids registering the same object twice with EventBus. Each call
   * creates a new ConsentListener, so calling this twice gives two separate subscribers.
   */
  public static void registerConsentListener(AppActivity host) {
    Object subscriber = new ConsentListener(host);

    EventBus.getDefault().register(subscriber);
    host.onResult(new StartStopListener() {
      @Override
      public void onStart() {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
          EventBus.getDefault().register(subscriber);
        }
      }

      @Override
      public void onStop() {
        EventBus.getDefault().unregister(subscriber);
      }
    });
  }

  public static void checkConsent(AppActivity host) {
    // Goes on only when host.isNotSupported() returns true; otherwise nothing is checked or shown.
    if (!host.isNotSupported()) {
      return;
    }

    // Before initialization the decision can't be made yet, so a check is requested and the
    // listener re-enters this method when the result event is posted.
    if (!InitGate.isInitialized()) {
      startConsentCheck(host);
      registerConsentListener(host);
      return;
    }

    if (InitGate.isConsentRequired() && !InitGate.hasUserConsent() && Utilities.isNetworkAvailable()) {
      FragmentManager manager = host.getSupportFragmentManager();
      // The tag lookup keeps repeated calls, such as one per result event, from stacking several
      // dialogs.
      if (manager.findFragmentByTag("AnalyticsConsentDialogFragment") == null) {
        new AnalyticsConsentDialog().show(manager, "AnalyticsConsentDialogFragment");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.analytics_consent_dialog, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    backView = view.findViewById(R.id.dialog_back_view);
    contentView = view.findViewById(R.id.dialog_content);
    progressView = view.findViewById(R.id.progress);
    submitButton = view.findViewById(R.id.submit_button);
    submitButton.setOnClickListener(target -> onSubmitClicked(target));

    webView = view.findViewById(R.id.web_view);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        submitButton.setEnabled(true);
        submitButton.setAlpha(1f);
        progressView.setVisibility(View.GONE);
      }
    });

    // Back press and outside touches can't close it; in the code here it closes in
    // submitSelection.
    setCancelable(false);
    WebViewUtils.loadAccountUrl(webView);
  }

  @Override
  public View getBackgroundView() {
    return backView;
  }

  @Override
  public View getContentView() {
    return contentView;
  }

  private void onSubmitClicked(View view) {
    submitConsent();
  }

  public final void submitConsent() {
    // Taps are ignored when isActive() is false. readFormFields hands the field map to
    // submitSelection, which sends it and then dismisses the dialog.
    if (!isActive()) {
      return;
    }

    AnalyticsConsentDialog self = this;
    WebViewUtils.readFormFields(webView, data -> self.submitSelection(data));
  }

  public final void submitSelection(HashMap<String, String> data) {
    new SubmitAnalyticsConsentArgs()
        .setFormData(data)
        .submitAnalyticsConsent(getContext());
    dismiss();
  }

  public static final class AnalyticsConsentEvent {
  }

  /**
   * Re-runs checkConsent on each consent check result. Public, as the event bus calls its
   * subscribers' methods through reflection.
   */
  public static final class ConsentListener {
    public final AppActivity host;

    public ConsentListener(AppActivity host) {
      this.host = host;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnalyticsConsentEnabledChecked(AnalyticsConsentEvent event) {
      checkConsent(host);
    }
  }
}
