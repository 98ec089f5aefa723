package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.thisday.photo.AnimatedPhotosLayout;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * "This day" as the day screen (DayHostFragment) loads it, for a day picked in the calendar or one
 * the server picks, from the stand-in server's record of what the account took that day.
 */
@RunWith(AppTestRunner.class)
public class ThisDayLoaderTest extends StandInServerFixture {

  @Test
  public void showsThePhotosAndVideosTakenThatDay() throws Exception {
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

  @Test
  public void opensFromDiscoverOnThisDayInAPastYearAndGoesToAPickedDay() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    long pastYear = inYear(2016);
    logInWithUploads(app, "history@example.com", pastYear);
    // The loader keeps its day for the app's life; an earlier test's day is not this app's.
    ThisDayLoader.cachedData = null;

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    // The home screen's sync brings the account's photos.
    MiDriveJobsTest.waitFor(() -> MiDriveJobsTest.rows("SELECT 1 FROM media_items WHERE media_item_file_name = 'past-0.jpg'") == 1);
    sidebar.navigateToSection(NavigationSection.discover);
    DayHostFragment day = openFromDiscoverCard(sidebar, "Show");
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getDay() != null));
    assertEquals(pastYear, day.getDay().date);
    assertEquals(List.of("past-0.jpg"), names(day.getDay().photos));

    // Today, picked in the calendar: the months stepped on to today's, its day, OK.
    tap(day.getView(), "Calendar");
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getChildFragmentManager().findFragmentByTag("TAG_CALENDAR") != null));
    MediaEvent picker = (MediaEvent) day.getChildFragmentManager().findFragmentByTag("TAG_CALENDAR");
    Predicate<View> todayCell = v -> v.isEnabled() && Long.valueOf(today()).equals(v.getTag());
    for (int i = 0; i < 200 && find(picker.calendar, todayCell) == null; i++) {
      picker.getDialog().findViewById(R.id.this_day_date_picker_right_arrow).performClick();
    }
    find(picker.calendar, todayCell).performClick();
    ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getDay().date == today()));
    assertEquals(List.of("a.jpg", "b.jpg"), names(day.getDay().photos));
    assertEquals(List.of("c.mp4"), names(day.getDay().videos));
  }

  @Test
  public void theSurpriseMeCardOpensTheDayTheServerPicks() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    logInWithUploads(app, "card@example.com");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.discover);
    DayHostFragment day = openFromDiscoverCard(sidebar, "Surprise me");
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getDay() != null));

    assertEquals(today(), day.getDay().date);
    assertEquals(List.of("a.jpg", "b.jpg"), names(day.getDay().photos));
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theEmptyDaysShowPhotosTakesAFingerAndOpensADay() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Photos of today alone: no day of a past year to show, so the screen opens on an empty day.
    logInWithUploads(app, "empty@example.com");
    ThisDayLoader.cachedData = null;

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.discover);
    DayHostFragment day = openFromDiscoverCard(sidebar, "Show");
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getDay() != null && day.getView().findViewById(R.id.placeholder_button_title) != null
        && day.getView().findViewById(R.id.placeholder_button_title).getHeight() > 0));
    assertTrue(day.getDay().isEmpty());
    TextView words = day.getView().findViewById(R.id.placeholder_button_title);
    assertEquals("Show photos", words.getText().toString());
    MediaViewerActivityTest.touch(day.getActivity(), words);
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> !day.getDay().isEmpty()));
    assertEquals(List.of("a.jpg", "b.jpg"), names(day.getDay().photos));
  }

  /** The day's section dots along its bottom show a dot, take a finger, and a touch on one opens its section. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theDaysSectionDotsTakeAFingerAndOpenTheirSection() throws Exception {
    logInWithUploads(RuntimeEnvironment.getApplication(), "dots@example.com");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.discover);
    DayHostFragment day = openFromDiscoverCard(sidebar, "Surprise me");
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> day.getDay() != null && day.getView().findViewById(R.id.this_day_videos).isShown()
        && day.getView().findViewById(R.id.this_day_videos).getWidth() > 0));
    View videos = day.getView().findViewById(R.id.this_day_videos);
    float finger = 40 * videos.getResources().getDisplayMetrics().density;
    assertTrue(videos.getWidth() + "x" + videos.getHeight(), videos.getBackground() != null && videos.getWidth() >= finger && videos.getHeight() >= finger);
    assertFalse(videos.isActivated());
    MediaViewerActivityTest.touch(day.getActivity(), videos);
    MiDriveJobsTest.waitFor(() -> nextFrame(videos::isActivated));
  }

  /** The day's photos, once they have drifted past, stay put: a tap on the empty screen then starts no second round. */
  @Test
  public void aTapAfterTheDaysPhotosHavePassedStartsNoSecondRound() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    logInWithUploads(app, "passed@example.com");
    DayData day = new ThisDayLoader(app, today(), true).loadInBackground(null, 0);
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    AnimatedPhotosLayout photos = new AnimatedPhotosLayout(screen);
    boolean[] loaded = {false};
    int[] finished = {0};
    photos.setOnThumbnailsLoadedListener(() -> {
      loaded[0] = true;
      photos.resumeAnimation();
    });
    photos.setOnAnimationFinishedListener(() -> finished[0]++);
    screen.setContentView(photos);
    photos.setItems(day.photos);
    MiDriveJobsTest.waitFor(() -> loaded[0]);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertEquals(1, finished[0]);

    MediaViewerActivityTest.touch(screen, photos);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    assertEquals(1, finished[0]);
  }

  /** The screen that the discover screen's feature card with that button opens. */
  static DayHostFragment openFromDiscoverCard(SidebarActivity sidebar, String button) throws Exception {
    MiDriveJobsTest.waitFor(() -> shown(sidebar) instanceof DiscoverFragment && ((DiscoverFragment) shown(sidebar)).tags != null);
    tap(((DiscoverFragment) shown(sidebar)).recyclerView, button);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    // The day's circles draw a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    SidebarActivity screen = Robolectric.buildActivity(SidebarActivity.class, started).setup().get();
    MiDriveJobsTest.waitFor(() -> nextFrame(() -> shown(screen) instanceof DayHostFragment));
    return (DayHostFragment) shown(screen);
  }

  /** The condition, once the clock moved on to the next frame. */
  static boolean nextFrame(BooleanSupplier condition) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    return condition.getAsBoolean();
  }

  /** The screen that the sidebar's route shows. */
  static Fragment shown(SidebarActivity sidebar) {
    List<Fragment> shown = sidebar.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
    return shown.isEmpty() ? null : shown.get(0);
  }

  /** Taps the button that shows the text. */
  static void tap(View view, String text) {
    find(view, v -> v instanceof Button && text.contentEquals(((Button) v).getText())).performClick();
  }

  /** The view under this one that matches, or null. */
  public static View find(View view, Predicate<View> matches) {
    if (matches.test(view)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), matches);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Today's UTC midnight in that year. */
  static long inYear(int year) {
    Calendar day = Utilities.getUtcCalendar();
    day.setTimeInMillis(today());
    day.set(Calendar.YEAR, year);
    return day.getTimeInMillis();
  }

  /**
   * An account that uploaded two photos and a video today, and a photo taken at each of the given
   * times, logged in on the app.
   */
  static void logInWithUploads(Application app, String email, long... pastPhotosTakenOn) throws Exception {
    call("POST", "/accounts", "{\"firstName\":\"A\",\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
    String session = JsonParser.parseString(call("POST", "/session",
        "{\"type\":\"email-password\",\"email\":\"" + email + "\",\"password\":\"secret1\"}", null))
        .getAsJsonObject().getAsJsonObject("session").get("id").getAsString();
    upload(session, "a.jpg", "photos");
    upload(session, "b.jpg", "photos");
    upload(session, "c.mp4", "videos");
    for (int i = 0; i < pastPhotosTakenOn.length; i++) {
      upload(session, "past-" + i + ".jpg", "photos", pastPhotosTakenOn[i]);
    }
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
    AccountManager accounts = AccountManager.getInstance(app);
    accounts.loginWithPassword(email, "secret1");
    StandInUser.waitFor("the log-in", () -> !accounts.isBusy() && accounts.isLoggedIn());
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
    upload(session, name, fileType, System.currentTimeMillis());
  }

  /** The same, for a file taken at that time. */
  static void upload(String session, String name, String fileType, long takenOn) throws IOException {
    byte[] data = name.getBytes(StandardCharsets.UTF_8);
    SimpleDateFormat iso = Utilities.getUtcDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    String uploadId = JsonParser.parseString(call("POST", "/mediaitems/segmentedupload",
        "{\"byteCount\":" + data.length + ",\"name\":\"" + name + "\",\"fileType\":\"" + fileType
            + "\",\"encodedOn\":\"" + iso.format(new Date(takenOn)) + "\"}", session))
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

  /**
   * In a phone's window, signed in, Discover's This day card (Show) and Surprise me card each open the day
   * screen alone: Back from the day shows Discover at once, with no other screen between.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void thisDayAndSurpriseMeOpenTheDayAloneAndBackReturnsToDiscover() throws Exception {
    logInWithUploads(RuntimeEnvironment.getApplication(), "back@example.com", inYear(2021));
    ThisDayLoader.cachedData = null;
    ActivityController<SidebarActivity> controller = Robolectric.buildActivity(SidebarActivity.class).setup().visible();
    SidebarActivity sidebar = controller.get();
    // The home screen's sync brings the account's photos.
    MiDriveJobsTest.waitFor(() -> MiDriveJobsTest.rows("SELECT 1 FROM media_items WHERE media_item_file_name = 'past-0.jpg'") == 1);
    sidebar.navigateToSection(NavigationSection.discover);
    for (String button : new String[] {"Show", "Surprise me"}) {
      MiDriveJobsTest.waitFor(() -> nextFrame(() -> shown(sidebar) instanceof DiscoverFragment
          && find(((DiscoverFragment) shown(sidebar)).recyclerView, v -> v instanceof Button && button.contentEquals(((Button) v).getText())) != null));
      // The day's circles draw a frame after each frame; frames come only when the clock moves.
      ShadowChoreographer.setPaused(true);
      tap(((DiscoverFragment) shown(sidebar)).recyclerView, button);
      // The card's own handler starts the sidebar anew, which a running sidebar takes as a new intent.
      controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
      MiDriveJobsTest.waitFor(() -> nextFrame(() -> shown(sidebar) instanceof DayHostFragment && ((DayHostFragment) shown(sidebar)).getDay() != null));
      if (button.equals("Show")) {
        assertEquals(List.of("past-0.jpg"), names(((DayHostFragment) shown(sidebar)).getDay().photos));
      }

      sidebar.onBackPressed();
      assertTrue(button, nextFrame(() -> shown(sidebar) instanceof DiscoverFragment));
    }
    // Discover, stopped, no longer hears of the next test's log-in.
    controller.pause().stop().destroy();
  }
}
