package com.brirotix.mediaviewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.login.LoginActivity;
import com.brirotix.login.LoginActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.LoginDialog;
import unnamed.MediaPagerFragment;
import unnamed.PermissionTipBuilder;

/**
 * A guest's log-in from the viewer's offer. A class of its own: the app's account state
 * (UserState's) stays bound to the first test's application.
 */
@RunWith(AppTestRunner.class)
public class ViewerGuestLogInTest extends StandInServerFixture {

  /**
   * A guest's delete in the viewer offers the log-in; a touch on its Log in closes it and opens the
   * log-in screen, where the guest logs in by touch and, past the pages that follow a log-in, is
   * back in the viewer.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aGuestLogsInFromTheDeletesOffer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("gus@example.com", "secret1");
    LoginActivityTest.installSignOnApp(app);
    String code = AppTestRunner.server.issueSsoCode("Gus Hill", "gus@example.com", "+4915112345670");
    AccountManager.getInstance(app).logout();
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0001.jpg", 1_717_236_000_000L);
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome(null, 1);

    MediaViewerActivityTest.waitInViewer("the delete button", () -> pager.deleteButton.getHeight() > 0);
    pager.deleteButton.performClick();
    MediaViewerActivityTest.waitInViewer("the log-in offer", () -> pager.getParentFragmentManager().findFragmentByTag(LoginDialog.TAG) != null);
    AlertDialog offer = (AlertDialog) ((LoginDialog) pager.getParentFragmentManager().findFragmentByTag(LoginDialog.TAG)).getDialog();
    MediaViewerActivityTest.waitInViewer("its Log in", () -> offer.getButton(DialogInterface.BUTTON_POSITIVE).getHeight() > 0);
    MediaViewerActivityTest.touch(offer.getWindow(), offer.getButton(DialogInterface.BUTTON_POSITIVE));
    // The button's click runs after the layout that its press asked for: at the next frame.
    MediaViewerActivityTest.waitInViewer("the log-in screen", () -> !offer.isShowing() && shadowOf(app).peekNextStartedActivity() != null
        && LoginActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));

    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    // The install's first log-in screen tells why it asks for permissions; its Continue asks for them.
    PermissionTipBuilder.PermissionTipDialog tip = (PermissionTipBuilder.PermissionTipDialog)
        login.getSupportFragmentManager().findFragmentByTag("PermissionTipDialog");
    MediaViewerActivityTest.waitInViewer("the tip's Continue", () -> tip.positiveButtonLayout.getHeight() > 0 && tip.contentView.getAlpha() == 1);
    MediaViewerActivityTest.touch(tip.getDialog().getWindow(), tip.positiveButtonLayout);
    MediaViewerActivityTest.waitInViewer("the tip's close", () -> !tip.isAdded() && shadowOf(login).getLastRequestedPermission() != null);
    // A guest's onboarding offers Continue, to the log-in through the phone's sign-on app, which
    // first asks that app for its user and shows the count-down meanwhile.
    touchWhenShown(login, R.id.onboarding_phone_continue);
    MediaViewerActivityTest.waitInViewer("the sign-on request", () -> login.findViewById(R.id.gallery_login_loading_percent) != null);
    LoginActivityTest.answerSignOnRequest(app, code);
    TextView email = login.findViewById(R.id.gallery_login_email);
    MediaViewerActivityTest.waitInViewer("the sign-on user's address", () -> email.isShown() && "gus@example.com".contentEquals(email.getText()));
    assertFalse(login.findViewById(R.id.gallery_login_loading_percent).isShown());
    touchWhenShown(login, R.id.gallery_login_button);
    LoginActivityTest.answerSignOnRequest(app, code);
    touchWhenShown(login, R.id.skip_import_button);
    assertTrue(AccountManager.getInstance(app).isLoggedIn());
    touchWhenShown(login, R.id.auto_upload_tip_skip);
    MediaViewerActivityTest.waitInViewer("the viewer again", () -> login.isFinishing() && shadowOf(login).getResultCode() == Activity.RESULT_OK);
  }

  /** A touch at the middle of the view once it shows whole in the window. */
  private static void touchWhenShown(Activity screen, int id) {
    Rect shown = new Rect();
    MediaViewerActivityTest.waitInViewer(screen.getResources().getResourceEntryName(id), () -> {
      View view = screen.findViewById(id);
      return view != null && view.isShown() && view.getLocalVisibleRect(shown) && shown.height() == view.getHeight() && view.getHeight() > 0;
    });
    MediaViewerActivityTest.touch(screen, screen.findViewById(id));
  }
}
