/*
 * Drives a photo shared from another app through ExternalUploadActivity to the server. The class
 * starts one server with a small storage limit. sharePhoto logs in, sets the network type, writes
 * a small JPEG and sends it as ACTION_SEND, checks that the manifest routes it to the activity,
 * taps Done and runs the queued upload action. The tests then check the server's list and the
 * app's content provider: a normal upload, an upload refused because the account is full, and an
 * upload that waits on mobile data until Wi-Fi comes.
 */
package com.brirotix.addtomimedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.SyncManager;
import unnamed.UploadProgress;

@RunWith(AppTestRunner.class)
public class ExternalUploadActivityTest {

  /** Room for the shared photo, not for it beside the 1,500 bytes that fill an account. */
  static final long CAPACITY = 2000;

  /**
   * One server for every test in the class, with CAPACITY as its storage limit.
   */
  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start(0, CAPACITY);
  }

  @AfterClass
  public static void stopServer() {
    // Stopped, then cleared, so no later class finds a stopped server in the field.
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  /**
   * Reports a connected active network of the given type; the mobile case pauses uploads, Wi-Fi
   * lets them run.
   */
  static void connect(int networkType) {
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        networkType, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** Logs in, shares a photo with the screen and taps Done; returns the photo. */
  static File sharePhoto(String email, int networkType) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    CloudSyncTest.logIn(email, "secret1");
    // Granted so the activity may read the shared file from external storage.
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    connect(networkType);
    File photo = new File(app.getExternalFilesDir(null), "dog.jpg");
    // A blank 40 by 30 JPEG; its length on disk is what the server's byteCount must match.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);

    // The gallery's share as the platform hands it on: its stream moved into the clip data and the
    // app's screen found by the manifest's filters.
    app.startActivity(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    // The share as started, which is resolved through the package manager next.
    Intent share = shadowOf(app).getNextStartedActivity();
    // Confirms that the manifest's filters send an image/jpeg share to this activity.
    assertEquals(ExternalUploadActivity.class.getName(),
        app.getPackageManager().resolveActivity(share, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    // Built with the share intent; setup() takes it through create, start and resume.
    ExternalUploadActivity activity = Robolectric.buildActivity(ExternalUploadActivity.class, share).setup().get();
    activity.getDoneButton().getClickableView().performClick();
    // Runs the upload action that Done queued.
    CloudSyncTest.runActionService("ACTION_UPLOAD_EXTERNAL_ITEMS");
    return photo;
  }

  static JsonArray serverItems(String session) throws IOException {
    return JsonParser.parseString(CloudSyncTest.call("GET", "/mediaitems/sortedlist", session, null, null))
        .getAsJsonObject().getAsJsonObject("mediaList").getAsJsonArray("mediaItems");
  }

  /**
   * Waits for exactly one item; in the upload test that one item is the photo.
   */
  static void awaitServerItem(String session) throws InterruptedException {
    StandInUser.waitFor("the server's copy", () -> {
      try {
        return serverItems(session).size() == 1;
      } catch (IOException e) {
        throw new AssertionError(e);
      }
    });
  }

  /**
   * Reads the local file path the app stored for a cloud item, through its content provider; null
   * when there is no cursor or no row, and the cursor is closed either way.
   */
  static String localPath(long fileId) {
    try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
        Uri.parse("content://com.brirotix/media_items/cloud/" + fileId), new String[] {"media_item_local_file_path"}, null, null, null)) {
      return row != null && row.moveToFirst() ? row.getString(0) : null;
    }
  }

  @Test
  public void sharedPhotoIsUploadedAndMarkedUploaded() throws Exception {
    String session = CloudSyncTest.signUp("upload@example.com", "secret1");
    File photo = sharePhoto("upload@example.com", ConnectivityManager.TYPE_WIFI);

    awaitServerItem(session);
    JsonArray items = serverItems(session);
    assertEquals("dog.jpg", items.get(0).getAsJsonObject().get("name").getAsString());
    assertEquals(photo.length(), items.get(0).getAsJsonObject().get("byteCount").getAsLong());
    long fileId = items.get(0).getAsJsonObject().get("fileId").getAsLong();
    // The row counts as uploaded once its local path is the shared file's path.
    StandInUser.waitFor("the row marked uploaded", () -> photo.getPath().equals(localPath(fileId)));
  }

  @Test
  public void aFullAccountStopsTheUploadsForLackOfSpace() throws Exception {
    String session = CloudSyncTest.signUp("full@example.com", "secret1");
    // 1,500 of the 2,000 bytes are taken, so the photo does not fit.
    CloudSyncTest.upload(session, "filler.jpg", new byte[1500]);
    sharePhoto("full@example.com", ConnectivityManager.TYPE_WIFI);

    UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
    StandInUser.waitFor("out of space", progress::isOutOfSpace);
    // Only the filler is on the server.
    assertEquals(1, serverItems(session).size());
  }

  @Test
  public void uploadsWaitForWifiByDefault() throws Exception {
    String session = CloudSyncTest.signUp("mobile@example.com", "secret1");
    // On mobile data the upload is held, by default, for Wi-Fi.
    sharePhoto("mobile@example.com", ConnectivityManager.TYPE_MOBILE);

    UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
    StandInUser.waitFor("paused for the network", progress::isPausedForNetwork);
    assertEquals(0, serverItems(session).size());

    connect(ConnectivityManager.TYPE_WIFI);
    // The broadcast makes the app see that the network has changed, so the held upload goes on.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    awaitServerItem(session);
  }
}
