package com.brirotix.mediaviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonParser;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.midrive.list.AddToMiDrivePhoneActivity;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.models.share.ShareActionReceiver;
import com.brirotix.mpo.MpoViewerActivity;
import com.brirotix.sharing.BriroTixUriActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.AndroidKeyStoreProvider;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.brirotix.sync.SecurityQuestionTest;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.components.actions.ActionView;
import com.brirotix.ui.components.scaleimage.MediaImageView;
import com.brirotix.ui.sidebar.SidebarActivity;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import unnamed.ActionsDialog;
import unnamed.CollectionTagJobsTest;
import unnamed.AppComponent;
import unnamed.DecoderServiceConnection;
import unnamed.DeleteFromDeviceDialog;
import unnamed.DownloadToDeviceDialog;
import unnamed.FreeStorageFragment;
import unnamed.HomeTimelineFragment;
import unnamed.ItemTypeRegistry;
import unnamed.MediaItem5;
import unnamed.MediaItemDownloader;
import unnamed.MediaPagerFragment;
import unnamed.MiDriveJobsTest;
import unnamed.NotificationController;
import unnamed.NotificationEntry;
import unnamed.ServiceLocator;
import unnamed.SetSecurityQuestionFragment;
import unnamed.ShareDialogFragment;
import unnamed.SyncManager;
import unnamed.TipPreferences;
import unnamed.UploadTipDialog;
import unnamed.UploadActionBuilder;

@RunWith(AppTestRunner.class)
public class MediaViewerActivityTest extends StandInServerFixture {
  private final Context app = RuntimeEnvironment.getApplication();

  /** Logs in, and opens the viewer on the account's one item as a tap on it at home does. */
  public static MediaPagerFragment openFromHome(String email) throws Exception {
    return openFromHome(email, 1);
  }

  /** As above, once home shows that many items (the phone's come from the scan, the cloud's from the sync): on the first. No email: as the guest. */
  public static MediaPagerFragment openFromHome(String email, int items) throws Exception {
    if (email != null) CloudSyncTest.logIn(email, "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    StandInUser.waitFor("the photos on home", () -> home.data != null && home.data.items.size() >= items);
    home.onItemClick(home.data.items.get(0));
    // The loading spinner draws a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    opened = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivity()).setup();
    MediaViewerActivity viewer = opened.get();
    waitInViewer("the viewer's item", () -> viewer.pagerFragment.getCurrentMediaItem() != null);
    return viewer.pagerFragment;
  }

  /** The viewer that openFromHome opened last, to end it as the system does once it finishes. */
  public static ActivityController<MediaViewerActivity> opened;

  /**
   * Waits as StandInUser.waitFor does, with the clock moving a frame at each look: with frames
   * paused, a layout's barrier holds the loaders' results until the next frame.
   */
  public static void waitInViewer(String what, BooleanSupplier condition) {
    StandInUser.waitFor(what, () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return condition.getAsBoolean();
    });
  }

  @Test
  public void opensOnTheChosenItemAndShowsPhotosWaitingForUploadAsTheClockMoves() throws Exception {
    // The loading spinner draws a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();
    for (long id : new long[] {7, 8, 9}) {
      File photo = new File(app.getFilesDir(), "IMG_000" + id + ".png");
      try (FileOutputStream out = new FileOutputStream(photo)) {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      row.put("media_item_local_file_path", photo.getPath());
      // On the device (4, 8) and marked for upload (2), not uploaded yet (1).
      row.put("state", 14);
      db.insertOrThrow("media_items", null, row);
    }

    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(8, 7, 8, 9).i).setup().get();
    waitInViewer("the three items", () -> viewer.getMediaResult() != null && viewer.getMediaResult().getItemCount() == 3);
    assertEquals(8, viewer.currentItemId);
    assertEquals(8L, (long) viewer.pagerFragment.getCurrentMediaItem().getId());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The frames that came with the clock laid the pager's pages out, each bound to its photo.
    assertEquals(3, viewer.pagerFragment.pager.getChildCount());
    assertEquals(8L, (long) viewer.pagerFragment.pagerAdapter.findMediaItemView(viewer.pagerFragment.pager, 8).getViewState().item.getId());
  }

