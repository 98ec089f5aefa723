package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The upload settings job: the screen's choice is saved on the signed-in user's row. */
@RunWith(AppTestRunner.class)
public class UploadSettingsTest extends StandInServerFixture {

  @Test
  public void savedUploadPrefsStandOnTheActiveUsersRow() throws Exception {
    CloudSyncTest.signUp("ann@example.com", "secret1");
    CloudSyncTest.logIn("ann@example.com", "secret1");

    new UpdateUploadPrefsAction().setUploadPrefsJson("{\"wifiOnly\":false}").start(RuntimeEnvironment.getApplication());
    // Robolectric does not run started services by itself, so the service is driven here for this
    // action.
    CloudSyncTest.runActionService("ACTION_UPDATE_UPLOAD_PREFS");

    // The request runs on the app's sync thread.
    StandInUser.waitFor("saved upload prefs", () -> "{\"wifiOnly\":false}".equals(savedUploadPrefs()));
  }

  private static String savedUploadPrefs() {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
        Uri.parse("content://com.brirotix/app_users/active"), new String[] {"app_user_upload_prefs"}, null, null, null)) {
      // Null when the query finds no row; the literal-first equals in the wait treats that as not
      // yet saved.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }
}
