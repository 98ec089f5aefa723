package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.StartupActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonParser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class GcmSyncManagerTest extends StandInServerFixture {

  @Test
  public void aDriveInviteFoundAtLogInIsShownInTheApp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser owner = StandInUser.signUp(AppTestRunner.server, "owner@example.com", "secret");
    // The server's reply is JSON, and its "id" is the drive's cloud id used in later paths.
    long driveId = JsonParser.parseString(owner.post("/familydrive", "{\"name\":\"Holidays\"}"))
        .getAsJsonObject().get("id").getAsLong();
    owner.post("/familydrive/" + driveId + "/contributors", "{\"emails\":[\"guest@example.com\"]}");
    Robolectric.buildActivity(StartupActivity.class).setup();

    StandInUser.logIn(app, AppTestRunner.server, "guest@example.com", "secret");

    NotificationController notifications = ServiceLocator.from(app).getNotificationController();
    StandInUser.waitFor("the invite's notification",
        () -> notifications.pending.stream().anyMatch(event -> event.textBinder instanceof InviteInAppMessage));
    InviteInAppMessage invite = (InviteInAppMessage) notifications.pending.stream()
        .filter(event -> event.textBinder instanceof InviteInAppMessage).findFirst().get().textBinder;
    // inviterName is asserted to carry the drive's name, "Holidays".
    assertEquals("Holidays", invite.inviterName);
    assertEquals("Test", invite.inviteText);
  }

  /** The invite's notice at log-in opens the join of the drive it names, which names its inviter; it adds no drive. */
  @Test
  public void aDriveInviteNoticeAtLogInOpensThatDrivesJoin() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser owner = StandInUser.signUp(AppTestRunner.server, "host@example.com", "secret");
    long cloudId = JsonParser.parseString(owner.post("/familydrive", "{\"name\":\"Holidays\"}"))
        .getAsJsonObject().get("id").getAsLong();
    owner.post("/familydrive/" + cloudId + "/contributors", "{\"emails\":[\"invitee@example.com\"]}");
    new TipPreferences(app).setEnabled(false);
    SidebarActivity front = Robolectric.buildActivity(SidebarActivity.class).setup().get();

    StandInUser.logIn(app, AppTestRunner.server, "invitee@example.com", "secret");
    StandInUser.waitFor("the invite's notice", () -> {
      // Each poll idles the main looper, because the notice is added by tasks posted there that
      // Robolectric only runs when idled.
      shadowOf(Looper.getMainLooper()).idle();
      return front.notificationLayout.getChildCount() > 0;
    });
    // The first child of notificationLayout is taken to be the invite notice and clicked.
    front.notificationLayout.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    MiDriveJoinDialog join = CollectionTagJobsTest.find(front, MiDriveJoinDialog.class);
    // The dialog's miDriveId argument must be the local row id, looked up from the cloud id,
    // rather than the cloud id itself.
    assertEquals(MiDriveJobsTest.longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId),
        join.getLongArgument("miDriveId", 0));
    StandInUser.waitFor("the drive's inviter", () -> {
      shadowOf(Looper.getMainLooper()).idle();
      // The dialog loads its data later, so the test waits for both data and the shown inviter
      // name.
      return join.data != null && "Test".equals(join.inviterNameView.getText().toString());
    });
    // Exactly one row means opening the join added no drive beyond the one already synced.
    assertEquals(1, MiDriveJobsTest.rows("SELECT 1 FROM mi_drives"));
  }
}
