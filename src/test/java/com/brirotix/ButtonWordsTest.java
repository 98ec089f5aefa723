package com.brirotix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirotix.login.LoginActivity;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.CollectionTagJobsTest;
import unnamed.MediaPagerFragment;
import unnamed.UploadSettingsFragment;

/** The buttons a user meets on sign-up and in the viewer's Info read a word or show a picture. */
@RunWith(AppTestRunner.class)
public class ButtonWordsTest extends StandInServerFixture {

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void signUpAndTheViewersInfoShowAWordOrAPictureOnEachButton() throws Exception {
    // Drops the AccountManager left by an earlier test, so the login screen gets one bound to this
    // test's application.
    AccountManager.instance = null;
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Runs the work that setup posted before the sign-up button is touched.
    shadowOf(Looper.getMainLooper()).idle();
    MediaViewerActivityTest.touch(login, login.findViewById(R.id.onboarding_phone_sign_up));
    ((EditText) login.findViewById(R.id.brirotix_sign_up_email_address)).setText("ann@example.com");
    ((EditText) login.findViewById(R.id.brirotix_sign_up_password)).setText("secret1");
    // Lets the work posted by the text changes run before the tree is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertWordOrPicture(login.getWindow().getDecorView());

    // Creates a server account with one uploaded JPEG, so the viewer has a photo to open.
    String session = CloudSyncTest.signUp("words@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", MediaViewerActivityTest.jpeg());
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("words@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    MediaViewerActivityTest.tapMoreAction(pager, R.id.action_info);
    // The caption's edit button being shown is taken as the sign that the Info panel is laid out.
    MediaViewerActivityTest.waitInViewer("the caption's edit button", () -> viewer.metadataFragment != null
        && viewer.metadataFragment.captionEditButton.isShown());
    assertWordOrPicture(viewer.getWindow().getDecorView());
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theUploadSettingsShowAWordOnEachSwitchAndButton() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("upload@example.com", "secret1");
    CloudSyncTest.logIn("upload@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    MediaViewerActivityTest.waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_account));
    // A height above zero means the row is laid out, so its getTop() below gives a real scroll
    // position.
    MediaViewerActivityTest.waitInViewer("the settings", () -> sidebar.findViewById(R.id.account_upload_settings) != null
        && sidebar.findViewById(R.id.account_upload_settings).getHeight() > 0);
    View row = sidebar.findViewById(R.id.account_upload_settings);
    ((ScrollView) sidebar.findViewById(R.id.account_settings_scrollable_panel)).scrollTo(0, row.getTop());
    MediaViewerActivityTest.touch(sidebar, row);
    // The settings count as ready only once the fragment is found, resumed and has dataLoaded set.
    MediaViewerActivityTest.waitInViewer("the upload settings", () -> {
      UploadSettingsFragment settings = CollectionTagJobsTest.find(sidebar, UploadSettingsFragment.class);
      return settings != null && settings.isResumed() && settings.dataLoaded;
    });
    assertWordOrPicture(sidebar.getWindow().getDecorView());
  }

  /** Each control shown, past text fields, reads a word other than its id's name, or shows a picture. */
  private static void assertWordOrPicture(View view) {
    // Containers are never asserted on themselves, even clickable ones; only their leaf views are.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        assertWordOrPicture(((ViewGroup) view).getChildAt(i));
      }
      return;
    }
    if (!view.isShown() || !view.isClickable() || view instanceof EditText) return;
    String name;
    // A view without an id has no resource entry and throws, so its name becomes "" and only the
    // empty-text check can fail it.
    try {
      name = view.getResources().getResourceEntryName(view.getId());
    } catch (Resources.NotFoundException unnamed) {
      name = "";
    }
    if (view instanceof TextView) {
      String text = ((TextView) view).getText().toString();
      // Example: id "save_button" with text "Save" gives "save" on both sides and fails, as does
      // id "log_in_btn" with text "Log in"; text "Save photo" on that first id passes.
      assertFalse(name + " reads \"" + text + "\"", text.isEmpty()
          || text.toLowerCase().replace(' ', '_').equals(name.replaceAll("_(button|btn)$", "")));
    } else {
      // An ImageView needs a drawable; any other non-text view passes only with a background.
      assertTrue(name + " shows no picture", view instanceof ImageView
          ? ((ImageView) view).getDrawable() != null : view.getBackground() != null);
    }
  }
}