  /** Whether the server lists the account's photo among its favourites. */
  static boolean favouriteAtServer(String session) {
    try {
      return CloudSyncTest.call("GET", "/mediaitems/sortedlist?filterByFavorites=true", session, null, null).contains("beach.jpg");
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  @Test
  public void favouriteAndShareACloudPhotoFromItsButtons() throws Exception {
    byte[] photo = jpeg();
    String session = CloudSyncTest.signUp("fav@example.com", "secret1");
    long fileId = CloudSyncTest.upload(session, "beach.jpg", photo);
    MediaPagerFragment pager = openFromHome("fav@example.com");

    waitInViewer("the favourite button", () -> pager.favoriteButton.getVisibility() == View.VISIBLE);
    pager.favoriteButton.performClick();
    CloudSyncTest.runActionService("ACTION_FAVORITE_MEDIA_ITEMS");
    StandInUser.waitFor("the favourite at the server", () -> favouriteAtServer(session));
    // The next sync keeps the favourite, here and at the server.
    SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    AppComponent syncer = SyncManager.getInstance().getActiveSyncer();
    StandInUser.waitFor("the next sync", () -> {
      synchronized (syncer) {
        return !syncer.pending.contains(ItemTypeRegistry.FOREGROUND_SYNC) && !syncer.running.contains(ItemTypeRegistry.FOREGROUND_SYNC);
      }
    });
    assertTrue(favouriteAtServer(session));
    try (Cursor row = ServiceLocator.from(app).getSyncManager().getActiveDatabase().rawQuery(
        "SELECT state FROM media_items WHERE media_item_cloud_id = ?", new String[] {String.valueOf(fileId)})) {
      assertTrue(row.moveToFirst() && (row.getInt(0) & 128) != 0);
    }

    waitInViewer("the unfavourite button", () -> pager.unfavoriteButton.getVisibility() == View.VISIBLE);
    pager.unfavoriteButton.performClick();
    CloudSyncTest.runActionService("ACTION_FAVORITE_MEDIA_ITEMS");
    StandInUser.waitFor("the favourite gone at the server", () -> !favouriteAtServer(session));

    // Shared, the photo is brought onto the device and offered to the apps that take it.
    pager.shareButton.performClick();
    Intent[] chooser = new Intent[1];
    waitInViewer("the share chooser", () -> (chooser[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    try (InputStream in = pager.getActivity().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
      assertArrayEquals(photo, in.readAllBytes());
    }
    assertFalse(pager.getActivity().isFinishing());
    // Shared again while another download of the photo holds it, the share goes on in the background.
    ReentrantLock elsewhere = new ReentrantLock();
    MediaItemDownloader.downloadLocks.put(MediaPagerFragment.getItemId(pager.getCurrentMediaItem()), elsewhere);
    elsewhere.lock();
    pager.shareButton.performClick();
    waitInViewer("the share dialog", () -> CollectionTagJobsTest.find(pager.getActivity(), ShareDialogFragment.class) != null);
    CollectionTagJobsTest.find(pager.getActivity(), ShareDialogFragment.class).rootView
        .findViewById(R.id.share_dialog_continue_in_background).performClick();
    // The share notification's tap reaches its receiver, which opens home over the home already
    // open, and the banner is handed on to the new one.
    Intent tap = new Intent("com.brirotix.models.share.ACTION_CONTINUE_IN_FOREGROUND").setData(Uri.fromParts("brirotix", "", null));
    assertEquals(ShareActionReceiver.class, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tap).get(0).getClass());
    new ShareActionReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
    Intent[] home = new Intent[1];
    waitInViewer("home", () -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, home[0]).setup().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class) != null);
    HomeTimelineFragment shown = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    assertEquals(shown.bannerContainer, shown.bannerView.getParent());
    // Home shows the running share again, which offers the photo when it ends.
    elsewhere.unlock();
    waitInViewer("the share chooser from home", () -> (chooser[0] = shadowOf(sidebar).getNextStartedActivity()) != null);
    try (InputStream in = sidebar.getContentResolver().openInputStream(chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM))) {
      assertArrayEquals(photo, in.readAllBytes());
    }
  }

  /** Delete from the viewer opened from home, by a finger on the bar at the window's bottom: once its undo notice goes, the photo is gone from the server. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhotoDeletedFromTheViewerIsDeletedAtTheServer() throws Exception {
    String session = CloudSyncTest.signUp("delete@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("delete@example.com");
    // The page's metadata refresh keeps the item's copies.
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    // The phone bar lies along the window's bottom, Delete among its buttons in a row, a finger wide.
    waitInViewer("the bar", () -> pager.deleteButton.isShown() && pager.deleteButton.getWidth() > 0);
    int[] bar = new int[2];
    pager.phoneBar.getLocationInWindow(bar);
    assertEquals(pager.getActivity().getWindow().getDecorView().getHeight(), bar[1] + pager.phoneBar.getHeight());
    assertTrue(pager.deleteButton.getWidth() >= 48 && pager.deleteButton.getHeight() >= 48 && pager.deleteButton.getTop() == 0);

    NotificationEntry entry = deleteAndLetTheNoticeHide(pager);
    assertEquals("1 item deleted from BriroTix", entry.event.text.resolve(app).toString());
    StandInUser.waitFor("the photo gone at the server", () -> !atServer(session, "beach.jpg"));
    // Neither home nor the viewer told of a change on the device.
    String changed = app.getString(R.string.media_change_title);
    assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown ->
        shown.findViewById(R.id.base_dialog_title) instanceof TextView title && changed.contentEquals(title.getText())));
  }

  /** Two deletes in a row from the viewer: each notice hides, and each photo leaves the viewer and the server. */
  @Test
  public void twoDeletesInARowFromTheViewerEachLeaveItAndTheServer() throws Exception {
    String session = CloudSyncTest.signUp("delete2@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    CloudSyncTest.upload(session, "dune.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("delete2@example.com");
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");

    long first = MediaPagerFragment.getItemId(pager.getCurrentMediaItem());
    deleteAndLetTheNoticeHide(pager);
    waitInViewer("the viewer on the other photo", () -> pager.getCurrentMediaItem() != null
        && MediaPagerFragment.getItemId(pager.getCurrentMediaItem()) != first);
    deleteAndLetTheNoticeHide(pager);
    waitInViewer("the viewer closed", () -> pager.getActivity() == null || pager.getActivity().isFinishing());
    StandInUser.waitFor("both photos gone at the server", () -> !atServer(session, "beach.jpg") && !atServer(session, "dune.jpg"));
  }

  /** Whether the server lists the account's file of this name. */
  static boolean atServer(String session, String name) {
    try {
      return CloudSyncTest.call("GET", "/mediaitems/sortedlist", session, null, null).contains(name);
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * Taps the viewer's delete and waits until its undo notice hides by itself, which makes the
   * delete final, and its view has left the list (to be reused by the next notice); the notice.
   */
  static NotificationEntry deleteAndLetTheNoticeHide(MediaPagerFragment pager) throws Exception {
    waitInViewer("the delete button", () -> pager.deleteButton.isShown() && pager.deleteButton.getWidth() > 0);
    return deleteAndLetTheNoticeHide(pager.getActivity(), pager.deleteButton);
  }

  /** The same with the delete button of another screen (home's selection bar). */
  static NotificationEntry deleteAndLetTheNoticeHide(android.app.Activity activity, View deleteButton) throws Exception {
    long before = deletesStarted();
    touch(activity, deleteButton);
    // The delete checks the item off the main thread and starts as the clock moves.
    waitInViewer("the delete", () -> deletesStarted() > before);
    CloudSyncTest.runActionService("ACTION_DELETE_MEDIA_ITEMS");
    // The notice shows on the screen: no "Your media changed" holds it back.
    NotificationController notices = ServiceLocator.from(activity).getNotificationController();
    waitInViewer("the undo notice", () -> notices.activity == activity && notices.activity.hasNotifications());
    NotificationEntry entry = notices.activity.notificationLayout.notifications.getFirst();
    // Its checks and fade run on the looper's clock from when its view shows it (the list's next
    // layout); its time is read from the wall clock.
    waitInViewer("the undo notice's view", () -> notices.activity.notificationLayout.getChildCount() > 0);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(entry.duration));
    Thread.sleep(Math.max(0, entry.timestamp + entry.duration - System.currentTimeMillis()));
    waitInViewer("the notice gone", () -> !notices.activity.hasNotifications() && notices.activity.notificationLayout.getChildCount() == 0);
    return entry;
  }

  private static long deletesStarted() {
    return shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
        .filter(started -> "ACTION_DELETE_MEDIA_ITEMS".equals(started.getAction())).count();
  }

  /** Opens the viewer's More menu and taps its action. */
  public static void tapMoreAction(MediaPagerFragment pager, int actionId) {
    pager.getMoreAction().view.performClick();
    waitInViewer("the More menu", () -> pager.getChildFragmentManager().findFragmentByTag("ActionsDialog") != null);
    ActionsDialog more = (ActionsDialog) pager.getChildFragmentManager().findFragmentByTag("ActionsDialog");
    more.getDialog().findViewById(actionId).performClick();
  }

  /** In a phone's window the viewer's More, among its top actions, opens its menu by a touch at its place. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void moreOpensByATouchAtItsPlace() throws Exception {
    String session = CloudSyncTest.signUp("touch@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("touch@example.com");
    View more = pager.getMoreAction().view;
    waitInViewer("More", () -> more.isShown());

    // The finger lands as the list's reload (the item's details arriving) asks for a render pass.
    ((MediaViewerActivity) pager.getActivity()).requestRender();
    touch(pager.getActivity(), more);
    waitInViewer("the More menu", () -> pager.getChildFragmentManager().findFragmentByTag("ActionsDialog") != null);
  }

  /** In a phone's window, More closed by the system Back leaves the viewer whole: unscaled, More shown, and swipes both ways move the pager. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void moreClosedByBackLeavesTheViewerWhole() throws Exception {
    String session = CloudSyncTest.signUp("moreback@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    CloudSyncTest.upload(session, "dune.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("moreback@example.com", 2);
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    View more = pager.getMoreAction().view;
    waitInViewer("More and both photos", () -> more.isShown() && pager.pager.getAdapter().getCount() == 2);
    ActionsDialog menu = touchMore(pager);

    // The system Back comes to the menu's window as a key pressed and let go.
    View menuWindow = menu.getDialog().getWindow().getDecorView();
    menuWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    menuWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    View content = viewer.findViewById(android.R.id.content);
    waitInViewer("the viewer whole, with More", () -> menu.getDialog() == null
        && content.getScaleX() == 1 && content.getScaleY() == 1 && more.isShown());
    int page = pager.pager.getCurrentItem();
    int dx = pager.pager.getWidth() / 2;
    swipeTo(pager, page == 0 ? -dx : dx, 1 - page);
    swipeTo(pager, page == 0 ? dx : -dx, page);
  }

  /**
   * Swipes the viewer's pager and waits for it settled on the item. The pager settles in its draws,
   * which Robolectric makes only now and then: each look runs the frame's step. A timeout tells where the pager stood, what
   * its listener heard, and how it stood before the swipe: its size, scroll and pages' images, where the finger landed, and
   * whether a page's image took the swipe for its own scroll.
   */
  private static void swipeTo(MediaPagerFragment pager, int dx, int item) {
    int[] state = {-1};
    StringBuilder heard = new StringBuilder();
    pager.pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int changed) {
        state[0] = changed;
        heard.append(" state ").append(changed);
      }

      @Override
      public void onPageScrolled(int position, float offset, int pixels) {
        heard.append(" scrolled ").append(position).append('+').append(pixels);
      }
    });
    int[] at = new int[2];
    pager.pager.getLocationInWindow(at);
    StringBuilder pages = new StringBuilder();
    for (int i = 0; i < pager.pager.getChildCount(); i++) {
      View page = pager.pager.getChildAt(i);
      pages.append(" @").append(page.getLeft()).append(page.isLaidOut() ? "" : " (not laid out)");
      MediaImageView image = page.findViewById(R.id.media_page_image);
      if (image != null) {
        pages.append(" [image ").append(image.getWidth()).append('x').append(image.getHeight()).append(" ready ").append(image.isReady())
            .append(" at ").append(image.currentRect.toShortString()).append(" fitted ").append(image.initialRect.toShortString())
            .append(" in ").append(image.availableRect.toShortString()).append(']');
      }
    }
    String before = "before the swipe by " + dx + " at " + (at[0] + pager.pager.getWidth() / 2) + "," + (at[1] + pager.pager.getHeight() / 2)
        + " it stood on item " + pager.pager.getCurrentItem() + ", scrolled to " + pager.pager.getScrollX() + ", " + pager.pager.getWidth() + "x"
        + pager.pager.getHeight() + " at " + at[0] + "," + at[1] + ", laid out " + pager.pager.isLaidOut() + ", shown " + pager.pager.isShown()
        + ", layout asked " + pager.pager.isLayoutRequested() + ", swipe enabled " + pager.pager.swipeEnabled + ", a page scrolling "
        + unnamed.AppViewUtils.canScrollInChildren(pager.pager, false, dx, pager.pager.getWidth() / 2, pager.pager.getHeight() / 2)
        + ", More's menu " + pager.getChildFragmentManager().findFragmentByTag("ActionsDialog") + ", content scaled "
        + pager.getActivity().findViewById(android.R.id.content).getScaleX() + ", pages" + pages;
    MiDriveJobsTest.swipe(pager.getActivity(), pager.pager, dx);
    try {
      waitInViewer("the pager settled on item " + item, () -> {
        pager.pager.computeScroll();
        return pager.pager.getCurrentItem() == item && state[0] == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE;
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": it stood on item " + pager.pager.getCurrentItem() + ", scrolled to "
          + pager.pager.getScrollX() + ", in scroll state " + state[0] + ", having heard" + heard + "; " + before, e);
    }
  }

  /** A finger on the top of the viewer's page, just under the action bar, where its shadow lies, doesn't press the shadow. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theActionBarsShadowTakesNoTap() throws Exception {
    String session = CloudSyncTest.signUp("shadow@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("shadow@example.com");
    View shadow = pager.actionBarShadow;
    waitInViewer("the shadow", shadow::isShown);
    int[] bar = new int[2];
    View actionBar = pager.getActivity().findViewById(R.id.action_bar);
    actionBar.getLocationInWindow(bar);
    View window = pager.getActivity().getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, bar[1] + actionBar.getHeight() + 2, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertFalse(shadow.isPressed());
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 160, bar[1] + actionBar.getHeight() + 2, 0));
  }

  /** Marks home's tips as seen, as for a user who has had them. */
  static void haveHadHomesTips() {
    TipPreferences tips = new TipPreferences(RuntimeEnvironment.getApplication());
    tips.setShowHome(false);
    tips.setShowHomeMultiselect(false);
    tips.setShowHomeUpload(false);
    tips.setHomeUploadIsFirstTime(false);
  }

  /** Touches the middle of the view, where it lies in its activity's window, as a finger does. */
  public static void touch(android.app.Activity activity, View view) {
    touch(activity.getWindow(), view);
  }

  /** Rests a finger a second on the middle of the view, the clock moving in steps as frames come, then lifts it there, as a long press does. */
  public static void hold(android.app.Activity activity, View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int x = at[0] + view.getWidth() / 2;
    int y = at[1] + view.getHeight() / 2;
    View window = activity.getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** The same in the window that holds the view (a dialog's). */
  public static void touch(android.view.Window holder, View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int x = at[0] + view.getWidth() / 2;
    int y = at[1] + view.getHeight() / 2;
    View window = holder.getDecorView();
    long now = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Touches the view once it shows at rest, where it stood and as wide as it was at the look before (it may slide in). */
  public static void touchAtRest(android.app.Activity activity, String what, java.util.function.Supplier<View> view) {
    String[] rest = {""};
    waitInViewer(what + " at rest", () -> {
      View shown = view.get();
      if (shown == null || !shown.isShown() || shown.getWidth() == 0) return false;
      int[] at = new int[2];
      shown.getLocationInWindow(at);
      boolean still = (at[0] + "," + at[1] + " " + shown.getWidth()).equals(rest[0]);
      rest[0] = at[0] + "," + at[1] + " " + shown.getWidth();
      return still;
    });
    touch(activity, view.get());
  }

  @Test
  public void saveToDeviceAndManageTagsFromTheMoreMenu() throws Exception {
    byte[] photo = jpeg();
    String session = CloudSyncTest.signUp("more@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", photo);
    MediaPagerFragment pager = openFromHome("more@example.com");

    tapMoreAction(pager, R.id.action_save_files);
    waitInViewer("the download prompt", () -> pager.getChildFragmentManager().findFragmentByTag("TAG_DOWNLOAD_TO_DEVICE_DIALOG") != null);
    ((DownloadToDeviceDialog) pager.getChildFragmentManager().findFragmentByTag("TAG_DOWNLOAD_TO_DEVICE_DIALOG"))
        .positiveButtonLayout.performClick();
    CloudSyncTest.runActionService("ACTION_DOWNLOAD");
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "beach.jpg");
    // The download sizes the file before it writes its bytes; once they are in, the media store is asked to scan it.
    StandInUser.waitFor("the saved photo", () -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

    tapMoreAction(pager, R.id.action_manage_tags);
    Intent[] started = new Intent[1];
    waitInViewer("the tags screen", () -> (started[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    assertEquals(EditTagsActivity.class.getName(), started[0].getComponent().getClassName());
  }

  /** The list sync brings ids only; the page's metadata refresh reads the photo's details from the server; a photo's Info shows no video rows. */
  @Test
  public void infoFromTheMoreMenuShowsThePhotosSizeDateAndDimensions() throws Exception {
    byte[] photo = jpeg();
    String session = CloudSyncTest.signUp("info@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", photo, ",\"width\":40,\"height\":30");
    MediaPagerFragment pager = openFromHome("info@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");

    tapMoreAction(pager, R.id.action_info);
    String size = new DecimalFormat(viewer.getString(R.string.metadata_file_size_kb)).format(photo.length / 1024.0);
    waitInViewer("the photo's size in its info", () -> viewer.metadataFragment != null
        && viewer.metadataFragment.fileSize.getText().toString().equals(size));
    // Dated as the upload dated it (2024-05-01).
    assertTrue(viewer.metadataFragment.dateTaken.getText().toString().contains("2024"));
    String dimensions = viewer.getString(R.string.metadata_dimensions_format, 40, 30);
    waitInViewer("the photo's dimensions in its info", () -> viewer.metadataFragment.fileDimensions.getText().toString().equals(dimensions));
    // A photo has no video rows: their section is hidden.
    assertTrue(viewer.metadataFragment.fileDimensions.isShown());
    assertFalse(viewer.metadataFragment.duration.isShown());
    assertFalse(viewer.metadataFragment.bitrate.isShown());
  }

  /**
   * Info on each of two photos that are only on the phone shows its file's path (with its name),
   * size and date; once the viewer closes, no connection to the decoder service stays bound.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void infoOnEachOfTwoPhonePhotosShowsItsPathSizeAndDate() throws Exception {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("phoneinfo@example.com", "secret1");
    long[] taken = {1_717_236_000_000L, 1_685_000_000_000L};
    File[] photos = new File[2];
    for (int i = 0; i < 2; i++) {
      photos[i] = DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_000" + i + ".jpg", taken[i]);
      photos[i].setLastModified(taken[i]);
    }
    MediaPagerFragment pager = openFromHome("phoneinfo@example.com", 2);
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    for (int page = 0; page < 2; page++) {
      File photo = photos[page];
      showPage(pager, page);
      tapMoreAction(pager, R.id.action_info);
      waitInViewer(photo.getName() + "'s info", () -> viewer.metadataFragment != null
          && viewer.metadataFragment.localPath.getText().toString().equals(photo.getPath()));
      assertEquals(new DecimalFormat(viewer.getString(R.string.metadata_file_size_kb)).format(photo.length() / 1024.0),
          viewer.metadataFragment.fileSize.getText().toString());
      assertTrue(viewer.metadataFragment.dateTaken.getText().toString().contains(page == 0 ? "2024" : "2023"));
      viewer.onBackPressed();
    }
    // Back out of the viewer: none of the info's loaders leaves the decoder service bound.
    viewer.onBackPressed();
    assertTrue(viewer.isFinishing());
    opened.pause().stop().destroy();
    assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
        .filter(connection -> connection instanceof DecoderServiceConnection).count());
  }

  /** After Info on a phone photo, two quick Backs close the viewer with no connection to the decoder service bound. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void twoQuickBacksAfterInfoOnAPhonePhotoLeaveNoDecoderBound() throws Exception {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("quickback@example.com", "secret1");
    DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_0001.jpg", 1_717_236_000_000L);
    MediaPagerFragment pager = openFromHome("quickback@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    ActionsDialog menu = touchMore(pager);
    touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.action_info));
    waitInViewer("the info", () -> viewer.metadataFragment != null && viewer.metadataFragment.metadata != null);

    // The first Back closes the info; the render after it sets the info's file again, which
    // restarts its loader, and the second Back comes before the new loader has delivered. A layout
    // the info asked for holds the render behind its barrier until the next frame: the clock moves when no task is due.
    LoaderManager loaders = LoaderManager.getInstance(viewer.metadataFragment);
    Loader<?> shown = loaders.getLoader(R.id.loader_meta_data);
    viewer.onBackPressed();
    for (long end = System.currentTimeMillis() + 10_000; loaders.getLoader(R.id.loader_meta_data) == shown && System.currentTimeMillis() < end; ) {
      if (shadowOf(Looper.getMainLooper()).isIdle()) SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1);
      else shadowOf(Looper.getMainLooper()).runOneTask();
    }
    assertNotSame(shown, loaders.getLoader(R.id.loader_meta_data));
    viewer.onBackPressed();
    opened.pause().stop().destroy();
    assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
        .filter(connection -> connection instanceof DecoderServiceConnection).count());
  }

  /**
   * In a phone's window Info lies under the viewer's bar, which it sets up as its own: its rows
   * start below the bar, the bar's back closes Info at a touch, and its Delete deletes the photo.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void infosBackAndDeleteOnTheViewersBarTakeATouch() throws Exception {
    String session = CloudSyncTest.signUp("infobar@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("infobar@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    ActionBar bar = viewer.findViewById(R.id.action_bar);

    touchInfo(pager);
    int[] barAt = new int[2];
    int[] rowsAt = new int[2];
    bar.getLocationInWindow(barAt);
    viewer.metadataFragment.scrollView.getLocationInWindow(rowsAt);
    assertTrue(rowsAt[1] >= barAt[1] + bar.getHeight());
    touch(viewer, bar.navIconButton);
    waitInViewer("the info closed", () -> !viewer.metadataFragment.scrollView.isShown());

    touchInfo(pager);
    long before = deletesStarted();
    touch(viewer, viewer.metadataFragment.deleteAction.view);
    waitInViewer("the photo's delete", () -> deletesStarted() > before);
  }

  /** Touches More and waits for its menu, shown whole with its Info. */
  static ActionsDialog touchMore(MediaPagerFragment pager) {
    View more = pager.getMoreAction().view;
    waitInViewer("More", more::isShown);
    touch(pager.getActivity(), more);
    waitInViewer("the More menu's Info", () -> pager.getChildFragmentManager().findFragmentByTag("ActionsDialog") instanceof ActionsDialog menu
        && menu.getDialog().findViewById(R.id.action_info) instanceof ActionView info && info.isShown() && info.getWidth() > 0 && !info.animating);
    ActionsDialog menu = (ActionsDialog) pager.getChildFragmentManager().findFragmentByTag("ActionsDialog");
    return menu;
  }

  /** Touches More, then Info in its menu, and waits for the photo's info laid out, with its Delete on the viewer's bar. */
  static void touchInfo(MediaPagerFragment pager) {
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    ActionsDialog menu = touchMore(pager);
    touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.action_info));
    waitInViewer("the info with its Delete", () -> viewer.metadataFragment != null && viewer.metadataFragment.metadata != null
        && viewer.metadataFragment.scrollView.isShown() && viewer.metadataFragment.scrollView.getHeight() > 0
        && !viewer.metadataFragment.scrollView.isLayoutRequested() && viewer.metadataFragment.deleteAction.view.isShown());
  }

  /** A caption saved from the info reaches the server, and the sync goes on: a favourite reaches the server, another device's upload the phone. */
  @Test
  public void aCaptionSavedFromTheInfoReachesTheServerAndTheSyncGoesOn() throws Exception {
    String session = CloudSyncTest.signUp("caption@example.com", "secret1");
    long fileId = CloudSyncTest.upload(session, "beach.jpg", jpeg());
    MediaPagerFragment pager = openFromHome("caption@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");

    tapMoreAction(pager, R.id.action_info);
    waitInViewer("the caption's edit button", () -> viewer.metadataFragment != null
        && viewer.metadataFragment.metadata != null && viewer.metadataFragment.captionEditButton.getVisibility() == View.VISIBLE);
    viewer.metadataFragment.captionEditButton.performClick();
    viewer.metadataFragment.captionEdit.setText("At the beach");
    viewer.metadataFragment.captionEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    CloudSyncTest.runActionService("ACTION_UPDATE_CAPTION");
    StandInUser.waitFor("the caption at the server", () -> {
      try {
        return CloudSyncTest.call("GET", "/mediaitems/" + fileId, session, null, null).contains("At the beach");
      } catch (IOException e) {
        throw new AssertionError(e);
      }
    });

    pager.favoriteButton.performClick();
    CloudSyncTest.runActionService("ACTION_FAVORITE_MEDIA_ITEMS");
    StandInUser.waitFor("the favourite at the server", () -> favouriteAtServer(session));
    long other = CloudSyncTest.upload(session, "dune.jpg", jpeg());
    SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    StandInUser.waitFor("the other device's upload on the phone", () -> {
      try (Cursor row = ServiceLocator.from(app).getSyncManager().getActiveDatabase().rawQuery(
          "SELECT 1 FROM media_items WHERE media_item_cloud_id = ?", new String[] {String.valueOf(other)})) {
        return row.moveToFirst();
      }
    });
  }

  @Test
  public void aStereoPhotosBadgeOpensThe3dViewerWhichReportsABrokenFile() throws Exception {
    String session = CloudSyncTest.signUp("mpo@example.com", "secret1");
    CloudSyncTest.upload(session, "stereo.mpo", "not a picture".getBytes());
    MediaPagerFragment pager = openFromHome("mpo@example.com");

    View badge = pager.getPager().findViewById(R.id.media_page_mpo);
    waitInViewer("the 3D badge", () -> badge.getVisibility() == View.VISIBLE);
    badge.performClick();
    Intent started = shadowOf(pager.getActivity()).getNextStartedActivity();
    assertEquals(MpoViewerActivity.class.getName(), started.getComponent().getClassName());

    Robolectric.buildActivity(MpoViewerActivity.class, started).setup();
    waitInViewer("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  /** In a phone-sized window a finger on a stereo photo's 3D badge, clear of the viewer's bars, opens the 3D viewer on that photo. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTouchOnAStereoPhotosBadgeOpensThe3dViewer() throws Exception {
    String session = CloudSyncTest.signUp("touch3d@example.com", "secret1");
    long fileId = CloudSyncTest.upload(session, "stereo.mpo", "not a picture".getBytes());
    MediaPagerFragment pager = openFromHome("touch3d@example.com");
    View badge = pager.getPager().findViewById(R.id.media_page_mpo);
    // Another device captions the photo; the details the viewer asks for as it shows it bring that, and its page stays.
    Object listed = opened.get().getMediaResult();
    CloudSyncTest.json("POST", "/mediaitems/" + fileId, session, "{\"caption\":\"In 3D\"}");
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    waitInViewer("the photo's details", () -> opened.get().getMediaResult() != listed);
    waitInViewer("the 3D badge and the bottom bar", () -> badge.isShown() && pager.phoneBar.getHeight() > 0);
    touch(pager.getActivity(), badge);
    // The click on a page inside the pager runs once the clock moves on.
    Intent[] opened3d = new Intent[1];
    waitInViewer("the 3D viewer", () -> (opened3d[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    Intent started = opened3d[0];
    assertEquals(MpoViewerActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(MediaPagerFragment.getItemId(pager.getCurrentMediaItem()), started.getLongExtra("EXTRA_MEDIA_ITEM_ID", 0));
  }

  /** A protected photo's page, which can't be swiped, shows its drag hint under the photo, centred on it. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aProtectedPhotosDragHintIsCentredUnderIt() throws Exception {
    AndroidKeyStoreProvider.install();
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    String session = CloudSyncTest.signUp("hint@example.com", "secret1");
    CloudSyncTest.upload(session, "blue.jpg", jpeg(Color.BLUE));
    MediaPagerFragment pager = openFromHome("hint@example.com");
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    SecurityQuestionTest.protect(pager);
    SetSecurityQuestionFragment question = SecurityQuestionTest.setUpTheCode(pager);
    waitInViewer("the question done", () -> question.closed);
    CloudSyncTest.runActionService("ACTION_LOCK_MEDIA_ITEMS");
    // The page is bound anew for the protected photo, which can't be swiped from; its hint shows once the photo rests on it.
    View[] hint = new View[1];
    MediaImageView[] image = new MediaImageView[1];
    waitInViewer("the hint", () -> pager.getCurrentMediaItem().isProtected()
        && (image[0] = pager.pagerAdapter.findImageView(pager.pager, pager.currentItemId)).getCurrentPosition().width() > 0
        && (hint[0] = pager.pagerAdapter.findViewHolder(pager.pager, pager.currentItemId).dragAndDropHint).isActivated());
    int[] hintAt = new int[2], imageAt = new int[2];
    hint[0].getLocationInWindow(hintAt);
    image[0].getLocationInWindow(imageAt);
    assertEquals(imageAt[0] + image[0].getCurrentPosition().centerX(), hintAt[0] + hint[0].getWidth() / 2f, 1);
  }

  /** The viewer's page shows its photo: the phone's from its file, the cloud's from the server, as the user swipes between them. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void eachPageShowsItsPhotoFromThePhoneOrTheCloud() throws Exception {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    String session = CloudSyncTest.signUp("pages@example.com", "secret1");
    CloudSyncTest.upload(session, "blue.jpg", jpeg(Color.BLUE));
    // Taken after the cloud photo, so home shows it first.
    File phone = DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_0601.jpg", 1_717_236_000_000L);
    Files.write(phone.toPath(), jpeg(Color.GREEN));
    MediaPagerFragment pager = openFromHome("pages@example.com", 2);
    // Each page shown asks for its item's metadata; the cloud photo's brings its image URLs.
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");

    waitInViewer("the phone's photo", () -> showsColour(pager, Color.GREEN));
    showPage(pager, 1);
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    waitInViewer("the cloud's photo", () -> showsColour(pager, Color.BLUE));
  }

  /**
   * Home's cells have shown the phone's and the cloud's photos; in the viewer each draws on its page
   * as the user swipes to it, with no comments dot over it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void thePhotosHomeHasShownDrawOnTheirPages() throws Exception {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    String session = CloudSyncTest.signUp("shown@example.com", "secret1");
    CloudSyncTest.upload(session, "red.jpg", jpeg(Color.RED));
    CloudSyncTest.upload(session, "blue.jpg", jpeg(Color.BLUE));
    File phone = DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_0601.jpg", 1_717_236_000_000L);
    Files.write(phone.toPath(), jpeg(Color.GREEN));
    CloudSyncTest.logIn("shown@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = (HomeTimelineFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
    StandInUser.waitFor("the photos' cells", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Robolectric draws the window only now and then; each frame the list runs its step.
      home.getListView().computeScroll();
      return home.data != null && home.data.items.size() == 3 && home.data.items.stream().allMatch(item ->
          SyncManager.getInstance().getActiveSyncer().getMemoryCache().get(item.getImageSource().getKey()) != null);
    });

    home.onItemClick(home.data.items.get(0));
    ShadowChoreographer.setPaused(true);
    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
        shadowOf(sidebar).getNextStartedActivity()).setup().get();
    MediaPagerFragment pager = viewer.pagerFragment;
    Map<String, Integer> colours = Map.of("IMG_0601.jpg", Color.GREEN, "red.jpg", Color.RED, "blue.jpg", Color.BLUE);
    for (int page = 0; page < 3; page++) {
      pager.pager.setCurrentItem(page);
      waitInViewer("page " + page + "'s photo", () -> pager.getCurrentMediaItem() != null
          && showsColour(pager, colours.get(pager.getCurrentMediaItem().getFileName())));
      // The comments badge, a strip at the top, draws no dot over a photo that is no drive item's.
      MiDriveBadge badge = viewer.commentsBadge;
      assertTrue(badge.getHeight() > 0 && badge.getHeight() < pager.pager.getHeight() / 4);
      Bitmap drawn = Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888);
      badge.draw(new Canvas(drawn));
      assertTrue(drawn.sameAs(Bitmap.createBitmap(badge.getWidth(), badge.getHeight(), Bitmap.Config.ARGB_8888)));
    }
  }

  /** A cloud photo whose file is cut short shows the not-found backdrop on its page; the next page shows its photo. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aBrokenCloudPhotosPageShowsTheNotFoundBackdropAndTheNextItsPhoto() throws Exception {
    String session = CloudSyncTest.signUp("broken@example.com", "secret1");
    CloudSyncTest.upload(session, "blue.jpg", jpeg(Color.BLUE));
    CloudSyncTest.upload(session, "broken.jpg", java.util.Arrays.copyOf(jpeg(Color.RED), 40),
        ",\"encodedOn\":\"2024-05-02T10:00:00Z\"");
    MediaPagerFragment pager = openFromHome("broken@example.com", 2);
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    // Each page shown asks for its item's metadata, which brings its image URLs: the viewer opens
    // on the newer, broken photo, the blue one comes after it.
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    assertEquals("broken.jpg", pager.pagerAdapter.getEntry(0).getItem().getFileName());
    waitInViewer("the not-found backdrop", () -> pager.notFoundBackground != null
        && viewer.currentBackground.getDrawable() == pager.notFoundBackground);
    showPage(pager, 1);
    CloudSyncTest.runActionService("ACTION_REFRESH_METADATA");
    waitInViewer("the next page's photo", () -> showsColour(pager, Color.BLUE));
  }

  /**
   * Swipes to the page until the viewer is on its item: a reload from a page's metadata that lands
   * between the swipe and the render after it keeps the viewer on its item, as the user would see.
   */
  static void showPage(MediaPagerFragment pager, int page) {
    long item = pager.pagerAdapter.getEntry(page).getItemId();
    waitInViewer("page " + page, () -> {
      pager.pager.setCurrentItem(page, false);
      return pager.currentItemId == item;
    });
  }

  /** Whether the middle of the current page, as it is drawn, is the colour. */
  static boolean showsColour(MediaPagerFragment pager, int colour) {
    MediaImageView image = pager.pagerAdapter.findImageView(pager.pager, pager.currentItemId);
    if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
      return false;
    }
    Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    image.draw(new Canvas(drawn));
    return isColour(drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2), colour);
  }

  /** Whether the pixel is the colour, within what JPEG and a decode may change. */
  public static boolean isColour(int pixel, int colour) {
    return Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(colour)) < 40
        && Math.abs(Color.green(pixel) - Color.green(colour)) < 40 && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 40;
  }

  public static byte[] jpeg() {
    return jpeg(Color.TRANSPARENT);
  }

  /** A JPEG photo of one colour. */
  public static byte[] jpeg(int colour) {
    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  /**
   * Of two photos only on the phone, the first, deleted in the viewer, leaves the phone's
   * storage and media store once its notice has gone, and the second stays on the phone and in home;
   * a third, on the phone and in the cloud, freed through Free storage, leaves the phone and stays in the cloud.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhoneOnlyPhotoDeletedInTheViewerLeavesThePhone() throws Exception {
    DevicePhotoUploadTest.onDevice(RuntimeEnvironment.getApplication());
    String session = CloudSyncTest.signUp("phonedelete@example.com", "secret1");
    File[] photos = new File[3];
    for (int i = 0; i < 3; i++) {
      // Taken one after another, the first last, so home shows it first.
      photos[i] = DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_000" + i + ".jpg", 1_717_236_000_000L - i * 60_000);
    }
    MediaPagerFragment pager = openFromHome("phonedelete@example.com", 3);
    assertEquals("IMG_0000.jpg", pager.getCurrentMediaItem().getFileName());
    assertEquals("IMG_0002.jpg", pager.pagerAdapter.getEntry(2).getItem().getFileName());
    long third = pager.pagerAdapter.getEntry(2).getItemId();
    NotificationEntry entry = deleteAndLetTheNoticeHide(pager);
    assertEquals("1 item deleted from this device", entry.event.text.resolve(app).toString());
    StandInUser.waitFor("the first photo gone from the phone", () -> !photos[0].exists() && !inMediaStore(photos[0]));

    new UploadActionBuilder().setMediaItemIds(third).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    waitInViewer("the third photo uploaded", () -> atServer(session, "IMG_0002.jpg"));

    Robolectric.buildActivity(BriroTixUriActivity.class, BriroTixUriActivity.UriIntents.freeStorageIntent()).setup();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    FreeStorageFragment[] free = new FreeStorageFragment[1];
    waitInViewer("Free storage", () -> (free[0] = CollectionTagJobsTest.find(sidebar, FreeStorageFragment.class)) != null
        && free[0].actionButton.isEnabled() && free[0].actionButton.isShown());
    touch(sidebar, free[0].actionButton);
    DeleteFromDeviceDialog[] asked = new DeleteFromDeviceDialog[1];
    waitInViewer("the question", () -> (asked[0] = CollectionTagJobsTest.find(sidebar, DeleteFromDeviceDialog.class)) != null
        && asked[0].positiveButtonLayout.isShown() && asked[0].positiveButtonLayout.getWidth() > 0 && asked[0].contentView.getAlpha() == 1);
    touch(asked[0].getDialog().getWindow(), asked[0].positiveButtonLayout);
    CloudSyncTest.runActionService("ACTION_DELETE_MEDIA_ITEMS");
    StandInUser.waitFor("the third photo gone from the phone", () -> !photos[2].exists() && !inMediaStore(photos[2]));
    assertTrue(atServer(session, "IMG_0002.jpg"));

    assertTrue(photos[1].exists() && inMediaStore(photos[1]));
    SidebarActivity again = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment[] home = new HomeTimelineFragment[1];
    waitInViewer("home's two photos", () -> (home[0] = CollectionTagJobsTest.find(again, HomeTimelineFragment.class)) != null
        && home[0].data != null && home[0].data.items.size() == 2);
    assertTrue(home[0].data.items.stream().anyMatch(item -> "IMG_0001.jpg".equals(item.getFileName())));
  }

  /**
   * On a phone, a hold on a photo at home shows the selection's bar with its count and
   * Delete whole; its Delete takes a phone-only photo off the phone once the notice has gone (the
   * other stays) and a cloud photo off the server; Back leaves the selection and home's menu row shows.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void homesSelectionBarDeletesPhoneAndCloudPhotosAndBackLeavesIt() throws Exception {
    DevicePhotoUploadTest.onDevice(RuntimeEnvironment.getApplication());
    String session = CloudSyncTest.signUp("homedelete@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    File[] photos = new File[2];
    for (int i = 0; i < 2; i++) {
      photos[i] = DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_000" + i + ".jpg", 1_717_236_000_000L - i * 60_000);
    }
    CloudSyncTest.logIn("homedelete@example.com", "secret1");
    haveHadHomesTips();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();

    NotificationEntry entry = deleteAndLetTheNoticeHide(sidebar, holdOnHome(sidebar, "IMG_0000.jpg"));
    assertEquals("1 item deleted from this device", entry.event.text.resolve(app).toString());
    StandInUser.waitFor("the first photo gone from the phone", () -> !photos[0].exists() && !inMediaStore(photos[0]));
    deleteAndLetTheNoticeHide(sidebar, holdOnHome(sidebar, "beach.jpg"));
    StandInUser.waitFor("the cloud photo gone at the server", () -> !atServer(session, "beach.jpg"));

    holdOnHome(sidebar, "IMG_0001.jpg");
    sidebar.onBackPressed();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    waitInViewer("the selection left", () -> !home.isSelectionMode() && home.menuScroll.isShown()
        && !sidebar.findViewById(R.id.action_bar).isShown());
    assertTrue(photos[1].exists() && inMediaStore(photos[1]));
  }


  /** A new user closes home's upload tip by a touch; a delete from home's selection after it shows its undo notice, which goes. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void afterHomesUploadTipIsClosedADeletesNoticeShowsAndGoes() throws Exception {
    DevicePhotoUploadTest.onDevice(RuntimeEnvironment.getApplication());
    CloudSyncTest.signUp("uploadtip@example.com", "secret1");
    DevicePhotoUploadTest.cameraPhoto(RuntimeEnvironment.getApplication(), "IMG_0000.jpg", 1_717_236_000_000L);
    CloudSyncTest.logIn("uploadtip@example.com", "secret1");
    // A user who has had home's first two tips, as TimelineLoaderTest's upload tip tests start.
    TipPreferences tips = new TipPreferences(app);
    tips.setShowHome(false);
    tips.setShowHomeMultiselect(false);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home's upload tip", () -> CollectionTagJobsTest.find(sidebar, UploadTipDialog.class) != null
        && CollectionTagJobsTest.find(sidebar, UploadTipDialog.class).getDialog().isShowing());
    android.app.Dialog tip = CollectionTagJobsTest.find(sidebar, UploadTipDialog.class).getDialog();
    touch(tip.getWindow(), ((android.view.ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0));
    waitInViewer("the tip closed", () -> CollectionTagJobsTest.find(sidebar, UploadTipDialog.class) == null);

    NotificationEntry entry = deleteAndLetTheNoticeHide(sidebar, holdOnHome(sidebar, "IMG_0000.jpg"));
    assertEquals("1 item deleted from this device", entry.event.text.resolve(app).toString());
  }

  /** Holds the photo's cell on home; the selection bar's Delete, once it and the count "1 selected" show whole in the bar. */
  private static View holdOnHome(SidebarActivity sidebar, String name) {
    View[] cell = new View[1];
    waitInViewer(name + " on home", () -> {
      HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
      com.brirotix.ui.listview.ListView list = home.getListView();
      list.computeScroll();
      for (int i = 0; i < list.getChildCount(); i++) {
        if (((unnamed.ListItemRecord<?, ?>) list.getChildAt(i).getLayoutParams()).data instanceof MediaItem5 item && name.equals(item.getFileName())) {
          cell[0] = list.getChildAt(i);
        }
      }
      return cell[0] != null && cell[0].isShown() && cell[0].getHeight() > 0;
    });
    hold(sidebar, cell[0]);
    View bar = sidebar.findViewById(R.id.action_bar);
    View delete = bar.findViewById(R.id.edit_action_delete);
    android.widget.Spinner count = bar.findViewById(R.id.action_bar_spinner);
    android.graphics.Rect in = new android.graphics.Rect();
    waitInViewer("the bar's count and Delete", () -> bar.isShown() && count.getSelectedView() instanceof TextView title
        && "1 selected".equals(title.getText().toString()) && title.getLineCount() == 1
        && title.getGlobalVisibleRect(in) && in.width() == title.getWidth() && in.height() == title.getHeight()
        && delete.isShown() && delete.getGlobalVisibleRect(in) && in.width() == delete.getWidth() && in.height() == delete.getHeight()
        && delete.getHeight() >= 48 && in.bottom <= bar.getBottom());
    return delete;
  }

  /** Whether the media store holds the file. */
  private static boolean inMediaStore(File file) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
        null, MediaStore.Files.FileColumns.DATA + " = ?", new String[] {file.getPath()}, null)) {
      return c.moveToFirst();
    }
  }

  /**
   * A user who has had home's tips goes from home's menu row to Photos: the bar's title "Photos" shows; Back to home, where no
   * title shows over the menu row, then Videos: "Videos" shows, and a tap on it opens the navigation.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void afterHomePhotosShowsTheBarsTitle() throws Exception {
    CloudSyncTest.signUp("hometitle@example.com", "secret1");
    CloudSyncTest.logIn("hometitle@example.com", "secret1");
    haveHadHomesTips();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    TextView title = sidebar.findViewById(R.id.action_bar_sidebar_title);
    waitInViewer("home's Photos", () -> sidebar.findViewById(R.id.home_menu_photos) != null && sidebar.findViewById(R.id.home_menu_photos).isShown() && !title.isShown());
    touch(sidebar, sidebar.findViewById(R.id.home_menu_photos));
    waitInViewer("the bar's title", () -> title.isShown() && "Photos".equals(title.getText().toString()) && title.getAlpha() == 1f);

    View window = sidebar.getWindow().getDecorView();
    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    waitInViewer("home's Videos, no title over it", () -> sidebar.findViewById(R.id.home_menu_videos) != null && sidebar.findViewById(R.id.home_menu_videos).isShown() && !title.isShown());
    touch(sidebar, sidebar.findViewById(R.id.home_menu_videos));
    waitInViewer("the bar's title", () -> title.isShown() && "Videos".equals(title.getText().toString()) && title.getAlpha() == 1f);
    touch(sidebar, title);
    waitInViewer("the navigation", sidebar::isInNavigationMode);
  }

  /**
   * In a phone's window, the viewer's More > Add to midrive opens the drive chooser; a touch on "Shed" and on
   * Done puts the photo in Shed at the server, and the viewer is back whole: unscaled, its More shown and opened by a touch.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void addToMidriveFromTheViewerPutsThePhotoInTheChosenDrive() throws Exception {
    String session = CloudSyncTest.signUp("viewerdrive@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", jpeg());
    String shed = JsonParser.parseString(CloudSyncTest.json("POST", "/familydrive", session, "{\"name\":\"Shed\"}"))
        .getAsJsonObject().get("id").getAsString();
    MediaPagerFragment pager = openFromHome("viewerdrive@example.com");
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    ActionsDialog menu = touchMore(pager);
    touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.action_add_to_midrive));
    ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
    // Home's start of the viewer is among the activities started for a result before it.
    waitInViewer("the drive chooser", () -> (started[0] = shadowOf(viewer).getNextStartedActivityForResult()) != null
        && AddToMiDrivePhoneActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
    // The chooser covers the viewer, and ends back in it.
    opened.pause();
    ActivityController<AddToMiDrivePhoneActivity> chooser =
        Robolectric.buildActivity(AddToMiDrivePhoneActivity.class, started[0].intent).setup().visible();
    opened.stop();
    MiDriveJobsTest.chooseDrive(chooser.get(), "Shed");
    chooser.pause();
    shadowOf(viewer).receiveResult(started[0].intent, shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
    opened.restart().resume();
    chooser.stop().destroy();
    CloudSyncTest.runActionService("ACTION_ADD_TO_MI_DRIVE");
    String[] pages = new String[1];
    try {
      StandInUser.waitFor("the photo in Shed at the server", () -> {
        try {
          return (pages[0] = CloudSyncTest.call("GET", "/familydrive/" + shed + "/pages", session, null, null)).contains("beach.jpg");
        } catch (IOException e) {
          throw new AssertionError(e);
        }
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": Shed at the server was " + pages[0], e);
    }
    View content = viewer.findViewById(android.R.id.content);
    waitInViewer("the viewer whole, with More", () -> menu.getDialog() == null && !viewer.isFinishing()
        && content.getScaleX() == 1 && content.getScaleY() == 1 && pager.getMoreAction().view.isShown());
    touchMore(pager);
  }
}
