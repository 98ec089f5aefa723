package com.brirotix.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirotix.AppTestRunner;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.decoder.DecoderService;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppComponent;
import unnamed.BackgroundHandler;
import unnamed.ItemTypeRegistry;
import unnamed.SyncManager;
import unnamed.UploadActionBuilder;

@RunWith(AppTestRunner.class)
public class DevicePhotoUploadTest extends StandInServerFixture {

  /**
   * A photo the camera left in the media store, chosen for upload (as the home screen's Upload
   * action starts it), reaches the server dated by its EXIF date, which the decoder service reads.
   */
  @Test
  public void aCameraPhotoIsUploaded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File photo = new File(onDevice(app), "IMG_0001.jpg");
    String taken = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC)
        .format(LocalDateTime.of(2021, 3, 4, 5, 6, 7).atZone(ZoneId.systemDefault()));
    Intent decoder = new Intent(app, DecoderService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(decoder, decoder.getComponent(),
        Robolectric.setupService(DecoderService.class).onBind(decoder));
    takePhoto(app, photo, 1714557600000L, "2021:03:04 05:06:07");

    String session = CloudSyncTest.signUp("camera@example.com", "secret1");
    CloudSyncTest.logIn("camera@example.com", "secret1");
    long[] id = new long[1];
    StandInUser.waitFor("the photo read from the media store", () -> (id[0] = rowOf(photo)) != 0);

    new UploadActionBuilder().setMediaItemIds(id[0]).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");

    StandInUser.waitFor("the server's copy", () -> {
      try {
        return CloudSyncTest.call("GET", "/mediaitems/sortedlist?fileType=photos", session, null, null).contains("IMG_0001.jpg");
      } catch (IOException e) {
        throw new AssertionError(e);
      }
    });
    StandInUser.waitFor("the row marked uploaded", () -> {
      try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
          "SELECT media_item_cloud_id FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(id[0])})) {
        return c.moveToFirst() && !c.isNull(0);
      }
    });
    String list = CloudSyncTest.call("GET", "/mediaitems/sortedlist?fileType=photos", session, null, null);
    assertTrue(list, list.contains("\"encodedOn\":\"" + taken));
  }

  /** A photo taken while the app runs is read from the media store when the camera announces it. */
  @Test
  public void aPhotoJustTakenIsReadWhenTheCameraAnnouncesIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File dcim = onDevice(app);
    CloudSyncTest.signUp("newphoto@example.com", "secret1");
    CloudSyncTest.logIn("newphoto@example.com", "secret1");
    // The log-in's own scan of the media store is over before the photo is taken.
    shadowOf(BackgroundHandler.getInstance().getLooper()).idle();
    AppComponent syncer = SyncManager.getInstance().getActiveSyncer();
    StandInUser.waitFor("the log-in's scan", () -> {
      synchronized (syncer) {
        return !syncer.pending.contains(ItemTypeRegistry.MEDIA_STORE_REFRESH) && !syncer.running.contains(ItemTypeRegistry.MEDIA_STORE_REFRESH);
      }
    });

    File photo = new File(dcim, "IMG_0002.jpg");
    Uri taken = takePhoto(app, photo, 1714557600000L, null);
    // The platform hands the camera's broadcast, its type resolved from the media store, to the
    // receivers whose manifest filters match it (Robolectric's own delivery drops the filters' data).
    Intent announced = new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(taken, "image/jpeg");
    for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(announced, 0)) {
      ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app, announced);
    }

    StandInUser.waitFor("the new photo's row", () -> rowOf(photo) != 0);
  }

  /** The device's media store, storage permission and Wi-Fi; the camera's folder. */
  public static File onDevice(Application app) {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    return cameraFolder(app);
  }

  private static File cameraFolder(Application app) {
    File dcim = new File(app.getExternalFilesDir(null), "DCIM/Camera");
    dcim.mkdirs();
    return dcim;
  }

  /** A photo the camera leaves in DCIM/Camera and the media store (installed by the caller at "media"). */
  public static File cameraPhoto(Application app, String name, long dateTaken) throws IOException {
    File photo = new File(cameraFolder(app), name);
    takePhoto(app, photo, dateTaken, null);
    return photo;
  }

  /** Writes the photo, with its EXIF date taken where one is given, and its media store row, as the camera does; the row's uri. */
  private static Uri takePhoto(Application app, File photo, long dateTaken, String dateTimeOriginal) throws IOException {
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
    if (dateTimeOriginal != null) {
      ExifInterface exif = new ExifInterface(photo.getPath());
      exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTimeOriginal);
      exif.saveAttributes();
    }
    ContentValues row = new ContentValues();
    row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    row.put(MediaStore.Files.FileColumns.DATA, photo.getPath());
    row.put(MediaStore.Files.FileColumns.SIZE, photo.length());
    row.put(MediaStore.Files.FileColumns.DATE_TAKEN, dateTaken);
    row.put(MediaStore.Files.FileColumns.WIDTH, 40);
    row.put(MediaStore.Files.FileColumns.HEIGHT, 30);
    row.put(MediaStore.Files.FileColumns.DATE_ADDED, dateTaken / 1000);
    row.put(MediaStore.Files.FileColumns.DURATION, 0);
    row.put(MediaStore.Files.FileColumns.ORIENTATION, 0);
    return app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
  }

  /** The app's row of the device file, 0 while it has none. */
  private static long rowOf(File file) {
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT media_item_id FROM media_items WHERE media_item_local_file_path = ?", new String[] {file.getPath()})) {
      return c.moveToFirst() ? c.getLong(0) : 0;
    }
  }
}
