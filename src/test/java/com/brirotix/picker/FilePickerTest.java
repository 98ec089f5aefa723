package com.brirotix.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.brirotix.AppTestRunner;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.components.actionbar.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.FilePickerFragment;
import unnamed.FilePickerListFragment;
import unnamed.MediaContainer;
import unnamed.MediaItem5;
import unnamed.PickLocalFolderFragment;
import unnamed.PickerFragmentBase;
import unnamed.SyncManager;

@RunWith(AppTestRunner.class)
public class FilePickerTest extends StandInServerFixture {

  /** Two camera photos on the phone, offered by the upload picker (as the home screen's Upload opens it), picked and uploaded. */
  @Test
  public void theCameraPhotosAreOfferedForUploadAndUploaded() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DevicePhotoUploadTest.onDevice(app);
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0001.jpg", 1714557600000L);
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0002.jpg", 1714561200000L);
    String session = CloudSyncTest.signUp("picker@example.test", "secret1");
    CloudSyncTest.logIn("picker@example.test", "secret1");

    FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class,
        FilePickerActivity.createPickerIntent(app, null, 1)).setup().visible().get();
    PickerFragmentBase pickerRoute = (PickerFragmentBase) picker.getCurrentFragment();
    StandInUser.waitFor("the device folders", () -> {
      FilePickerListFragment sources = (FilePickerListFragment) pickerRoute.getChildRoute();
      return sources.model != null && sources.model.items != null && sources.model.items.size() > 0;
    });
    FilePickerListFragment sources = (FilePickerListFragment) pickerRoute.getChildRoute();
    MediaContainer camera = sources.model.items.iterator().next();
    assertEquals("Camera", camera.getName());
    assertEquals(2, camera.getLocalCount());
    // Each list takes its screen, with the frames for the screens opened from it over it.
    StandInUser.waitFor("the folders laid out", () -> sources.getListView().getHeight() > 0);
    assertEquals(sources.getView().getHeight(), sources.getListView().getHeight());

    sources.onItemSelected(camera);
    StandInUser.waitFor("the folder's photos", () -> pickerRoute.getChildRoute() instanceof PickLocalFolderFragment
        && ((PickLocalFolderFragment) pickerRoute.getChildRoute()).state != null);
    PickLocalFolderFragment folder = (PickLocalFolderFragment) pickerRoute.getChildRoute();
    // The folder's screen shows its name in the action bar, as its photos come.
    assertEquals("Camera", ((ActionBar) picker.getToolbar()).titleView.getText().toString());
    assertEquals(2, folder.state.items.size());
    StandInUser.waitFor("the photos laid out", () -> folder.getListView().getHeight() > 0);
    assertEquals(folder.getView().getHeight(), folder.getListView().getHeight());
    // Each taken on its own date, as the media store has it.
    assertEquals(1714557600000L + 1714561200000L, folder.state.items.get(0).getEncodedOn() + folder.state.items.get(1).getEncodedOn());
    try (Cursor rows = SyncManager.getInstance().getActiveDatabase().rawQuery("select count(*) from media_items", null)) {
      rows.moveToFirst();
      assertEquals("each photo is indexed once", 2, rows.getInt(0));
    }
    // The folder's items are dated as added to the media store, which picks the folder's cover.
    try (Cursor rows = SyncManager.getInstance().getActiveDatabase().rawQuery("select sum(device_folder_item_added_on) from device_folder_items", null)) {
      rows.moveToFirst();
      assertEquals(1714557600L + 1714561200L, rows.getLong(0));
    }

    // Both picked, Done closes the picker and uploads them.
    for (MediaItem5 photo : folder.state.items) {
      folder.onItemClicked(photo);
    }
    ((FilePickerFragment) pickerRoute).doneAction.view.performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    StandInUser.waitFor("both photos at the server", () -> DevicePhotoUploadTest.photosAtServer(session).contains("IMG_0001.jpg")
        && DevicePhotoUploadTest.photosAtServer(session).contains("IMG_0002.jpg"));
  }
}
