/*
 * Checks how device folders reach the loader and the screen. The first two tests build a server
 * collections response and merge it inside a sync-manager transaction, as the app's refresh does.
 * They then call DeviceFolderLoader's background load directly and read its ordered containers.
 * The last test drives SidebarActivity to the device folders section and inspects the fragments it
 * shows. folder and photo build the server objects, and idle pumps the main looper so posted work
 * settles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DeviceFolderLoaderTest {

  /**
   * A null localPath marks the collection as an album and any other path as a device folder.
   * photoCount and totalCount are both set to photos, so a count of zero gives a collection with
   * no items.
   */
  static MediaCollection folder(long id, String label, String localPath, int photos, RemoteMediaItem... items) {
    MediaCollection collection = new MediaCollection();
    collection.collectionId = id;
    collection.collectionType = localPath == null ? "album" : "deviceFolder";
    collection.label = label;
    collection.localPath = localPath;
    collection.photoCount = photos;
    collection.totalCount = photos;
    collection.mediaItems = List.of(items);
    return collection;
  }

  /**
   * Builds a photo of media type 1 named after its id. Its encodedOn sets its place in the
   * newest-first order the tests expect.
   */
  static RemoteMediaItem photo(long fileId, long encodedOn) {
    RemoteMediaItem item = new RemoteMediaItem();
    item.fileId = fileId;
    item.name = fileId + ".jpg";
    item.mediaType = 1;
    item.encodedOn = encodedOn;
    item.extended = new RemoteMediaItem.ExtendedInfo();
    return item;
  }

  @Test
  public void listsTheCloudsAlbumsAndDeviceFoldersByNameWithTheirItems() {
    Application app = RuntimeEnvironment.getApplication();
    CollectionsHolder response = new CollectionsHolder();
    response.collections = new PlaylistCollection();
    // Empty is a device folder with no photos, and Holidays is an album with none. The expected
    // names show the empty device folder left out, the empty album kept, and all of them sorted by
    // name.
    response.collections.mediaLists = List.of(
        folder(20, "Screenshots", "/Pictures/Screenshots", 1, photo(3, 3000)),
        folder(21, "Camera", "/DCIM/Camera", 2, photo(1, 1000), photo(2, 2000)),
        folder(22, "Empty", "/Empty", 0),
        folder(30, "Holidays", null, 0));
    // As the collections refresh (StatusWorker) merges the server's list.
    ServiceLocator.from(app).getSyncManager().submit(context -> {
      context.runInTransaction(new MergeMiCollectionsAction(response));
      return SyncResult.Ok;
    });

    MediaListState state = new DeviceFolderLoader(app, true).loadInBackground(null, 0);

    List<String> names = new ArrayList<>();
    for (MediaContainer folder : state.orderedItems) {
      names.add(folder.getName());
    }
    assertEquals(List.of("Camera", "Holidays", "Screenshots"), names);
    assertEquals(2, state.pendingById.size());
    List<Long> cameraItems = new ArrayList<>();
    for (MediaItem5 item : state.orderedItems.get(0).getItems()) {
      cameraItems.add(item.getCloudId());
    }
    // Camera's photos come newest first: id 2, with encodedOn 2000, before id 1, with 1000.
    assertEquals(List.of(2L, 1L), cameraItems);
  }

  @Test
  public void anItemTheServerNoLongerListsLeavesItsFolder() {
    Application app = RuntimeEnvironment.getApplication();
    CollectionsHolder response = new CollectionsHolder();
    response.collections = new PlaylistCollection();
    // The first merge lists photos 1 and 2 in Camera, and the folder's own response then lists
    // only photo 2. The expected result shows that later list replacing the first, not adding to
    // it.
    response.collections.mediaLists = List.of(folder(21, "Camera", "/DCIM/Camera", 2, photo(1, 1000), photo(2, 2000)));
    CollectionResponse camera = new CollectionResponse();
    camera.collection = folder(21, "Camera", "/DCIM/Camera", 1, photo(2, 2000));
    // The collections refresh, then the folder's own refresh (CountWorker), which lists one photo.
    ServiceLocator.from(app).getSyncManager().submit(context -> {
      context.runInTransaction(new MergeMiCollectionsAction(response));
      context.runInTransaction(new MergeDeviceFolderItemsHandler(camera));
      return SyncResult.Ok;
    });

    MediaListState state = new DeviceFolderLoader(app, true).loadInBackground(null, 0);

    List<Long> cameraItems = new ArrayList<>();
    for (MediaItem5 item : state.orderedItems.get(0).getItems()) {
      cameraItems.add(item.getCloudId());
    }
    assertEquals(List.of(2L), cameraItems);
  }

  @Test
  public void theFoldersScreenOpensFromTheHomeScreen() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    // The log-in screen's "skip" opens the app on its home screen, which shows its upload tip.
    AccountManager.getInstance(app).logout();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    idle();

    sidebar.navigateToSection(NavigationSection.deviceFolders);
    idle();

    // The first fragment of the activity's manager hosts the section, and its child fragments must
    // be exactly one FolderTabsFragment.
    Fragment route = sidebar.getSupportFragmentManager().getFragments().get(0);
    assertEquals(List.of(FolderTabsFragment.class), classes(route.getChildFragmentManager().getFragments()));
  }

  /**
   * Runs the main looper's queued tasks ten times with a 50 ms sleep between rounds, about half a
   * second in all. This lets work finished on other threads post its results back and have them
   * run.
   */
  static void idle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  static List<Class<?>> classes(List<Fragment> fragments) {
    List<Class<?>> classes = new ArrayList<>();
    for (Fragment fragment : fragments) {
      classes.add(fragment.getClass());
    }
    return classes;
  }
}
