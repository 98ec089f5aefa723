/*
 * Opens a URL with a title inside the app's own screen. The static helpers pack the url and the
 * title into a Bundle stored under "fragment_args" in an intent built for WebPageActivity_.
 * getExtra reads them back from that Bundle. On creation the screen attaches a WebPageFragment and
 * the action bar. On resume it sets the toolbar title and a close icon. A back press is ignored
 * while the fragment reports a resumed child.
 */
package com.brirotix.util.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.BriroTixActivity;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.util.text.Text;

import unnamed.FragmentHelper;
import unnamed.ToolbarView;
import unnamed.WebPageFragment;

/**
 * Allows to embed web pages into the app UI.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class WebPageActivity extends BriroTixActivity {
  /**
   * Returned by getExtra when the Bundle or the key is absent.
   */
  public static final String defaultValue = null;

  public static void startPage(Context context, String url, String title) {
    context.startActivity(createIntent(context, url, title));
  }

  public static void startPageForResult(Activity activity, String url, String title) {
    Intent intent = createIntent(activity, url, title);
    // 10013 is the request code the caller's onActivityResult receives.
    activity.startActivityForResult(intent, 10013);
  }

  /**
   * Uses the generated subclass's builder, so the started activity gets its dependencies injected.
   */
  public static Intent createIntent(Context context, String url, String title) {
    Bundle args = createArgs(url, title);
    Intent intent = WebPageActivity_.newBuilder(context).build();
    intent.putExtra("fragment_args", args);
    return intent;
  }

  public static Bundle createArgs(String url, String title) {
    Bundle args = new Bundle();
    putUrl(args, url);
    putTitle(args, title);
    return args;
  }

  public static void putTitle(Bundle args, String title) {
    args.putString("title", title);
  }

  public static void putUrl(Bundle args, String url) {
    args.putString("url", url);
  }

  public WebPageFragment webFragment;

  @Override
  public void onResumed() {
    super.onResumed();
    final String title = getPageTitle();
    ToolbarView mutator = getToolbar();
    mutator.setTitle(Text.ofString(title));
    // Runs on every resume, so the title always reflects the current intent's "title" extra.
    mutator.setNavigationIcon(R.drawable.i_24_nav_cross);
  }

  @Override
  public void onBackPressed() {
    // While the fragment reports a resumed child, the back press is consumed and the activity
    // stays open.
    if (webFragment != null && webFragment.isChildResumed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a_web_page);
    webFragment = new WebPageFragment();
    // The field keeps whatever instance findOrAddFragment returns, which need not be the fragment
    // created just above.
    webFragment = FragmentHelper.findOrAddFragment(
        getSupportFragmentManager(),
        webFragment, "fragment tag", R.id.web_page_fragment_container
    );
    ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
    setActionBar(actionBar);
    // The navigation button goes through onBackPressed, so the same child check applies to it.
    getToolbar().setNavigationBtnClickListener(view -> onNavigationClicked(view));
  }

  private void onNavigationClicked(View v) {
    onBackPressed();
  }

  public final String getExtra(String key) {
    Bundle args = getIntent().getBundleExtra("fragment_args");
    if (args != null) {
      return args.getString(key, defaultValue);
    }
    return defaultValue;
  }

  public String getUrl() {
    return getExtra("url");
  }

  public final String getPageTitle() {
    return getExtra("title");
  }
}
