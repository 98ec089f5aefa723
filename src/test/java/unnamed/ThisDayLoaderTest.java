package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServer;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * "This day" as the day screen (DayHostFragment) loads it, for a day picked in the calendar or one
 * the server picks, from the stand-in server's record of what the account uploaded that day.
 */
@RunWith(AppTestRunner.class)
public class ThisDayLoaderTest {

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
  public void showsThePhotosAndVideosUploadedThatDay() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    logInWithUploads(app, "day@example.com");

    DayData day = new ThisDayLoader(app, today(), true).loadInBackground(null, 0);

    assertEquals(today(), day.date);
    assertEquals(List.of("a.jpg", "b.jpg"), names(day.photos));
    assertEquals(List.of("c.mp4"), names(day.videos));
    assertEquals(0, day.selectedSection);
  }

  @Test
  public void surpriseMeShowsTheDayTheServerPicks() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    logInWithUploads(app, "surprise@example.com");

    DayData day = new ThisDayLoader(app, -2, true).loadInBackground(null, 0);

    assertEquals(today(), day.date);
    assertEquals(List.of("a.jpg", "b.jpg"), names(day.photos));
  }

  /** An account that uploaded two photos and a video today, logged in on the app. */
  static void logInWithUploads(Application app, String email) throws Exception {
    call("POST", "/accounts", "{\"firstName\":\"A\",\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
    String session = JsonParser.parseString(call("POST", "/session",
        "{\"type\":\"email-password\",\"email\":\"" + email + "\",\"password\":\"secret1\"}", null))
        .getAsJsonObject().getAsJsonObject("session").get("id").getAsString();
    upload(session, "a.jpg", "photos");
    upload(session, "b.jpg", "photos");
    upload(session, "c.mp4", "videos");
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
    AccountManager accounts = AccountManager.getInstance(app);
    accounts.loginWithPassword(email, "secret1");
    for (int i = 0; i < 100 && (accounts.isBusy() || !accounts.isLoggedIn()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue(accounts.isLoggedIn());
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();
  }

  static long today() {
    Calendar today = Utilities.getUtcCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    return today.getTimeInMillis();
  }

  static List<String> names(List<MediaItem5> items) {
    List<String> names = new ArrayList<>();
    for (MediaItem5 item : items) {
      names.add(item.getFileName());
    }
    names.sort(null);
    return names;
  }

  /** Uploads a file of the account's in the stand-in's three steps, as the app's uploader does. */
  static void upload(String session, String name, String fileType) throws IOException {
    byte[] data = name.getBytes(StandardCharsets.UTF_8);
    String uploadId = JsonParser.parseString(call("POST", "/mediaitems/segmentedupload",
        "{\"byteCount\":" + data.length + ",\"name\":\"" + name + "\",\"fileType\":\"" + fileType + "\"}", session))
        .getAsJsonObject().get("uploadId").getAsString();
    HttpURLConnection segment = open("PUT", "/uploadsegment", session);
    segment.setRequestProperty("x-brirotix-upload-id", uploadId);
    segment.setRequestProperty("x-brirotix-upload-offset", "0");
    send(segment, data);
    call("POST", "/mediaitems/segmentedupload/" + uploadId, null, session);
  }

  static HttpURLConnection open(String method, String path, String session) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server.getEndpoint() + path).openConnection();
    connection.setRequestMethod(method);
    if (session != null) {
      connection.setRequestProperty("x-brirotix-session-key", session);
    }
    return connection;
  }

  static String send(HttpURLConnection connection, byte[] body) throws IOException {
    if (body != null) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
    }
    int code = connection.getResponseCode();
    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      String answer = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "";
      assertTrue(code + " " + answer, code < 300);
      return answer;
    }
  }

  static String call(String method, String path, String body, String session) throws IOException {
    return send(open(method, path, session), body != null ? body.getBytes(StandardCharsets.UTF_8) : null);
  }
}
