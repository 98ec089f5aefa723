package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirotix.AppTestRunner;
import com.brirotix.StartupActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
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
    assertEquals("Holidays", invite.inviterName);
    assertEquals("Test", invite.inviteText);
  }
}
