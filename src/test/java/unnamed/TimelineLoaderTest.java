package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.AppTestRunner;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.brirotix.ui.components.timeline.TimelineView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.wallpaper.WallpaperSourcesTest;


import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The timeline by date: what TimelineLoader lists for each mode, and the home screen's month
 * sections laid out from it.
 */
@RunWith(AppTestRunner.class)
public class TimelineLoaderTest extends StandInServerFixture {

  /** Merges the active account's items from the server into the database as the app's sync does. */
  static void syncItems(Application app, RemoteMediaItem... items) {
    SyncManager sync = ServiceLocator.from(app).getSyncManager();
    sync.submit(context -> {
      context.runInTransaction((db, callback) -> {
        for (RemoteMediaItem item : items) {
          item.accountId = sync.getActiveCloudId();
          SyncHelper.saveMediaItem(db, callback, item, 0);
        }
      });
      return SyncResult.Ok;
    });
  }

  static RemoteMediaItem item(long fileId, String name, int mediaType, long encodedOn) {
    RemoteMediaItem item = new RemoteMediaItem();
    item.fileId = fileId;
    item.name = name;
    item.mediaType = mediaType;
    item.encodedOn = encodedOn;
    return item;
  }

  static List<String> names(Collection<MediaItem5> items) {
    List<String> names = new ArrayList<>();
    for (MediaItem5 item : items) {
      names.add(item.getFileName());
    }
    return names;
  }

  @Test
  public void listsTheSyncedItemsNewestFirstWithoutHiddenOnes() {
    Application app = RuntimeEnvironment.getApplication();
    RemoteMediaItem hidden = item(5, "hidden.jpg", 1, 1_600_000_000_000L);
    hidden.hidden = true;
    syncItems(app,
        item(1, "march.jpg", 1, 1_583_020_800_000L),
        item(2, "june.mp4", 2, 1_590_969_600_000L),
        item(3, "june-b.jpg", 1, 1_590_969_600_000L),
        item(4, "jan.jpg", 1, 1_577_836_800_000L),
        hidden);

    DateSelection all = new TimelineLoader(app, 0, false).loadInBackground(null, 1);
    assertEquals(List.of("june-b.jpg", "june.mp4", "march.jpg", "jan.jpg"), names(all.items));
    assertEquals(4, all.itemsById.size());

    DateSelection photos = new TimelineLoader(app, 1, false).loadInBackground(null, 1);
    assertEquals(List.of("june-b.jpg", "march.jpg", "jan.jpg"), names(photos.items));
  }

  @Test
  public void groupedShowsEachSimilarStackAsOneBatch() {
    Application app = RuntimeEnvironment.getApplication();
    RemoteMediaItem featured = item(10, "featured.jpg", 1, 4000);
    featured.similarState = "featured";
    featured.similarPhotos = List.of(11L, 12L);
    DeltaSyncResponse delta = new DeltaSyncResponse();
    delta.delta = new ArrayList<>();
    for (RemoteMediaItem each : new RemoteMediaItem[] {featured, item(11, "b.jpg", 1, 3000), item(12, "c.jpg", 1, 2000), item(13, "d.jpg", 1, 1000)}) {
      each.accountId = ServiceLocator.from(app).getSyncManager().getActiveCloudId();
      DeltaSyncResponse.DeltaItem change = new DeltaSyncResponse.DeltaItem();
      change.fileId = each.fileId;
      change.mediaItem = each;
      delta.delta.add(change);
    }
    // As the delta refresh (DeltaRefreshTask) merges the server's changes.
    ServiceLocator.from(app).getSyncManager().submit(context -> {
      context.runInTransaction(new DeltaLoaderFactory(delta));
      return SyncResult.Ok;
    });

    DateSelection grouped = new TimelineLoader(app, 0, true).loadInBackground(null, 1);

    assertEquals(List.of("featured.jpg", "d.jpg"), names(grouped.items));
    assertEquals(1, grouped.batches.size());
    assertEquals(List.of("b.jpg", "c.jpg"), names(grouped.batches.valueAt(0).items));
    assertEquals("featured.jpg", grouped.itemsById.get(grouped.batches.keyAt(0)).getFileName());
  }

