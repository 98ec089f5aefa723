/*
 * Fragment that shows the host WebPageActivity's URL in a WebView with JavaScript on, and keeps
 * the WebView in step with the fragment lifecycle. onViewCreated binds the view, then loads the
 * URL fresh or restores saved history. onSaveInstanceState stores that history, and pause, resume
 * and destroy are passed on to the WebView. isChildResumed reports whether it stepped back in web
 * history.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirotix.R;
import com.brirotix.util.web.WebPageActivity;

public class WebPageFragment extends BaseRouteFragment {
    public WebView webView;

    public final void bindViews(View view) {
        this.webView = (WebView) view.findViewById(R.id.web_page_view);
    }

    /**
     * The cast throws ClassCastException unless the fragment is hosted by a WebPageActivity.
     */
    public final WebPageActivity getHostActivity() {
        return (WebPageActivity) getActivity();
    }

    public final void setupWebView(Bundle savedState) {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A saved Bundle means the view is being recreated, so saved history is restored instead
        // of reloading the start URL.
        if (savedState == null) {
            this.webView.loadUrl(getHostActivity().getUrl());
        } else {
            this.webView.restoreState(savedState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.f_web_page, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.webView.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        bindViews(view);
        setupWebView(savedState);
    }

    // navigates back in the web history when possible
    @Override
    public boolean isChildResumed() {
        WebView currentView = this.webView;
        // webView is null before onViewCreated, and false is then returned.
        boolean goBack = currentView != null && currentView.canGoBack();
        if (goBack) {
            this.webView.goBack();
        }
        return goBack;
    }
}
