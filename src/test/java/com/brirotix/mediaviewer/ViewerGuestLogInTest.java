package com.brirotix.mediaviewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brirotix.AppTestRunner;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.login.LoginActivity;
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

/**
 * A guest's log-in from the viewer's offer. A class of its own: the app's account state
 * (UserState's) stays bound to the first test's application.
 */
@RunWith(AppTestRunner.class)
public class ViewerGuestLogInTest extends StandInServerFixture {

  /** A guest's delete in the viewer offers the log-in; a touch on its Log in closes it and opens the log-in screen. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aGuestsDeleteOffersTheLogInWhoseButtonOpensTheLogInScreen() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("gus@example.com", "secret1");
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
  }
}
