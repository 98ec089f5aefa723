package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The upload settings job: the screen's choice is saved on the signed-in user's row. */
@RunWith(AppTestRunner.class)
public class UploadSettingsTest {

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  @Test
  public void savedUploadPrefsStandOnTheActiveUsersRow() throws Exception {
    CloudSyncTest.signUp("ann@example.com", "secret1");
    CloudSyncTest.logIn("ann@example.com", "secret1");

    new UpdateUploadPrefsAction().setUploadPrefsJson("{\"wifiOnly\":false}").start(RuntimeEnvironment.getApplication());
    CloudSyncTest.runActionService("ACTION_UPDATE_UPLOAD_PREFS");

    // The request runs on the app's sync thread.
    StandInUser.waitFor("saved upload prefs", () -> "{\"wifiOnly\":false}".equals(savedUploadPrefs()));
  }

  private static String savedUploadPrefs() {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
        Uri.parse("content://com.brirotix/app_users/active"), new String[] {"app_user_upload_prefs"}, null, null, null)) {
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }
}
