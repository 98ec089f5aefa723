package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.R;
import com.brirotix.login.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The log-in screen as a fresh install opens it from onboarding, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class LoginFragmentTest extends StandInServerFixture {

  @Test
  public void wrongPasswordIsShownOnThePasswordField() throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server.getEndpoint() + "/accounts").openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      out.write("{\"email\":\"bo@example.com\",\"password\":\"secret1\"}".getBytes(StandardCharsets.UTF_8));
    }
    assertEquals(201, connection.getResponseCode());

    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    idle();
    // The log-in fields are reached through this onboarding entry, so it is clicked before they
    // are looked up.
    activity.findViewById(R.id.onboarding_phone_login).performClick();
    idle();
    ((EditText) activity.findViewById(R.id.brirotix_login_email_address)).setText("bo@example.com");
    EditText password = activity.findViewById(R.id.brirotix_login_password);
    password.setText("wrong12");
    idle();
    activity.findViewById(R.id.brirotix_login_button).performClick();

    AccountManager accounts = AccountManager.getInstance(activity);
    // The test requires both conditions, because the error is set only after the answer arrives.
    StandInUser.waitFor("the log-in's answer", () -> !accounts.isBusy() && password.getError() != null);
    assertEquals(activity.getString(R.string.login_error_invalid_credentials), String.valueOf(password.getError()));
  }

  /**
   * Robolectric leaves main-looper tasks queued until idled; this runs them all.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
