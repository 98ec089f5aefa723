/*
 * Drives the app's sync against the test server end to end. Items are created on the server as
 * another device would create them (call, json, signUp, upload), and the app is logged in through
 * AccountManager. Each test then waits, through StandInUser.waitFor, for what the app writes to
 * its content provider, database, files or notifications. Work the app queues for ActionService is
 * taken from Robolectric's record of started services and run on the test thread by
 * runActionService. listed reads one column of an item's provider row by cloud id, and
 * syncCloudItem starts a foreground sync and waits for the item to appear.
 */
package com.brirotix.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.downloads.DownloadNotificationService;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AccountManager;
import unnamed.DownloadArgs;
import unnamed.FavoriteMediaArgs;
import unnamed.ItemTypeRegistry;
import unnamed.MediaItemDownloader;
import unnamed.NotificationController;
import unnamed.ServiceLocator;
import unnamed.SettingsStore;
import unnamed.SyncManager;

@RunWith(AppTestRunner.class)
public class CloudSyncTest extends StandInServerFixture {

  /** Calls the stand-in as another client would; returns the answer's body, or throws on an error status. */
  public static String call(String method, String path, String session, String contentType, byte[] body, String... headers) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server.getEndpoint() + path).openConnection();
    connection.setRequestMethod(method);
    if (session != null) {
      connection.setRequestProperty("x-brirotix-session-key", session);
    }
    // Extra headers come in name, value pairs, e.g. "x-a", "1", "x-b", "2" sets two headers; an
    // odd count runs past the array's end.
    for (int i = 0; i < headers.length; i += 2) {
      connection.setRequestProperty(headers[i], headers[i + 1]);
    }
    // Without a body, as for a GET, no output is opened and no Content-Type is sent.
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", contentType);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
    }
    int status = connection.getResponseCode();
    // Any status of 400 or more becomes an IOException naming the method, path and status; lower
    // statuses return the body.
    if (status >= 400) {
      throw new IOException(method + " " + path + ": " + status);
    }
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public static String json(String method, String path, String session, String body) throws IOException {
    return call(method, path, session, "application/json", body.getBytes(StandardCharsets.UTF_8));
  }

  /** Signs up on the stand-in and returns the session key of that sign-up. */
  public static String signUp(String email, String password) throws IOException {
    String answer = json("POST", "/accounts", null,
        "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
    // The session key is the id inside the answer's session object; later calls pass it as
    // x-brirotix-session-key.
    return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("session").get("id").getAsString();
  }

  /** Uploads the bytes as another device of the account would; returns the new item's id. */
  public static long upload(String session, String name, byte[] data) throws IOException {
    return upload(session, name, data, "");
  }

  /** As upload, with more of the upload's fields (",\"width\":40"). */
  public static long upload(String session, String name, byte[] data, String fields) throws IOException {
    // fields is spliced in raw before the closing brace, so it must start with a comma; the
    // request always carries fileType photos ahead of those fields.
    String started = json("POST", "/mediaitems/segmentedupload", session,
        "{\"byteCount\":" + data.length + ",\"name\":\"" + name + "\",\"fileType\":\"photos\",\"encodedOn\":\"2024-05-01T10:00:00Z\"" + fields + "}");
    String uploadId = JsonParser.parseString(started).getAsJsonObject().get("uploadId").getAsString();
    // The whole body goes up as a single segment at offset 0, tied to the upload by its id.
    call("PUT", "/uploadsegment", session, "application/octet-stream", data,
        "x-brirotix-upload-id", uploadId, "x-brirotix-upload-offset", "0");
    // An empty POST to the upload's own path completes it; the answer's mediaItem carries the file
    // id.
    JsonObject item = JsonParser.parseString(json("POST", "/mediaitems/segmentedupload/" + uploadId, session, ""))
        .getAsJsonObject().getAsJsonObject("mediaItem");
    return item.get("fileId").getAsLong();
  }

  /** Logs the app in through AccountManager, as the log-in screen does. */
  public static void logIn(String email, String password) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    AccountManager accounts = AccountManager.getInstance(app);
    accounts.loginWithPassword(email, password);
    // The wait runs the main looper until AccountManager reports a logged-in user.
    StandInUser.waitFor("log-in", accounts::isLoggedIn);
  }

  /** Runs the service intents that the app started, as the platform would deliver them to ActionService. */
  public static void runActionService(String action) throws InterruptedException {
    Intent[] queued = new Intent[1];
    StandInUser.waitFor(action, () -> {
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      // Each poll takes one started service off Robolectric's queue: starts with other actions are
      // dropped, and the first match is kept even if later polls find none.
      queued[0] = started != null && action.equals(started.getAction()) ? started : queued[0];
      return queued[0] != null;
    });
    // After onCreate, onHandleIntent is called directly on the test thread, as the platform's
    // worker thread would call it.
    Robolectric.buildIntentService(ActionService.class, queued[0]).create().get().onHandleIntent(queued[0]);
  }

  /** The column of the provider's row for the cloud item, null while it lists none. */
  static String listed(long fileId, String column) {
    try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
        Uri.parse("content://com.brirotix/media_items/cloud/" + fileId), new String[] {column}, null, null, null)) {
      // A null cursor or no row gives null, so waits on this keep polling until the sync writes
      // the row.
      return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }

  static void syncCloudItem(long fileId) throws InterruptedException {
    SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    // The wait matches the file name beach.jpg, so it completes only for an item uploaded under
    // that name.
    StandInUser.waitFor("synced item", () -> "beach.jpg".equals(listed(fileId, "media_item_file_name")));
  }

  @Test
  public void foregroundSyncListsTheAccountsCloudItems() throws Exception {
    String session = signUp("sync@example.com", "secret1");
    long fileId = upload(session, "beach.jpg", "not really a jpeg".getBytes(StandardCharsets.UTF_8));
    logIn("sync@example.com", "secret1");

    syncCloudItem(fileId);
  }

  @Test
  public void theNextSyncDropsAnItemDeletedOnTheServer() throws Exception {
    String session = signUp("delete@example.com", "secret1");
    long fileId = upload(session, "beach.jpg", "deleted from another device".getBytes(StandardCharsets.UTF_8));
    logIn("delete@example.com", "secret1");
    syncCloudItem(fileId);
    // The timeline shows the rows whose state has a cloud or a device copy (bits 2 and 8).
    assertTrue((Integer.parseInt(listed(fileId, "state")) & 10) != 0);

    // The item is deleted on the server, as another device would delete it, and the next sync must
    // notice.
    json("POST", "/mediaitems/delete", session, "{\"deleteMediaItemIds\":\"" + fileId + "\"}");
    SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);

    // 10 is 2 plus 8, so the wait ends once neither copy bit is left in the row's state.
    StandInUser.waitFor("the cloud copy dropped", () -> (Integer.parseInt(listed(fileId, "state")) & 10) == 0);
  }

  /** A queued favourite (as the viewer's button starts it) counts the rows it can't mark and tells the user. */
  @Test
  public void aQueuedFavouriteIsAnnounced() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String session = signUp("favourite@example.com", "secret1");
    long fileId = upload(session, "beach.jpg", "a favourite photo".getBytes(StandardCharsets.UTF_8));
    logIn("favourite@example.com", "secret1");
    syncCloudItem(fileId);

    // The favourite takes the local row id, looked up in the provider by the item's cloud id.
    new FavoriteMediaArgs().setMediaItemIds(Long.parseLong(listed(fileId, "media_item_id"))).startFavoriteAction(app);
    runActionService("ACTION_FAVORITE_MEDIA_ITEMS");

    NotificationController shown = ServiceLocator.from(app).getNotificationController();
    // pending is the controller's queue of notifications to show; its first entry must carry the
    // singular success text.
    StandInUser.waitFor("the favourite's notification", () -> !shown.pending.isEmpty());
    assertEquals(app.getString(R.string.add_to_favorites_notification_success_one), shown.pending.getFirst().text.resolve(app).toString());
  }

  @Test
  public void downloadSavesTheCloudItemsBytesInDownloads() throws Exception {
    byte[] bytes = "the photo's bytes on the server".getBytes(StandardCharsets.UTF_8);
    String session = signUp("download@example.com", "secret1");
    long fileId = upload(session, "beach.jpg", bytes);
    logIn("download@example.com", "secret1");
    syncCloudItem(fileId);

    new DownloadArgs().setMediaItemIds(fileId).execute(RuntimeEnvironment.getApplication());
    runActionService("ACTION_DOWNLOAD");

    // The file lands in the public Downloads directory under the uploaded name.
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beach.jpg");
    // The file is sized before its bytes are written; the download's state is cleared once they are.
    StandInUser.waitFor("the saved file", () -> saved.length() == bytes.length && listed(fileId, "media_item_download_state") == null);
    // Once the download state is cleared, the file must hold exactly the server's bytes.
    assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
  }

  /** Two photos downloaded, the last waiting for another download of it: the notification shows what is left. */
  @Test
  public void theDownloadNotificationShowsTheFilesLeftAndTheProgress() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String session = signUp("progress@example.com", "secret1");
    // Two 30-byte uploads; only the second is named beach.jpg, so syncCloudItem waits on it and
    // the first is then awaited by its row.
    long first = upload(session, "sea.jpg", new byte[30]);
    long second = upload(session, "beach.jpg", new byte[30]);
    logIn("progress@example.com", "secret1");
    syncCloudItem(second);
    StandInUser.waitFor("both synced", () -> listed(first, "media_item_id") != null);
    // The app starts its notification services three seconds after its start.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // Other started services are skipped until the DownloadNotificationService start comes up.
    Intent started = shadowOf(app).getNextStartedService();
    while (!DownloadNotificationService.class.getName().equals(started.getComponent().getClassName())) {
      started = shadowOf(app).getNextStartedService();
    }
    Robolectric.buildService(DownloadNotificationService.class, started).create();
    // The task takes the rows in the table's order; the last one is being downloaded elsewhere.
    ReentrantLock elsewhere = new ReentrantLock();
    // The larger local id is the row the task reaches last. A lock registered under that id and
    // held by the test thread keeps that row's download waiting while the first one completes.
    MediaItemDownloader.downloadLocks.put(Math.max(Long.parseLong(listed(first, "media_item_id")),
        Long.parseLong(listed(second, "media_item_id"))), elsewhere);
    elsewhere.lock();

    new DownloadArgs().setMediaItemIds(first, second).execute(app);
    runActionService("ACTION_DOWNLOAD");

    ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    // The plural text for one file left, formatted with the count 1.
    String oneLeft = app.getResources().getQuantityString(R.plurals.download_notification_files_left, 1, 1);
    StandInUser.waitFor("one file left", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      // The notification is read under id 2; each poll moves the clock 300 ms so its pending
      // updates run.
      Notification shown = notifications.getNotification(2);
      return shown != null && oneLeft.equals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    });
    // The first file's bytes are counted done.
    assertTrue(notifications.getNotification(2).extras.getInt(Notification.EXTRA_PROGRESS) > 0);
    // Releasing the lock lets the second download go on, after which the notification must be
    // removed.
    elsewhere.unlock();
    StandInUser.waitFor("the notification gone", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      return notifications.getNotification(2) == null;
    });
  }

  /** The device's language changes: the platform's broadcast reaches the app, which stores the security questions in the new language. */
  @Test
  public void aLanguageChangeFetchesTheSecurityQuestionsInTheNewLanguage() throws Exception {
    // Question 7 exists in English and in German at the server, so the stored title shows which
    // language was fetched.
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    AppTestRunner.server.putSecurityQuestion(7, "de", "Der Name Ihres ersten Haustiers?");
    signUp("language@example.com", "secret1");
    logIn("language@example.com", "secret1");
    SyncManager.getInstance().submitTask(ItemTypeRegistry.QUESTION_LIST);
    // en-US is the locale the test starts in; the stored value joins the title and locale with a
    // bar.
    StandInUser.waitFor("the English question stored", () -> "Your first pet's name?|en-US".equals(storedQuestion(7)));

    // The qualifiers switch the configuration to German (Germany) before the broadcast goes out,
    // as on a device whose language was changed.
    RuntimeEnvironment.setQualifiers("de-rDE");
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
    // The app answers the broadcast by starting a service with this action, which is run here on
    // the test thread.
    runActionService("ACTION_FORCE_REFRESH_QUESTION_LIST");
    StandInUser.waitFor("the German question stored", () -> "Der Name Ihres ersten Haustiers?|de-DE".equals(storedQuestion(7)));
  }

  /** The stored question's title and language as the security question screen reads them; null while none is stored. */
  static String storedQuestion(long cloudId) {
    try (Cursor stored = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT title || '|' || locale FROM security_questions WHERE cloudId = ? AND active != 0", new String[] {String.valueOf(cloudId)})) {
      // No row and more than one active row both give null, so an active row left over in the old
      // language keeps the wait going.
      return stored.moveToFirst() && stored.getCount() == 1 ? stored.getString(0) : null;
    }
  }

  @Test
  public void aProtectedItemIsKeptUnderTheSecurityCodeAtTheServer() throws Exception {
    String session = signUp("protect@example.com", "secret1");
    long fileId = upload(session, "beach.jpg", "a photo to protect".getBytes(StandardCharsets.UTF_8));
    // The security code was set on another device, which sets the protected items up.
    json("POST", "/accounts/securitycode", session, "{\"type\":\"pin\",\"code\":\"2468\"}");
    logIn("protect@example.com", "secret1");
    syncCloudItem(fileId);
    Application app = RuntimeEnvironment.getApplication();
    // Polls the boolean setting 15 in the active database, read as false while it is missing,
    // until it is true.
    StandInUser.waitFor("the protection status", () -> SettingsStore.getBooleanValueOrDefault(SyncManager.getInstance().getActiveDatabase(), 15L, false));

    // As the protect dialog's button sends it.
    app.startService(new Intent(app, ActionService.class).setAction("ACTION_LOCK_MEDIA_ITEMS").putExtra("EXTRA_PARAMS",
        new ProtectMediaItemsParams.Builder().setMediaIds(Long.parseLong(listed(fileId, "media_item_id"))).build()));
    runActionService("ACTION_LOCK_MEDIA_ITEMS");

    // The pin type and code must match those set above; start and length ask for the first ten
    // protected items.
    String list = "/collections/protectedItems?type=pin&code=2468&start=0&length=10";
    StandInUser.waitFor("the protected file at the server", () -> {
      try {
        // BooleanSupplier can't throw checked exceptions, so a failed call is rethrown as an
        // AssertionError, which ends the test.
        return call("GET", list, session, null, null).contains("\"fileId\":" + fileId);
      } catch (IOException e) {
        throw new AssertionError(e);
      }
    });
    // The server's status must also report that the account has protected items.
    assertTrue(call("GET", "/collections/protectedItems/status", session, null, null).contains("\"hasProtectedItems\":true"));
  }
}
