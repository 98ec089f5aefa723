package com.brirotix.sync;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.brirotix.AppTestRunner;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;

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
import unnamed.UploadActionBuilder;

@RunWith(AppTestRunner.class)
public class DevicePhotoUploadTest {

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  /** A photo the camera leaves in DCIM/Camera and the media store (installed by the caller at "media"). */
  public static File cameraPhoto(Application app, String name, long dateTaken) throws IOException {
    File dcim = new File(app.getExternalFilesDir(null), "DCIM/Camera");
    dcim.mkdirs();
    File photo = new File(dcim, name);
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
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
    app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    return photo;
  }

  /** A photo the camera left in the media store, chosen for upload (as the home screen's Upload action starts it). */
  @Test
  public void aCameraPhotoIsUploaded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    File photo = cameraPhoto(app, "IMG_0001.jpg", 1714557600000L);

    String session = CloudSyncTest.signUp("camera@example.com", "secret1");
    CloudSyncTest.logIn("camera@example.com", "secret1");
    long[] id = new long[1];
    StandInUser.waitFor("the photo read from the media store", () -> {
      try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
          "SELECT media_item_id FROM media_items WHERE media_item_local_file_path = ?", new String[] {photo.getPath()})) {
        id[0] = c.moveToFirst() ? c.getLong(0) : 0;
        return id[0] != 0;
      }
    });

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
  }
}
