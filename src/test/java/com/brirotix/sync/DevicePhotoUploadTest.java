package com.brirotix.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.decoder.DecoderService;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.uploads.UploadNotificationService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppComponent;
import unnamed.BackgroundHandler;
import unnamed.CollectionTagJobsTest;
import unnamed.DeviceFoldersRouteFragment;
import unnamed.DeviceFolderUploadRequest;
import unnamed.DriveFolderFragment;
import unnamed.HomeTimelineFragment;
import unnamed.ItemTypeRegistry;
import unnamed.MediaItem5;
import unnamed.MiDriveJobsTest;
import unnamed.EditablePhotoStacksFragment;
import unnamed.NavigationSection;
import unnamed.SyncManager;
import unnamed.TimelineFragment;
import unnamed.UploadActionBuilder;
import unnamed.UploadProgress;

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

    StandInUser.waitFor("the server's copy", () -> photosAtServer(session).contains("IMG_0001.jpg"));
    StandInUser.waitFor("the row marked uploaded", () -> {
      try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
          "SELECT media_item_cloud_id FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(id[0])})) {
        return c.moveToFirst() && !c.isNull(0);
      }
    });
    String list = photosAtServer(session);
    assertTrue(list, list.contains("\"encodedOn\":\"" + taken));
  }

  /**
   * Two photos chosen for upload, one whose MD5 begins with 0 (its hash kept with all 32 digits),
   * both reach the server byte for byte.
   */
  @Test
  public void photosAreUploadedWhateverTheirMd5BeginsWith() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File dcim = onDevice(app);
    File[] photos = {new File(dcim, "IMG_0001.jpg"), new File(dcim, "IMG_0002.jpg")};
    takePhoto(app, photos[0], 1714557600000L, null);
    byte[] jpeg = Files.readAllBytes(photos[0].toPath());
    byte[] zero = Arrays.copyOf(jpeg, jpeg.length + 1);
    while ((MessageDigest.getInstance("MD5").digest(zero)[0] & 0xf0) != 0) {
      zero[jpeg.length]++;
    }
    Files.write(photos[1].toPath(), zero);
    inMediaStore(app, photos[1], 1714561200000L);
    String session = CloudSyncTest.signUp("md5@example.com", "secret1");
    CloudSyncTest.logIn("md5@example.com", "secret1");
    long[] ids = new long[2];
    StandInUser.waitFor("the photos read from the media store", () -> (ids[0] = rowOf(photos[0])) != 0 && (ids[1] = rowOf(photos[1])) != 0);
    // The hash task that follows the media store's scan gives each row the hash that the upload sends.
    StandInUser.waitFor("the photos' hashes", () -> column(ids[0], "media_item_file_hash") != null && column(ids[1], "media_item_file_hash") != null);
    assertEquals(32, column(ids[1], "media_item_file_hash").length());

    new UploadActionBuilder().setMediaItemIds(ids).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");

    StandInUser.waitFor("both rows marked uploaded", () -> column(ids[0], "media_item_cloud_id") != null && column(ids[1], "media_item_cloud_id") != null);
    for (int i = 0; i < 2; i++) {
      HttpURLConnection download = (HttpURLConnection) new URL(AppTestRunner.server.getEndpoint() + "/mediaitems/download/" + column(ids[i], "media_item_cloud_id")).openConnection();
      download.setRequestProperty("x-brirotix-session-key", session);
      try (InputStream in = download.getInputStream()) {
        assertArrayEquals(photos[i].getName(), Files.readAllBytes(photos[i].toPath()), in.readAllBytes());
      }
    }
  }

  /**
   * A camera photo chosen for upload while the phone is on mobile data waits for Wi-Fi: the upload
   * notice's figures start from none of its bytes sent, its size read from the file (the hash
   * task that follows the media store's scan), not from nothing (0 of 0).
   */
  @Test
  public void theUploadNoticeStartsFromNoneOfAWaitingPhotosBytes() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File photo = new File(onDevice(app), "IMG_0003.jpg");
    takePhoto(app, photo, 1714557600000L, null);
    CloudSyncTest.signUp("waiting@example.com", "secret1");
    CloudSyncTest.logIn("waiting@example.com", "secret1");
    long[] id = new long[1];
    StandInUser.waitFor("the photo read from the media store", () -> (id[0] = rowOf(photo)) != 0);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    UploadNotificationService notice = Robolectric.setupService(UploadNotificationService.class);

    new UploadActionBuilder().setMediaItemIds(id[0]).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
    StandInUser.waitFor("the upload waiting for Wi-Fi", progress::isPausedForNetwork);
    // The notice refreshes 300 ms after the rows change.
    StandInUser.waitFor("the notice's figures", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
      return notice.uploadedBytes.get() == photo.length();
    });
    assertEquals(0.0, notice.getOverallProgress(), 0);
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
    announce(app, takePhoto(app, photo, 1714557600000L, null));

    StandInUser.waitFor("the new photo's row", () -> rowOf(photo) != 0);
  }

  /** Upload turned on for the camera folder, as its dialog asks: its photo and the next one taken reach the server. */
  @Test
  public void theCameraFoldersPhotosAreUploadedOnceItsUploadIsOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File dcim = onDevice(app);
    takePhoto(app, new File(dcim, "IMG_0001.jpg"), 1714557600000L, null);
    String session = CloudSyncTest.signUp("auto@example.com", "secret1");
    CloudSyncTest.logIn("auto@example.com", "secret1");
    long[] folder = new long[1];
    StandInUser.waitFor("the camera folder's photo", () -> (folder[0] = cameraFolderWithAPhoto()) != 0);
    // The folders screen, where the folder's upload is turned on, lists the folder.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    View[] row = new View[1];
    StandInUser.waitFor("the camera folder's row", () -> {
      // The list takes new folders half a second after they load.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      DeviceFoldersRouteFragment folders = CollectionTagJobsTest.find(sidebar, DeviceFoldersRouteFragment.class);
      RecyclerView rows = folders != null ? folders.recyclerView : null;
      if (rows != null) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
      }
      return rows != null && (row[0] = rows.getChildAt(0)) != null;
    });
    assertTrue(((TextView) row[0].findViewById(R.id.folder_name)).getText().toString().contains("Camera"));

    new DeviceFolderUploadRequest().setUploadEnabled(true).setFolderId(folder[0]).start(app);
    CloudSyncTest.runActionService("TOGGLE_SYNC_FOLDER_UPLOAD");
    StandInUser.waitFor("the photo at the server", () -> photosAtServer(session).contains("IMG_0001.jpg"));

    announce(app, takePhoto(app, new File(dcim, "IMG_0002.jpg"), 1714561200000L, null));
    StandInUser.waitFor("the new photo at the server", () -> photosAtServer(session).contains("IMG_0002.jpg"));
  }

  /** On a phone, the folders screen shows each of two phone folders with its photo as its picture. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void twoPhoneFoldersShowTheirPictures() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    onDevice(app);
    Files.write(cameraPhoto(app, "IMG_0001.jpg", 1714557600000L).toPath(), MediaViewerActivityTest.jpeg(Color.GREEN));
    Files.write(devicePhoto(app, "Pictures/Screenshots", "shot.jpg", 1714557600000L).toPath(), MediaViewerActivityTest.jpeg(Color.RED));
    CloudSyncTest.signUp("folders@example.com", "secret1");
    CloudSyncTest.logIn("folders@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    Map<String, Integer> colours = Map.of("Camera", Color.GREEN, "Screenshots", Color.RED);
    Set<String> shown = new HashSet<>();
    StandInUser.waitFor("both folders' pictures", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      DeviceFoldersRouteFragment folders = CollectionTagJobsTest.find(sidebar, DeviceFoldersRouteFragment.class);
      for (int i = 0; folders != null && folders.recyclerView != null && i < folders.recyclerView.getChildCount(); i++) {
        View row = folders.recyclerView.getChildAt(i);
        View picture = row.findViewById(R.id.folder_thumbnail);
        String name = ((TextView) row.findViewById(R.id.folder_name)).getText().toString();
        if (picture.getWidth() > 0 && picture.getHeight() > 0) {
          Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
          picture.draw(new Canvas(drawn));
          colours.forEach((folder, colour) -> {
            if (name.contains(folder) && MediaViewerActivityTest.isColour(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2), colour)) {
              shown.add(folder);
            }
          });
        }
      }
      return shown.equals(colours.keySet());
    });
  }

  /** The app's camera folder once it lists a photo, 0 before. */
  private static long cameraFolderWithAPhoto() {
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery("SELECT device_folder_id FROM device_folders"
        + " JOIN device_folder_items ON device_folder_item_device_folder_id = device_folder_id WHERE device_folder_name = ?", new String[] {"Camera"})) {
      return c.moveToFirst() ? c.getLong(0) : 0;
    }
  }

  /** The account's photos at the server, as their list answers. */
  public static String photosAtServer(String session) {
    try {
      return CloudSyncTest.call("GET", "/mediaitems/sortedlist?fileType=photos", session, null, null);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * The platform hands the camera's broadcast, its type resolved from the media store, to the
   * receivers whose manifest filters match it (Robolectric's own delivery drops the filters' data).
   */
  private static void announce(Application app, Uri taken) throws Exception {
    Intent announced = new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(taken, "image/jpeg");
    for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(announced, 0)) {
      ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getConstructor().newInstance()).onReceive(app, announced);
    }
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
    return devicePhoto(app, "DCIM/Camera", name, dateTaken);
  }

  /** The same, in another folder of the device (Pictures/Screenshots). */
  public static File devicePhoto(Application app, String folder, String name, long dateTaken) throws IOException {
    File photo = new File(new File(app.getExternalFilesDir(null), folder), name);
    photo.getParentFile().mkdirs();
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
    return inMediaStore(app, photo, dateTaken);
  }

  /** The photo's media store row, as the camera writes it; the row's uri. */
  private static Uri inMediaStore(Application app, File photo, long dateTaken) {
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

  /** The column of the app's row, null while it has none. */
  private static String column(long id, String column) {
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT " + column + " FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(id)})) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  /** The app's row of the device file, 0 while it has none. */
  private static long rowOf(File file) {
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT media_item_id FROM media_items WHERE media_item_local_file_path = ?", new String[] {file.getPath()})) {
      return c.moveToFirst() ? c.getLong(0) : 0;
    }
  }

  /**
   * On a phone, a device folder's selection bar shows only the buttons the folder's screen works (each a finger wide),
   * and its Upload starts.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDeviceFoldersSelectionBarShowsOnlyItsWorkingButtons() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    onDevice(app);
    cameraPhoto(app, "IMG_0001.jpg", 1714557600000L);
    cameraPhoto(app, "IMG_0002.jpg", 1714561200000L);
    CloudSyncTest.signUp("folder@example.com", "secret1");
    CloudSyncTest.logIn("folder@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveFolderFragment folder = openCameraFolder(sidebar);
    // A finger holds the first photo's cell, shown with its height.
    MediaViewerActivityTest.hold(sidebar, cellOf(folder, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The bar's buttons stand in its rows.
    ViewGroup bar = (ViewGroup) folder.bottomBar;
    for (int r = 0; r < bar.getChildCount(); r++) {
      ViewGroup row = (ViewGroup) bar.getChildAt(r);
      for (int i = 0; i < row.getChildCount(); i++) {
        View button = row.getChildAt(i);
        assertTrue(button + " works", !button.isShown() || button.hasOnClickListeners());
        assertTrue(button + " takes a finger", !button.isShown() || button.getWidth() >= 48 * button.getResources().getDisplayMetrics().density);
      }
    }
    // Its Upload starts the folder's upload.
    MediaViewerActivityTest.touch(sidebar, folder.uploadButton);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
  }

  /** Home's Device folders, then a touch on the camera folder's row; its screen once it lists two photos. */
  private static DriveFolderFragment openCameraFolder(SidebarActivity sidebar) throws Exception {
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    View[] row = new View[1];
    StandInUser.waitFor("the camera folder's row", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      DeviceFoldersRouteFragment folders = CollectionTagJobsTest.find(sidebar, DeviceFoldersRouteFragment.class);
      return folders != null && folders.recyclerView != null && (row[0] = folders.recyclerView.getChildAt(0)) != null && row[0].getHeight() > 0;
    });
    MediaViewerActivityTest.touch(sidebar, row[0].findViewById(R.id.folder_name));
    DriveFolderFragment[] folder = new DriveFolderFragment[1];
    StandInUser.waitFor("the folder's two photos", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      folder[0] = CollectionTagJobsTest.find(sidebar, DriveFolderFragment.class);
      return folder[0] != null && folder[0].state != null && folder[0].state.items.size() == 2;
    });
    return folder[0];
  }

  /** The cell of the folder's photo at the index, once it is shown with its size. */
  private static View cellOf(DriveFolderFragment folder, int index) throws Exception {
    View[] cell = new View[1];
    StandInUser.waitFor("the photo's cell", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      com.brirotix.ui.listview.ListView list = folder.getListView();
      list.computeScroll();
      for (int i = 0; i < list.getChildCount(); i++) {
        View view = list.getChildAt(i);
        if (((unnamed.ListItemRecord<?, ?>) view.getLayoutParams()).data == folder.state.items.get(index)) {
          cell[0] = view;
        }
      }
      return cell[0] != null && cell[0].isShown() && cell[0].getWidth() > 0 && cell[0].getHeight() > 0;
    });
    return cell[0];
  }

  /**
   * In a device folder of two phone photos, a hold selects the held photo alone ("1 selected"), tapped off
   * the buttons that need a selection are disabled, Back leaves the selection (the folder's More shows again), and a
   * hold on the other photo then selects it alone, so Favorite marks only it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDeviceFoldersHoldSelectsOnlyTheHeldPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    onDevice(app);
    cameraPhoto(app, "IMG_0601.jpg", 1714557600000L);
    cameraPhoto(app, "IMG_0602.jpg", 1714561200000L);
    CloudSyncTest.signUp("selection@example.com", "secret1");
    CloudSyncTest.logIn("selection@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveFolderFragment folder = openCameraFolder(sidebar);
    long[] ids = {folder.state.items.get(0).getMediaItemId(), folder.state.items.get(1).getMediaItemId()};
    java.util.function.Supplier<String> selected = () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      return ((TextView) folder.selectionLayout.spinner.getSelectedView()).getText().toString();
    };

    MediaViewerActivityTest.hold(sidebar, cellOf(folder, 0));
    assertEquals("1 selected", selected.get());
    MediaViewerActivityTest.touch(sidebar, cellOf(folder, 0));
    assertEquals("0 selected", selected.get());
    for (View button : new View[] {folder.favoriteButton, folder.addToCollectionButton, folder.addToMiDriveButton, folder.deleteButton}) {
      assertTrue(button + " disabled", !button.isEnabled());
    }
    MediaViewerActivityTest.touch(sidebar, cellOf(folder, 0));
    sidebar.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(folder.moreButton.getView().isShown());

    MediaViewerActivityTest.hold(sidebar, cellOf(folder, 1));
    assertEquals("1 selected", selected.get());
    MediaViewerActivityTest.touch(sidebar, folder.favoriteButton);
    CloudSyncTest.runActionService("ACTION_FAVORITE_MEDIA_ITEMS");
    StandInUser.waitFor("the held photo a favourite", () -> (Integer.parseInt(column(ids[1], "state")) & 128) != 0);
    assertEquals(0, Integer.parseInt(column(ids[0], "state")) & 128);
  }

  /**
   * In a device folder of two phone photos, one of them uploaded, the folder's More, Remove folder, its device copy box
   * checked and the positive button delete the folder's photos from the device.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDeviceFoldersRemoveWithItsDeviceCopyDeletesItsPhotosFromTheDevice() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    onDevice(app);
    File first = cameraPhoto(app, "IMG_0701.jpg", 1714557600000L);
    File second = cameraPhoto(app, "IMG_0702.jpg", 1714561200000L);
    CloudSyncTest.signUp("remove@example.com", "secret1");
    CloudSyncTest.logIn("remove@example.com", "secret1");
    StandInUser.waitFor("the photo read from the media store", () -> rowOf(first) != 0);
    new UploadActionBuilder().setMediaItemIds(rowOf(first)).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    StandInUser.waitFor("the row marked uploaded", () -> column(rowOf(first), "media_item_cloud_id") != null);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveFolderFragment folder = openCameraFolder(sidebar);

    MediaViewerActivityTest.touch(sidebar, folder.moreButton.getView());
    android.app.Dialog[] more = new android.app.Dialog[1];
    StandInUser.waitFor("the folder's actions", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      unnamed.ActionsDialog actions = CollectionTagJobsTest.find(sidebar, unnamed.ActionsDialog.class);
      more[0] = actions == null ? null : actions.getDialog();
      return more[0] != null && more[0].findViewById(R.id.action_remove_folder) != null;
    });
    more[0].findViewById(R.id.action_remove_folder).performClick();
    unnamed.DeleteItemsDialog[] asked = new unnamed.DeleteItemsDialog[1];
    StandInUser.waitFor("the question", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return (asked[0] = CollectionTagJobsTest.find(sidebar, unnamed.DeleteItemsDialog.class)) != null && asked[0].getView() != null;
    });
    asked[0].checkBox.performClick();
    asked[0].positiveButtonLayout.performClick();
    CloudSyncTest.runActionService("ACTION_DELETE_MEDIA_ITEMS");
    StandInUser.waitFor("the device copies gone", () -> !first.exists() && !second.exists());
  }

  /**
   * On a phone, the first of two camera photos, held on home beside a cloud photo and uploaded from the
   * selection bar offline, waits for its upload: home keeps drawing it, scrolled and back from the viewer opened on it,
   * and so does Photos; once online it reaches the server and home still shows all three photos.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhonePhotoWaitingForItsUploadKeepsHomeAndPhotosDrawn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    onDevice(app);
    cameraPhoto(app, "IMG_0001.jpg", 1714561200000L);
    cameraPhoto(app, "IMG_0002.jpg", 1714557600000L);
    String session = CloudSyncTest.signUp("waits@example.com", "secret1");
    CloudSyncTest.upload(session, "cloud.jpg", MediaViewerActivityTest.jpeg());
    CloudSyncTest.logIn("waits@example.com", "secret1");
    ActivityController<SidebarActivity> shown = Robolectric.buildActivity(SidebarActivity.class).setup().visible();
    SidebarActivity sidebar = shown.get();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    // The first photo's cell once the grid shows it (each look moves the clock and lays the grid out).
    Function<TimelineFragment, View> first = grid -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      grid.getListView().computeScroll();
      for (int i = 0; i < grid.getListView().getChildCount(); i++) {
        View view = grid.getListView().getChildAt(i);
        MediaItem5 item = view instanceof MediaItemView ? ((MediaItemView) view).getMediaItemInfo() : null;
        if (item != null && "IMG_0001.jpg".equals(item.getFileName()) && view.isShown()) return view;
      }
      return null;
    };
    StandInUser.waitFor("home's three photos", () -> home.data != null && home.data.items.size() == 3 && first.apply(home) != null);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    uploadOffline(sidebar, home, () -> first.apply(home));
    Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    home.getListView().scrollBy(0, 100);
    sidebar.getWindow().getDecorView().draw(frame);

    // The viewer opened on it, and home again.
    MediaViewerActivityTest.touch(sidebar, first.apply(home));
    ShadowChoreographer.setPaused(true);
    ActivityController<MediaViewerActivity> viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivity());
    shown.pause().stop();
    viewer.setup().visible();
    MediaViewerActivityTest.waitInViewer("the photo in the viewer", () -> viewer.get().pagerFragment.getCurrentMediaItem() != null
        && "IMG_0001.jpg".equals(viewer.get().pagerFragment.getCurrentMediaItem().getFileName()));
    viewer.pause().stop().destroy();
    ShadowChoreographer.setPaused(false);
    shown.restart().resume();
    StandInUser.waitFor("home drawn again", () -> first.apply(home) != null);
    sidebar.getWindow().getDecorView().draw(frame);

    // Photos draws the waiting photo too.
    home.getView().findViewById(R.id.home_menu_photos).performClick();
    StandInUser.waitFor("the waiting photo on Photos", () -> {
      EditablePhotoStacksFragment photos = CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class);
      return photos != null && photos.isResumed() && photos.data != null && first.apply(photos) != null;
    });
    sidebar.getWindow().getDecorView().draw(frame);

    MiDriveJobsTest.switchNetwork(network);
    StandInUser.waitFor("the photo at the server", () -> photosAtServer(session).contains("IMG_0001.jpg"));
    sidebar.navigateToSection(NavigationSection.home);
    HomeTimelineFragment[] again = new HomeTimelineFragment[1];
    StandInUser.waitFor("home's three photos again", () -> (again[0] = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class)) != null
        && again[0].data != null && again[0].data.items.size() == 3 && first.apply(again[0]) != null);
  }

  /** With the network off, holds the photo's cell on home and asks its upload from the bar, until it waits for it. */
  public static void uploadOffline(SidebarActivity sidebar, HomeTimelineFragment home, java.util.function.Supplier<View> cell) throws Exception {
    MiDriveJobsTest.switchNetwork(null);
    MediaViewerActivityTest.hold(sidebar, cell.get());
    StandInUser.waitFor("the selection's Upload", () -> cell.get() != null && home.uploadButton != null && home.uploadButton.isShown() && home.uploadButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, home.uploadButton);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    StandInUser.waitFor("the photo waiting for its upload on home", () -> cell.get() != null
        && ((MediaItemView) cell.get()).getMediaItemInfo().isPendingUpload());
  }
}
