/*
 * Loads account pages into a WebView and reads form values back out. loadAccountUrl picks the
 * signed-in or signed-out URL and passes it through the consent API. It attaches a session header
 * unless a login is pending. readFormFields evaluates JavaScript in the page and hands the first
 * form's fields to a callback as a map.
 */
package unnamed;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class WebViewUtils {

    public static void loadAccountUrl(WebView webView) {
        UserConsentApi consentApi = ApiProvider.getUserService().getConsentApi();
        AccountUrls accountUrls = new AccountUrls(webView.getContext());
        String url;
        if (AccountManager.getInstance(webView.getContext()).isLoggedIn()) {
            url = String.valueOf(accountUrls.getSignedInUrl());
        } else {
            url = String.valueOf(accountUrls.getSignedOutUrl());
        }
        url = consentApi.buildConsentFormUrl(url);
        if (!AccountManager.getInstance(webView.getContext()).isLoginPending()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("x-brirotix-session-key", ApiProvider.getSyncService().getToken());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    public static void readFormFields(WebView webView, ResultCallback<HashMap<String, String>> onResult) {
        webView.getSettings().setJavaScriptEnabled(true);
        String getFormElements = "Array.from(new FormData(document.forms[0]).entries())";
        // The script returns [name, value] pairs as a JSON string. Duplicate names keep the last
        // value, and a parse failure is logged without calling onResult.
        webView.evaluateJavascript("(function() { return " + getFormElements + "; })();", result -> {
            try {
                JSONArray array = new JSONArray(result);
                HashMap<String, String> formElements = new HashMap<>();
                for (int i = 0; i < array.length(); i++) {
                    final JSONArray formElement = array.getJSONArray(i);
                    formElements.put(formElement.getString(0), formElement.getString(1));
                }
                onResult.onResult(formElements);
            } catch (JSONException e) {
                AppLog.error("AnalyticsConsentWebViewUtils", "Error parsing form elements", e);
            }
        });
    }
}
