package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.freestorage.notification.FreeStorageNotificationService;
import com.brirotix.sharing.BriroTixUriActivity;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.BackgroundHandler;
import unnamed.DeleteFromDeviceDialog;
import unnamed.FreeStorageFragment;
import unnamed.StorageNotifications;
import unnamed.SyncManager;
import unnamed.UploadActionBuilder;

/**
 * Free storage, opened by the app's freeStorage link, as the referral notification opens it, shows its
 * progress notification while it removes the device copies.
 */
public class FreeStorageTest extends AccountSettingsScreen {
  @Test
  public void freeingStorageRemovesTheDeviceCopiesOfUploadedPhotos() throws Exception {
    // Registers DeviceProvider under the "media" authority, so the media-store insert and query
    // below reach it.
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Reports a connected Wi-Fi network as the active one.
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    File photo = new File(app.getExternalFilesDir(null), "IMG_0001.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      // A 40 by 30 bitmap compressed at quality 90 gives a small but valid JPEG file.
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ContentValues row = new ContentValues();
    row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    row.put(MediaStore.Files.FileColumns.DATA, photo.getPath());
    row.put(MediaStore.Files.FileColumns.SIZE, photo.length());
    row.put(MediaStore.Files.FileColumns.DATE_TAKEN, System.currentTimeMillis());
    Uri stored = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    StandInUser.logIn(app, AppTestRunner.server, "fay@example.com", "secret1");
    long[] id = new long[1];
    // The one-element array lets the lambda hand the id out; 0 means the app has not read the
    // photo yet.
    StandInUser.waitFor("the photo read from the media store", () -> (id[0] = mediaItem(photo, "media_item_id")) != 0);
    // Uploads only that item, then runs the queued upload.
    new UploadActionBuilder().setMediaItemIds(id[0]).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    // A cloud id other than 0 means the server accepted the upload.
    StandInUser.waitFor("the photo uploaded", () -> mediaItem(photo, "media_item_cloud_id") != 0);

    Robolectric.buildActivity(BriroTixUriActivity.class, BriroTixUriActivity.UriIntents.freeStorageIntent()).setup();
    // The link screen's next started intent, read from the application's shadow, is what builds
    // the sidebar.
    sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    FreeStorageFragment freeStorage = waitForScreen(FreeStorageFragment.class);
    // The enabled action button is taken as the sign that device copies were found.
    StandInUser.waitFor("the copies found", () -> freeStorage.actionButton.isEnabled());
    tap(R.id.free_storage_button);
    waitForScreen(DeleteFromDeviceDialog.class).positiveButtonLayout.performClick();
    Intent[] progress = new Intent[1];
    // Scans every started service for the first one aimed at FreeStorageNotificationService.
    StandInUser.waitFor("the progress started", () -> (progress[0] = shadowOf(app).getAllStartedServices().stream()
        .filter(i -> FreeStorageNotificationService.class.getName().equals(i.getComponent().getClassName()))
        .findFirst().orElse(null)) != null);
    // The started intent is only recorded, so the test creates the service and delivers it as
    // start id 1 with no flags.
    Robolectric.buildService(FreeStorageNotificationService.class, progress[0]).create().startCommand(0, 1);
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    StandInUser.waitFor("the progress shown", () -> progressShown(notifications));
    CloudSyncTest.runActionService("ACTION_DELETE_MEDIA_ITEMS");

    // Both the file and the progress notification must go once the deletion runs.
    StandInUser.waitFor("the device copy removed", () -> !photo.exists());
    StandInUser.waitFor("the progress gone", () -> !progressShown(notifications));
    try (Cursor media = app.getContentResolver().query(stored, null, null, null, null)) {
      // The media-store row is gone as well, so the query returns no rows.
      assertEquals(0, media.getCount());
    }
  }

  /** Whether the progress shows once the service's next update, 300 ms on, ran. */
  private static boolean progressShown(NotificationManager notifications) {
    // Moves the main looper 300 ms ahead, so the service's next update is due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // Drains the background handler, so work queued by that update has run before the check.
    shadowOf(BackgroundHandler.getInstance().getLooper()).idle();
    return shadowOf(notifications).getNotification(StorageNotifications.NOTIFICATION_ID) != null;
  }

  /** The column of the app's row for the device file, 0 while there is none. */
  private static long mediaItem(File file, String column) {
    // Queries the app's active database by local path; the first row's value is returned, or 0
    // when there is no row.
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT " + column + " FROM media_items WHERE media_item_local_file_path = ?", new String[] {file.getPath()})) {
      return c.moveToFirst() ? c.getLong(0) : 0;
    }
  }
}
