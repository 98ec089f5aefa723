package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ServiceManagerTest extends StandInServerFixture {

  @Test
  public void aFlickrImportIsKeptByTheServerAndFollowedAndOneItRefusesIsReported() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "import@example.com", "secret");
    // The app's delayed services, the import handler among them, start three seconds in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    NotificationController notifications = ServiceLocator.from(app).getNotificationController();
    ServiceManager imports = ServiceManager.getInstance(app);

    // What the Flickr album list sends once albums are chosen, with the token its sign-in gave.
    String request = JsonUtils.toJson(FlickrImportJson.create("token", "secret", Arrays.asList("72157", "72158")));
    EventOwner.getInstance(app).dispatch(AppAction.IMPORT_FROM_FLICKR, new Object[] {2, request});
    StandInUser.waitFor("the kept import", () -> !imports.progressRecords.getItems().isEmpty());
    long id = imports.progressRecords.getItems().get(0).requestId;
    assertTrue(user.getText("/import/" + id + "/progress").contains("NOT_STARTED"));

    // Without the secret of its key the server refuses it, and the user is told.
    notifications.pending.clear();
    String keyless = JsonUtils.toJson(FlickrImportJson.create("token", null, Arrays.asList("72159")));
    EventOwner.getInstance(app).dispatch(AppAction.IMPORT_FROM_FLICKR, new Object[] {1, keyless});
    StandInUser.waitFor("the import's outcome", () -> !notifications.pending.isEmpty());
    BackEvent shown = notifications.pending.getLast();
    assertEquals(app.getString(R.string.import_from_third_party_error, "Flickr"), shown.text.resolve(app).toString());
    assertEquals(1, imports.progressRecords.getItems().size());
  }
}
