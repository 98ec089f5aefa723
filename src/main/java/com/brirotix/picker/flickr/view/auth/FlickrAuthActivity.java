/*
 * Runs the Flickr browser login and reports its outcome. onResume opens the URL from the
 * "auth_url" extra once, and BrowserState keeps that flag across recreation so the browser is not
 * reopened. The browser's redirect comes back through onNewIntent, whose oauth_token and
 * oauth_verifier query parameters finish the activity with RESULT_OK. Any other return, or a
 * failed browser launch, finishes it cancelled. Each outcome is also posted as a sticky AuthResult
 * on EventBus.
 */
package com.brirotix.picker.flickr.view.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirotix.app.AppActivity;

import unnamed.AuthResult;
import unnamed.BrowserUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.BaseRouteFragment;
import unnamed.SocialIntegrationFragment;
import unnamed.StatefulComponent;

/**
 * Activity to authenticate user on Flickr via the browser
 */
public class FlickrAuthActivity extends AppActivity {
  public final BrowserState browserState = new BrowserState();

  public static void start(final BaseRouteFragment routeFragment2, final int requestCode,
                           final String url) {
    final Intent intent = new Intent(routeFragment2.getContext(), FlickrAuthActivity.class);
    intent.putExtra("auth_url", url);
    routeFragment2.startActivityForResult(intent, requestCode);
  }

  public final void finishWithResult(final int resultCode) {
    // Only a successful login marks the Flickr account as authenticated. The result code is set
    // before finish so that the caller receives it.
    if (resultCode == RESULT_OK) {
      SocialIntegrationFragment.saveBooleanPreference(this,
          "SOCIAL_FLICKR_IS_AUTHENTICATED", true);
    }
    setResult(resultCode);
    finish();
  }

  public final void finishCancelled() {
    EventBus.getDefault().postSticky(AuthResult.empty());
    finishWithResult(RESULT_CANCELED);
  }

  public final void finishWithToken(final String oauthToken, final String oauthVerifier) {
    EventBus.getDefault().postSticky(AuthResult.of(oauthToken, oauthVerifier));
    finishWithResult(RESULT_OK);
  }

  public final String getAuthUrl() {
    return getIntent().getStringExtra("auth_url");
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      browserState.restoreState(savedInstanceState);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    final Uri data = intent.getData();
    // Non-hierarchical URIs have no query to parse, and a missing parameter yields null from
    // getQueryParameter. This runs before the following onResume, so once finishWithToken makes
    // isFinishing true, that resume does nothing.
    if (data != null && data.isHierarchical()) {
      finishWithToken(data.getQueryParameter("oauth_token"),
          data.getQueryParameter("oauth_verifier"));
    }
  }

  @Override
  public void onResume() {
    final boolean restored = isRestored();
    super.onResume();
    // Trace: the first resume with a URL sets browserOpened and opens the browser. Returning
    // without a redirect gives a second resume in which browserOpened is true, so the login is
    // cancelled. A null URL cancels at once. A resume where isRestored was true before
    // super.onResume() does neither.
    if (!isFinishing() && !restored) {
      final String authUrl = getAuthUrl();

      //first resume we open browser
      if (!browserState.isBrowserOpened() && authUrl != null) {
        browserState.setBrowserOpened(true);
        if (!BrowserUtils.openUri(this, Uri.parse(authUrl))) {
          finishCancelled();
        }
      } else {
        //either authUrl is null or not first resume -> simply finish if we are here
        finishCancelled();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    browserState.saveState(outState);
  }

  public static class BrowserState implements StatefulComponent {
    public boolean browserOpened;


    @Override
    public void saveState(Bundle outState) {
      outState.putBoolean("browser_opened", browserOpened);
    }

    public boolean isBrowserOpened() {
      return browserOpened;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
      browserOpened = savedInstanceState.getBoolean("browser_opened");
    }

    public void setBrowserOpened(boolean browserOpened) {
      this.browserOpened = browserOpened;
    }
  }
}