  @Test
  public void theHomeScreenShowsTheItemsInMonthSectionsNewestFirst() {
    Application app = RuntimeEnvironment.getApplication();
    // The log-in screen's "skip" opens the app without an account. The shared instance of an
    // earlier test holds that test's application.
    AccountManager.instance = null;
    AccountManager.getInstance(app).logout();
    syncItems(app,
        item(1, "january.jpg", 1, 1_579_089_600_000L),
        item(2, "march.jpg", 1, 1_584_273_600_000L),
        item(3, "june-10.jpg", 1, 1_591_790_400_000L),
        item(4, "june-15.jpg", 1, 1_592_222_400_000L));

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    GridLayoutBuilder grid = (GridLayoutBuilder) (Object) home.getListView().layoutBuilder;
    StandInUser.waitFor("the home screen's sections", () -> !grid.sections.isEmpty());

    List<String> sections = new ArrayList<>();
    Calendar month = Calendar.getInstance();
    for (DateBucket section : grid.sections) {
      month.setTime(section.date);
      sections.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + ":" + section.items.size());
    }
    assertEquals(List.of("2020-6:2", "2020-3:1", "2020-1:1"), sections);
  }

  @Test
  public void theHomeScreenListsCloudAndCameraItemsOnceEachNewestFirst() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    String session = CloudSyncTest.signUp("home@example.com", "secret1");
    for (String name : new String[] {"cloud-a.jpg", "cloud-b.jpg", "cloud-c.jpg"}) {
      CloudSyncTest.upload(session, name, name.getBytes());
    }
    // The other device's uploads are dated 2024-05-01; the camera took one photo before, one after.
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0601.jpg", 1_717_236_000_000L);
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0401.jpg", 1_711_965_600_000L);
    CloudSyncTest.logIn("home@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    List<String> expected = List.of("IMG_0601.jpg", "cloud-a.jpg", "cloud-b.jpg", "cloud-c.jpg", "IMG_0401.jpg");
    StandInUser.waitFor("the home screen's items", () -> home.data != null && names(home.data.items).containsAll(expected));
    assertEquals(expected, names(home.data.items));
  }

  /**
   * A new user logs in with two photos on the phone and two photos and a video in the cloud, which
   * the sync lists by their ids only: home shows all five in their month sections, the newest
   * ones at the top of a phone's window.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void afterLogInHomeShowsThePhonesAndTheCloudsItemsInMonthSections() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0615.jpg", 1_718_445_600_000L);
    DevicePhotoUploadTest.devicePhoto(app, "Pictures/Screenshots", "Screenshot_0415.png", 1_713_175_200_000L);
    String session = CloudSyncTest.signUp("newuser@example.com", "secret1");
    // Dated 2024-05-01 and 2024-05-20.
    CloudSyncTest.upload(session, "cloud-a.jpg", "cloud-a".getBytes());
    CloudSyncTest.upload(session, "cloud-b.jpg", "cloud-b".getBytes());
    ThisDayLoaderTest.upload(session, "clip.mp4", "videos", 1_716_199_200_000L);
    CloudSyncTest.logIn("newuser@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    ListView list = home.getListView();
    List<String> top = List.of("2024-6", "IMG_0615.jpg", "2024-5", "clip.mp4", "cloud-a.jpg", "cloud-b.jpg");
    List<String> sections = new ArrayList<>();
    StandInUser.waitFor("the top of home, its sections holding all five items", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Robolectric draws the window only now and then; each frame the list runs its step.
      list.computeScroll();
      sections.clear();
      int items = 0;
      // The rest lies below the window, in the sections the list laid out.
      Calendar month = Calendar.getInstance();
      for (DateBucket section : ((GridLayoutBuilder) (Object) list.layoutBuilder).sections) {
        month.setTime(section.date);
        List<String> names = names(section.items);
        names.sort(null);
        items += names.size();
        sections.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1) + ":" + names);
      }
      return shownCells(list).equals(top) && items == 5;
    });
    assertEquals(List.of("2024-6:[IMG_0615.jpg]", "2024-5:[clip.mp4, cloud-a.jpg, cloud-b.jpg]", "2024-4:[Screenshot_0415.png]"), sections);
  }

  /** A finger drags home's list down and back up, step by step, and the timeline follows it at 1/64. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aFingerDragsHomesListDownAndBackUpAndTheTimelineFollows() throws Exception {
    String session = CloudSyncTest.signUp("drag@example.com", "secret1");
    for (int i = 0; i < 12; i++) {
      CloudSyncTest.upload(session, "cloud-" + i + ".jpg", ("cloud-" + i).getBytes());
    }
    CloudSyncTest.logIn("drag@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    ListView list = home.getListView();
    StandInUser.waitFor("home's list, longer than its window", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      list.computeScroll();
      return list.getScrollRange() > 300;
    });
    int at = 0;
    for (int dy : new int[] {-100, -100, 120}) {
      MiDriveJobsTest.drag(sidebar, list, dy);
      list.computeScroll();
      int now = list.getScrollPosition();
      assertTrue(at + " then " + now + " of " + list.getScrollRange(), Math.abs(now - (at - dy)) < 30);
      assertEquals(now / 64, TimelineView.getScroller(home.getTimelineView()).getYCurrent());
      at = now;
    }
  }

  /**
   * On home, a slow drag leaves the timeline off the window; a flick at 1,500 px/s, over its
   * threshold of 1,000 px/s at density 1, slides it in.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aFlickOnHomeOpensTheTimelineAndASlowDragDoesNot() throws Exception {
    String session = CloudSyncTest.signUp("flick@example.com", "secret1");
    for (int i = 0; i < 24; i++) {
      CloudSyncTest.upload(session, "cloud-" + i + ".jpg", ("cloud-" + i).getBytes());
    }
    CloudSyncTest.logIn("flick@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    ListView list = home.getListView();
    StandInUser.waitFor("home's list, longer than its window by more than the flick", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      list.computeScroll();
      return list.getScrollRange() > 600;
    });
    TimelineView timeline = home.getTimelineView();
    int window = ((View) timeline.getParent()).getWidth();
    assertTrue(timeline.getX() >= window);

    // 200 px up in 2 s.
    stroke(sidebar, list, -200, 20, 100);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    list.computeScroll();
    assertTrue("the timeline at " + timeline.getX() + " after a slow drag", timeline.getX() >= window);

    // 150 px up in 0.1 s.
    stroke(sidebar, list, -150, 10, 10);
    StandInUser.waitFor("the timeline, whole in the window", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      list.computeScroll();
      return timeline.getX() + timeline.getWidth() <= window;
    });
  }

  /** A finger down on the view's middle, moved by dy in even steps every stepMillis, and lifted where the last step ended. */
  private static void stroke(Activity activity, View view, int dy, int steps, int stepMillis) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int x = at[0] + view.getWidth() / 2;
    int y = at[1] + view.getHeight() / 2;
    View window = activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= steps; i++) {
      window.dispatchTouchEvent(MotionEvent.obtain(down, down + stepMillis * i, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
    }
    window.dispatchTouchEvent(MotionEvent.obtain(down, down + stepMillis * steps, MotionEvent.ACTION_UP, x, y + dy, 0));
  }

  /** The list's cells in its window, top first: a section header by its month, an item by its file name. */
  static List<String> shownCells(ListView list) {
    List<View> views = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View view = list.getChildAt(i);
      if (list.getItemParams(i).selected && view.getY() < list.getHeight() && view.getWidth() > 0 && view.getHeight() > 0) {
        views.add(view);
      }
    }
    views.sort((a, b) -> a.getY() != b.getY() ? Float.compare(a.getY(), b.getY()) : Float.compare(a.getX(), b.getX()));
    List<String> cells = new ArrayList<>();
    Calendar month = Calendar.getInstance();
    for (View view : views) {
      Object data = ((ListItemRecord<?, ?>) view.getLayoutParams()).data;
      if (data instanceof MediaItem5) {
        cells.add(((MediaItem5) data).getFileName());
      } else if (data instanceof DateBucket) {
        month.setTime(((DateBucket) data).date);
        cells.add(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1));
      }
    }
    return cells;
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theHomeScreensListTakesTheRoomAboveItsMenuOnAPhone() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String session = CloudSyncTest.signUp("phone@example.com", "secret1");
    CloudSyncTest.upload(session, "cloud-a.jpg", "cloud-a.jpg".getBytes());
    CloudSyncTest.logIn("phone@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    StandInUser.waitFor("the home screen's items", () -> home.data != null && !home.data.items.isEmpty());
    shadowOf(Looper.getMainLooper()).idle();

    // Home fills the window, and its list all of it above the section menu.
    View content = sidebar.findViewById(android.R.id.content);
    assertEquals(content.getHeight(), home.getView().getHeight());
    int[] list = new int[2];
    int[] menu = new int[2];
    home.getListView().getLocationInWindow(list);
    home.getView().findViewById(com.brirotix.R.id.home_menu).getLocationInWindow(menu);
    assertEquals(menu[1] - list[1], home.getListView().getHeight());
    // The menu is one row: the list takes most of the window, and the photo's cell stands whole in it.
    assertTrue(home.getListView().getHeight() > content.getHeight() * 3 / 4);
    StandInUser.waitFor("the photo's cell", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      home.getListView().computeScroll();
      return shownCells(home.getListView()).contains("cloud-a.jpg");
    });
    for (int i = 0; i < home.getListView().getChildCount(); i++) {
      View cell = home.getListView().getChildAt(i);
      assertTrue(!(((ListItemRecord<?, ?>) cell.getLayoutParams()).data instanceof MediaItem5) || cell.getY() + cell.getHeight() <= home.getListView().getHeight());
    }
  }

  /** The close button on home's banner hides the banner that the ad controller showed. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theCloseButtonOnHomesBannerHidesIt() throws Exception {
    CloudSyncTest.signUp("banner@example.com", "secret1");
    CloudSyncTest.logIn("banner@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    View banner = sidebar.findViewById(com.brirotix.R.id.banner_layout);
    sidebar.setAdTypeVisible(AdType.BANNER, true);
    assertEquals(View.VISIBLE, banner.getVisibility());

    banner.findViewById(com.brirotix.R.id.banner_close_button).performClick();
    assertEquals(View.GONE, banner.getVisibility());
  }

  /**
   * Home shows a brand-new user its tips in order, each once as the user closes it by its button:
   * home's, multi-select's, then the upload tip at its add button; a touch on that opens the file
   * picker.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTouchOnHomesUploadTipOpensTheFilePicker() throws Exception {
    SidebarActivity sidebar = homeWithItsUploadTip("touch@example.com", true);
    UploadTipDialog tip = uploadTip(sidebar);
    MediaViewerActivityTest.touch(tip.getDialog().getWindow(), ((ViewGroup) tip.getDialog().findViewById(android.R.id.content)).getChildAt(0));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(FilePickerActivity.class.getName(), shadowOf(sidebar).getNextStartedActivity().getComponent().getClassName());
    sidebar.navigateToSection(NavigationSection.photos);
    sidebar.navigateToSection(NavigationSection.home);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNull(uploadTip(sidebar));
    assertNull(ThisDayLoaderTest.shown(sidebar).getChildFragmentManager()
        .findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_MULTI_SELECT_TIP_TAG"));
  }

  /** Leaving home by a menu row while its upload tip shows takes the tip away and opens no file picker. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void leavingHomeWhileItsUploadTipShowsOpensNoPicker() throws Exception {
    SidebarActivity sidebar = homeWithItsUploadTip("leave@example.com", false);
    ((HomeTimelineFragment) ThisDayLoaderTest.shown(sidebar)).getView().findViewById(com.brirotix.R.id.home_menu_photos).performClick();
    StandInUser.waitFor("the photos screen", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return ThisDayLoaderTest.shown(sidebar) instanceof EditablePhotoStacksFragment && ThisDayLoaderTest.shown(sidebar).isResumed();
    });
    assertNull(shadowOf(sidebar).getNextStartedActivity());
  }

  /**
   * Home, for a new user, once its upload tip shows at its add button: a brand-new one taps through
   * home's first tips (home's, then multi-select's), the other has had them.
   */
  private static SidebarActivity homeWithItsUploadTip(String email, boolean brandNew) throws Exception {
    String session = CloudSyncTest.signUp(email, "secret1");
    CloudSyncTest.upload(session, "cloud-a.jpg", "cloud-a.jpg".getBytes());
    CloudSyncTest.logIn(email, "secret1");
    if (!brandNew) {
      TipPreferences tips = new TipPreferences(RuntimeEnvironment.getApplication());
      tips.setShowHome(false);
      tips.setShowHomeMultiselect(false);
    }

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    if (brandNew) {
      tapTip(sidebar, "com.brirotix.allstream.home.HomeFragment.SHOW_TIP_TAG", com.brirotix.R.id.tip_cool);
      tapTip(sidebar, "com.brirotix.allstream.home.HomeFragment.SHOW_MULTI_SELECT_TIP_TAG", com.brirotix.R.id.tip_awesome);
    }
    StandInUser.waitFor("home's upload tip", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return uploadTip(sidebar) != null && uploadTip(sidebar).getDialog().isShowing();
    });
    HomeTimelineFragment home = (HomeTimelineFragment) ThisDayLoaderTest.shown(sidebar);
    assertEquals(home.addButton, uploadTip(sidebar).anchor);
    assertTrue(home.addButton.isShown());
    return sidebar;
  }

  /** Waits for home's tip of the tag to show, and touches its button. */
  private static void tapTip(SidebarActivity sidebar, String tag, int button) {
    androidx.fragment.app.DialogFragment[] tip = new androidx.fragment.app.DialogFragment[1];
    StandInUser.waitFor(tag, () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      tip[0] = (androidx.fragment.app.DialogFragment) ThisDayLoaderTest.shown(sidebar).getChildFragmentManager().findFragmentByTag(tag);
      return tip[0] != null && tip[0].getDialog() != null && tip[0].getDialog().isShowing();
    });
    MediaViewerActivityTest.touch(tip[0].getDialog().getWindow(), tip[0].getView().findViewById(button));
  }

  /** Waits until the sidebar shows home, resumed, with its items loaded; that home. */
  private static HomeTimelineFragment waitForHome(SidebarActivity sidebar) {
    StandInUser.waitFor("home", () -> ThisDayLoaderTest.shown(sidebar) instanceof HomeTimelineFragment
        && ((HomeTimelineFragment) ThisDayLoaderTest.shown(sidebar)).data != null && ThisDayLoaderTest.shown(sidebar).isResumed());
    return (HomeTimelineFragment) ThisDayLoaderTest.shown(sidebar);
  }

  /** Home's upload tip, while home holds it. */
  private static UploadTipDialog uploadTip(SidebarActivity sidebar) {
    return (UploadTipDialog) ThisDayLoaderTest.shown(sidebar).getChildFragmentManager()
        .findFragmentByTag("com.brirotix.allstream.home.HomeFragment.SHOW_UPLOAD_TIP_TAG");
  }

  /** A new user's taps on home's Photos, Videos and Music rows open those screens, each from home. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void homesMenuRowsOpenThePhotosVideosAndMusicScreens() throws Exception {
    String session = CloudSyncTest.signUp("menu@example.com", "secret1");
    CloudSyncTest.upload(session, "cloud-a.jpg", "cloud-a.jpg".getBytes());
    CloudSyncTest.logIn("menu@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    Map<Integer, Class<?>> rows = Map.of(com.brirotix.R.id.home_menu_photos, EditablePhotoStacksFragment.class,
        com.brirotix.R.id.home_menu_videos, EditableVideoStacksFragment.class, com.brirotix.R.id.home_menu_music, MusicLandingFragment2_.class);
    for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
      HomeTimelineFragment home = waitForHome(sidebar);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      home.getView().findViewById(row.getKey()).performClick();
      // The window draws a frame as the tap's screen comes in; each frame the list runs its step.
      home.getListView().computeScroll();
      StandInUser.waitFor("the screen of " + row.getValue().getSimpleName(), () -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return row.getValue().isInstance(ThisDayLoaderTest.shown(sidebar)) && ThisDayLoaderTest.shown(sidebar).isResumed();
      });
      sidebar.navigateToSection(NavigationSection.home);
    }
  }

  /** Favourites, opened from the sidebar, shows the photo the user made a favourite and not the other. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void favouritesListsTheFavouritePhotos() throws Exception {
    String session = CloudSyncTest.signUp("favourites@example.com", "secret1");
    long favourite = CloudSyncTest.upload(session, "favourite.jpg", "favourite.jpg".getBytes());
    CloudSyncTest.upload(session, "other.jpg", "other.jpg".getBytes());
    CloudSyncTest.call("POST", "/mediaitems/" + favourite + "/favorite", session, null, null);
    CloudSyncTest.logIn("favourites@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    sidebar.navigateToSection(NavigationSection.favorites);
    StandInUser.waitFor("the favourites", () -> ThisDayLoaderTest.shown(sidebar) instanceof FavoritesFragment
        && ((FavoritesFragment) ThisDayLoaderTest.shown(sidebar)).data != null
        && !((FavoritesFragment) ThisDayLoaderTest.shown(sidebar)).data.items.isEmpty());
    FavoritesFragment favourites = (FavoritesFragment) ThisDayLoaderTest.shown(sidebar);
    assertEquals(List.of("favourite.jpg"), names(favourites.data.items));
    // Its cell shows in the phone's window.
    ListView list = favourites.getListView();
    StandInUser.waitFor("the favourite's cell", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      list.computeScroll();
      return shownCells(list).equals(List.of("favourite.jpg"));
    });
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theVideosScreensListTakesTheScreenOnAPhone() throws Exception {
    String session = CloudSyncTest.signUp("videos@example.com", "secret1");
    CloudSyncTest.upload(session, "clip.mp4", "clip.mp4".getBytes());
    CloudSyncTest.logIn("videos@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    sidebar.navigateToSection(NavigationSection.videos);
    StandInUser.waitFor("the videos screen", () -> ThisDayLoaderTest.shown(sidebar) instanceof EditableVideoStacksFragment
        && ThisDayLoaderTest.shown(sidebar).getView().getHeight() > 0);

    View screen = sidebar.findViewById(com.brirotix.R.id.sidebar_content);
    View list = ThisDayLoaderTest.shown(sidebar).getView().findViewById(com.brirotix.R.id.list);
    assertEquals(screen.getHeight(), list.getHeight());
  }

  /**
   * On a slow phone the videos screen's cover is still loading its moment when the user goes back
   * home; once the moment loads, home stays as it was.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void backFromTheVideosScreenBeforeItsCoverLoadsKeepsHome() throws Exception {
    String session = CloudSyncTest.signUp("cover@example.com", "secret1");
    CloudSyncTest.upload(session, "clip.mp4", "clip.mp4".getBytes());
    CloudSyncTest.logIn("cover@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitForHome(sidebar);
    // The phone's queued background tasks, the cover's among them, wait until the latch opens.
    CountDownLatch slow = new CountDownLatch(1);
    AsyncTask.SERIAL_EXECUTOR.execute(() -> {
      try {
        slow.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    });
    try {
      MediaViewerActivityTest.touch(sidebar, ThisDayLoaderTest.shown(sidebar).getView().findViewById(com.brirotix.R.id.home_menu_videos));
      StandInUser.waitFor("the videos screen", () -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ThisDayLoaderTest.shown(sidebar) instanceof EditableVideoStacksFragment && ThisDayLoaderTest.shown(sidebar).isResumed();
      });
      EditableVideoStacksFragment videos = (EditableVideoStacksFragment) ThisDayLoaderTest.shown(sidebar);
      sidebar.onBackPressed();
      StandInUser.waitFor("home again", () -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ThisDayLoaderTest.shown(sidebar) instanceof HomeTimelineFragment && ThisDayLoaderTest.shown(sidebar).isResumed()
            && videos.getActivity() == null;
      });
      slow.countDown();
      StandInUser.waitFor("the cover's moment", () -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return !videos.foggyController.presenter.getSource().fetching.get();
      });
    } finally {
      slow.countDown();
    }
    assertTrue(ThisDayLoaderTest.shown(sidebar) instanceof HomeTimelineFragment && ThisDayLoaderTest.shown(sidebar).isResumed());
  }

  /**
   * A phone photo and two cloud photos: home's thumbnails, loaded as its cells load them, each show
   * their own photo, and the live wallpaper draws the cloud photo chosen for it.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theThumbnailsAndTheWallpaperDrawThePhonesAndTheCloudsPhotos() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    String session = CloudSyncTest.signUp("thumbnails@example.com", "secret1");
    CloudSyncTest.upload(session, "red.jpg", MediaViewerActivityTest.jpeg(Color.RED));
    CloudSyncTest.upload(session, "blue.jpg", MediaViewerActivityTest.jpeg(Color.BLUE));
    File phone = DevicePhotoUploadTest.cameraPhoto(app, "IMG_0601.jpg", 1_717_236_000_000L);
    Files.write(phone.toPath(), MediaViewerActivityTest.jpeg(Color.GREEN));
    CloudSyncTest.logIn("thumbnails@example.com", "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    Map<String, Integer> colours = Map.of("IMG_0601.jpg", Color.GREEN, "red.jpg", Color.RED, "blue.jpg", Color.BLUE);
    // The list sync lists the cloud items by their ids; they are shown once their details, with
    // their image URLs, are read.
    StandInUser.waitFor("the home screen's items", () -> home.data != null && names(home.data.items).containsAll(colours.keySet())
        && home.data.items.stream().allMatch(MediaItem5::isLoaded));
    MediaItem5 red = null;
    for (MediaItem5 item : home.data.items) {
      Bitmap[] thumbnail = new Bitmap[1];
      ImageSourceLoader loader = new ImageSourceLoader();
      loader.setRequest(item.getImageSource());
      loader.setListener(new ImageSourceRequest.Listener() {
        @Override
        public void onError(FailedRequestInfo error) {
        }

        @Override
        public void onSuccess(BitmapResult info) {
          thumbnail[0] = info.getBitmap();
        }
      });
      // A cell asks again as it is bound again, until its picture came.
      StandInUser.waitFor(item.getFileName() + "'s thumbnail", () -> {
        if (thumbnail[0] == null && !loader.isLoading()) {
          loader.load(120, 120);
        }
        return thumbnail[0] != null;
      });
      assertTrue(item.getFileName(), MediaViewerActivityTest.isColour(
          thumbnail[0].getPixel(thumbnail[0].getWidth() / 2, thumbnail[0].getHeight() / 2), colours.get(item.getFileName())));
      red = "red.jpg".equals(item.getFileName()) ? item : red;
    }

    // What the viewer's "set as live wallpaper" sends for the red photo; images change without a fade.
    new WallpaperPreferences(app).setFadeTransition(0);
    new DialogBuilder().setType(2).setIds(red.getId()).setEnabled(true).create().start(app);
    CloudSyncTest.runActionService("ACTION_UPDATE_WALLPAPER_SOURCES");
    StandInUser.waitFor("the red photo a wallpaper source", () -> WallpaperService.nextItem() != null);
    WallpaperSourcesTest.Screen screen = new WallpaperSourcesTest.Screen();
    WallpaperSourcesTest.showWallpaper(screen);
    StandInUser.waitFor("the red photo drawn", () -> MediaViewerActivityTest.isColour(screen.pixels.getPixel(10, 20), Color.RED));
  }
}
