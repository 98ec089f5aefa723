package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.accountsettings.items.AccountSettingsFrameItem;
import com.brirotix.accountsettings.items.AccountSettingsItem;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.util.web.WebPageActivity_;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity_;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.AccountPrivacyFragment;
import unnamed.AccountSettingsContentFragment;
import unnamed.AccountUsageFragment;
import unnamed.EditProfileFragment;
import unnamed.LogoutDialogs;
import unnamed.ReferFriendFragment;
import unnamed.TwoFactorAuthSettingsFragment;
import unnamed.UploadSettingsFragment;

/** The settings rows on a phone: each, scrolled to and touched, shows its label and opens its screen. */
public class SettingsRowsTest extends AccountSettingsScreen {
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void eachRowScrolledToAndTouchedOpensItsScreen() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "row@example.com", "secret1");
    // A phone: it has telephony, so the privacy row is offered.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Notifications");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
    IntentFilter filter = new IntentFilter(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
    openSettings();
    // The log-in row is for a user who skipped log-in.
    assertFalse(sidebar.findViewById(R.id.log_in_button_layout).isShown());

    touchRow(R.id.account_plan_info);
    backFrom(AccountUsageFragment.class);
    touchRow(R.id.refer_friend);
    backFrom(ReferFriendFragment.class);
    touchRow(R.id.account_notification_settings);
    assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(sidebar).getNextStartedActivity().getAction());
    touchRow(R.id.account_wallpaper_settings);
    assertEquals(WallpaperSettingsActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    touchRow(R.id.account_security_settings);
    backFrom(TwoFactorAuthSettingsFragment.class);
    touchRow(R.id.account_contact_us);
    assertEquals(WebPageActivity_.class.getName(), shadowOf(sidebar).getNextStartedActivity().getComponent().getClassName());
    touchRow(R.id.account_privacy_and_contact_permissions);
    backFrom(AccountPrivacyFragment.class);
    touchRow(R.id.account_help);
    assertEquals(WebPageActivity_.class.getName(), shadowOf(sidebar).getNextStartedActivity().getComponent().getClassName());
    touchRow(R.id.account_bug_report);
    StandInUser.waitFor("the bug report", () -> {
      Intent service = shadowOf(app).getNextStartedService();
      return service != null && "ACTION_COLLECT_SUPPORT_BUNDLE".equals(service.getAction());
    });
    touchRow(R.id.account_logout);
    waitForScreen(LogoutDialogs.class).dismiss();
    // Upload settings last: back from them leads home, not to the settings.
    touchRow(R.id.account_upload_settings);
    waitForScreen(UploadSettingsFragment.class);
  }

  /** Scrolls the settings until the row is in the window, checks its label and touches its middle. */
  private void touchRow(int id) {
    ScrollView panel = sidebar.findViewById(R.id.account_settings_scrollable_panel);
    View row = panel.findViewById(id);
    assertTrue(row.isShown());
    if (row instanceof AccountSettingsFrameItem || row instanceof AccountSettingsItem) {
      AccountSettingsItem label = row instanceof AccountSettingsItem ? (AccountSettingsItem) row : ((AccountSettingsFrameItem) row).itemView;
      assertFalse(TextUtils.isEmpty(label.getText()));
    }
    int top = 0;
    for (View v = row; v != panel; v = (View) v.getParent()) {
      top += v.getTop();
    }
    panel.scrollTo(0, top + row.getHeight() / 2 - panel.getHeight() / 2);
    shadowOf(android.os.Looper.getMainLooper()).idle();

    int[] shown = new int[2];
    panel.getLocationInWindow(shown);
    int[] at = new int[2];
    row.getLocationInWindow(at);
    int y = at[1] + row.getHeight() / 2;
    assertTrue(row.getHeight() > 0 && y > shown[1] && y < shown[1] + panel.getHeight());
    MediaViewerActivityTest.touch(sidebar, row);
  }

  private void backFrom(Class<? extends Fragment> screen) {
    waitForScreen(screen);
    sidebar.onBackPressed();
    waitForScreen(AccountSettingsContentFragment.class);
  }

  /**
   * On a phone the account screen's header stands behind its bar, which has no background there, so the bar's
   * white title reads on the header, and on the header's images once a drag up fades them in; Edit's screen has its bar's
   * own background and stands below the bar.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theBarsWhiteTitleReadsOnTheHeaderBehindIt() throws Exception {
    toAccountScreen("ann@example.com");
    android.widget.TextView title = sidebar.findViewById(R.id.action_bar_sidebar_title);
    assertEquals("Ann Lee's account", title.getText().toString());
    assertTrue(darkShare(title) > 0.5f);

    View window = sidebar.getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 400, 0));
    for (int i = 1; i <= 10; i++) {
      window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 160, 400 - 25 * i, 0));
    }
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 160, 150, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    // A frame's draw tells the scroll to the tree's listeners (ViewRootImpl.draw); Robolectric's window has no surface to
    // draw on, so the test tells them, as that draw would.
    Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
    scrolled.setAccessible(true);
    scrolled.invoke(window.getViewTreeObserver());
    assertEquals(1f, sidebar.findViewById(R.id.action_bar_background_image).getAlpha(), 0f);
    assertEquals(0f, sidebar.findViewById(R.id.account_settings_user_info).findViewById(R.id.user_name).getAlpha(), 0f);
    assertTrue(darkShare(title) > 0.5f);

    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.action_edit));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    EditProfileFragment edit = waitForScreen(EditProfileFragment.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    View bar = sidebar.findViewById(R.id.action_bar);
    assertTrue(bar.getBackground() != null);
    int[] at = new int[2];
    edit.getView().getLocationInWindow(at);
    assertEquals(bar.getBottom(), at[1]);
  }

  /**
   * On a phone, once a drag up has scrolled the header away, its images stand in for the bar's background: a
   * strip the bar's height, in front of the rows, so the rows pass under the bar and those below it are on white.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void afterADragUpTheRowsPassUnderTheBar() throws Exception {
    toAccountScreen("bea@example.com");

    View window = sidebar.getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 400, 0));
    for (int i = 1; i <= 10; i++) {
      window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 160, 400 - 25 * i, 0));
    }
    // The finger rests before it lifts, so the panel does not fling on.
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, 160, 150, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 160, 150, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
    scrolled.setAccessible(true);
    scrolled.invoke(window.getViewTreeObserver());

    View bar = sidebar.findViewById(R.id.action_bar);
    assertTrue(darkShare(bar) > 0.5f);
    android.view.ViewGroup rows = (android.view.ViewGroup) ((ScrollView) sidebar.findViewById(R.id.account_settings_scrollable_panel)).getChildAt(0);
    int[] at = new int[2];
    int i = 0;
    do {
      rows.getChildAt(i++).getLocationInWindow(at);
    } while (at[1] < bar.getBottom() || !rows.getChildAt(i - 1).isShown());
    // The first row below the bar.
    assertTrue(darkShare(rows.getChildAt(i - 1)) < 0.5f);
  }

  /**
   * Signs the account up and logs it in, starts the app in a window and touches home's account button; frames are paused from
   * there, the account screen once shown.
   */
  private void toAccountScreen(String email) throws Exception {
    CloudSyncTest.signUp(email, "secret1");
    CloudSyncTest.logIn(email, "secret1");
    sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    StandInUser.waitFor("home's account button", () -> sidebar.findViewById(R.id.home_menu_account) != null
        && sidebar.findViewById(R.id.home_menu_account).isShown());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_account));
    ShadowChoreographer.setPaused(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    waitForScreen(AccountSettingsContentFragment.class);
  }

  /** The share of the view's place in the window, as drawn, that is dark (as under white letters that read). */
  private float darkShare(View view) {
    View window = sidebar.getWindow().getDecorView();
    Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(drawn));
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int dark = 0;
    for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
      for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
        int c = drawn.getPixel(x, y);
        dark += Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128_000 ? 1 : 0;
      }
    }
    return dark / (float) (view.getWidth() * view.getHeight());
  }
}
