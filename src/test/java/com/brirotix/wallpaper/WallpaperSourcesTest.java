/*
 * Tests how media items, collections and device folders become the live wallpaper's sources and
 * how the wallpaper screens show them. Most tests write rows straight into the active sync
 * database, start a request through DialogBuilder or a click, run the queued actions with
 * runActions, and then poll a bit of the row's state column. WallpaperService.items is static
 * state that several tests read after their actions. The remaining tests drive the settings
 * switches on a small screen, bind the wallpaper service as the system would to read its window
 * flags, and render through showWallpaper into the in-memory Screen to check the drawn pixels.
 */
package com.brirotix.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MiDriveJobsTest.runActions;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Switch;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AccountManager;
import unnamed.DialogBuilder;
import unnamed.DiscoverActions;
import unnamed.DiscoverFragment;
import unnamed.FragmentFinder;
import unnamed.MediaItem5;
import unnamed.MiDriveJobsTest;
import unnamed.ThisDayLoaderTest;
import unnamed.ServiceLocator;
import unnamed.WallpaperController;
import unnamed.WallpaperModel;
import unnamed.WallpaperPreferences;
import unnamed.WallpaperSelectionFragment;
import unnamed.WallpaperService;
import unnamed.WallpaperSurface;

@RunWith(AppTestRunner.class)
public class WallpaperSourcesTest extends StandInServerFixture {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * The database is fetched once per test instance, and every state helper and row insert goes
   * through it.
   */
  private final SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();

  /**
   * Reads the state column of one media_items row. The row must exist, since the first row's value
   * is read without checking moveToFirst.
   */
  private int state(long id) {
    try (Cursor cursor = db.rawQuery("SELECT state FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(id)})) {
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
  }

  @Test
  public void anItemSetAsLiveWallpaperIsTheWallpapersNextImage() throws Exception {
    // Two plain items are inserted, each with state 0, so that item 3 can show that only the
    // requested item gains the bit.
    for (long id : new long[] {3, 4}) {
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      row.put("state", 0);
      db.insertOrThrow("media_items", null, row);
    }

    // What the viewer's "set as live wallpaper" sends for its current item.
    new DialogBuilder().setType(2).setIds(4).setEnabled(true).create().start(app);
    runActions();
    // Polls for up to 5 seconds, idling the main looper and sleeping 50 ms between reads, until
    // bit 2048 of item 4's state is set. At the deadline the loop just stops, and the assertions
    // below report what it found.
    long deadline = System.currentTimeMillis() + 5000;
    while ((state(4) & 2048) == 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }

    // The bit is masked out on its own, so other state bits already present do not affect the
    // checks.
    assertEquals(2048, state(4) & 2048);
    assertEquals(0, state(3) & 2048);
    // With item 4 the only flagged item, it is the one the wallpaper takes next.
    MediaItem5 next = WallpaperService.nextItem();
    assertEquals(4L, (long) next.getId());

    // Taken off the wallpaper again, the item loses its source flag.
    new DialogBuilder().setType(2).setIds(4).setEnabled(false).start(app);
    runActions();
    // The same polling as above, now waiting for bit 2048 to clear.
    deadline = System.currentTimeMillis() + 5000;
    while ((state(4) & 2048) != 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue((state(4) & 2048) == 0);
  }

  /** The collection "Holiday" (31), which holds the photo 21 at path. */
  private void addHolidayCollection(File path) {
    ContentValues item = new ContentValues();
    item.put("media_item_id", 21L);
    item.put("media_item_media_type", 1);
    item.put("state", 12);
    item.put("media_item_local_file_path", path.getAbsolutePath());
    db.insertOrThrow("media_items", null, item);
    ContentValues collection = new ContentValues();
    collection.put("_id", 31L);
    collection.put("name", "Holiday");
    collection.put("state", 0);
    db.insertOrThrow("collections", null, collection);
    ContentValues member = new ContentValues();
    member.put("collection_id", 31L);
    member.put("media_item_id", 21L);
    member.put("state", 0);
    db.insertOrThrow("collection_items", null, member);
  }

  /**
   * Reads one state value from any table. The table and column names are spliced into the SQL,
   * while the id is bound as a parameter; the first matching row is read.
   */
  private int state(String table, String stateColumn, String idColumn, long id) {
    try (Cursor cursor = db.rawQuery("SELECT " + stateColumn + " FROM " + table + " WHERE " + idColumn + " = ?", new String[] {String.valueOf(id)})) {
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
  }

  /** The thumbnail of the selection tab's row of that name, whole in the list as the phone's window lays it out. */
  private static View row(ListView list, String name) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    list.computeScroll();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      TextView label = row.findViewById(R.id.label);
      if (label != null && name.contentEquals(label.getText()) && row.getHeight() > 0 && row.getY() >= 0 && row.getY() + row.getHeight() <= list.getHeight()) {
        // The thumbnail is returned rather than the row, because the tests read its checked state
        // and click it.
        return list.getChildAt(i).findViewById(R.id.thumbnail);
      }
    }
    return null;
  }

  @Test
  public void theSelectionTabSetsAndClearsTheSourcesItLists() throws Exception {
    addHolidayCollection(new File(app.getFilesDir(), "holiday.jpg"));
    ContentValues folder = new ContentValues();
    folder.put("device_folder_id", 41L);
    folder.put("device_folder_name", "Camera");
    folder.put("device_folder_local_photo_count", 1);
    // A source already, so its row starts checked.
    folder.put("device_folder_state", 4096);
    db.insertOrThrow("device_folders", null, folder);

    // What the settings' wallpaper row runs; the screen opens on its Selection tab.
    ListView list = selectionList();
    // Both rows must be fully on screen before their checked states are compared.
    StandInUser.waitFor("the sources listed", () -> row(list, "Holiday") != null && row(list, "Camera") != null);
    assertFalse(((MediaItemView) row(list, "Holiday")).isChecked());
    assertTrue(((MediaItemView) row(list, "Camera")).isChecked());

    // Each click flips its source: Holiday goes from unchecked to set, and Camera from checked to
    // cleared.
    row(list, "Holiday").performClick();
    row(list, "Camera").performClick();
    runActions();
    // The collection gains bit 128 in its state, and the folder loses the bit 4096 it started
    // with.
    StandInUser.waitFor("the collection set and the folder cleared", () -> (state("collections", "state", "_id", 31) & 128) != 0
        && (state("device_folders", "device_folder_state", "device_folder_id", 41) & 4096) == 0);
    // The collection's only photo, item 21, is now first in the wallpaper's list.
    assertEquals(21L, (long) WallpaperService.items.get(0).getId());
  }

  /** Unticked again, the collection's photo leaves the wallpaper's turn (a double tap shows the list's next). */
  @Test
  public void anUntickedCollectionsPhotoLeavesTheWallpaper() throws Exception {
    addHolidayCollection(new File(app.getFilesDir(), "holiday.jpg"));
    ListView list = selectionList();
    // The collection is first set and then unset, and the test waits on the database after each
    // click so the two requests do not overlap.
    StandInUser.waitFor("the sources listed", () -> row(list, "Holiday") != null);
    row(list, "Holiday").performClick();
    runActions();
    StandInUser.waitFor("the collection set", () -> (state("collections", "state", "_id", 31) & 128) != 0);

    row(list, "Holiday").performClick();
    runActions();
    StandInUser.waitFor("the collection cleared", () -> (state("collections", "state", "_id", 31) & 128) == 0);
    // No item left in the wallpaper's list may be the collection's photo.
    for (MediaItem5 item : WallpaperService.items) {
      assertNotEquals(21L, (long) item.getId());
    }
  }

  /** From home's settings, the Settings tab's scrolling and Wi-Fi rows read their words, and a touch on each turns its setting off and on. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theSettingsSwitchesReadTheirWordsAndATouchTurnsThemOffAndOn() {
    // The screen size qualifier keeps the window small, so the wallpaper row and the switches have
    // to fit or be scrolled into view.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    MediaViewerActivityTest.waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_account));
    MediaViewerActivityTest.waitInViewer("the settings", () -> sidebar.findViewById(R.id.account_wallpaper_settings) != null
        && sidebar.findViewById(R.id.account_wallpaper_settings).getHeight() > 0);
    View row = sidebar.findViewById(R.id.account_wallpaper_settings);
    ((ScrollView) sidebar.findViewById(R.id.account_settings_scrollable_panel)).scrollTo(0, row.getTop());
    MediaViewerActivityTest.touch(sidebar, row);
    // The settings screen is built from the intent the sidebar started, since Robolectric does not
    // launch it by itself.
    WallpaperSettingsActivity screen = Robolectric.buildActivity(WallpaperSettingsActivity_.class,
        shadowOf(sidebar).getNextStartedActivity()).setup().visible().get();
    MediaViewerActivityTest.touch(screen, screen.findViewById(R.id.tab_wallpaper_settings));
    WallpaperPreferences settings = new WallpaperPreferences(app);
    // The scrolling effect last: turned on, it shows its alert over the screen.
    int[][] rows = {{R.id.wallpaper_settings_wifi_switch, R.string.wallpaper_settings_wifi_only},
        {R.id.wallpaper_settings_scrolling_switch, R.string.wallpaper_settings_scrolling_effect_alert_title}};
    for (int[] switchAndWords : rows) {
      Switch toggle = screen.findViewById(switchAndWords[0]);
      // The array is reused on each poll to receive the switch's position in the window.
      int[] at = new int[2];
      // The tab's touch scrolls the pager to the settings page, a step each frame the window draws.
      MediaViewerActivityTest.waitInViewer("the switch shown", () -> {
        screen.findViewById(R.id.viewPager).computeScroll();
        toggle.getLocationInWindow(at);
        // An x of 0 in the window is taken as the pager having come to rest on the settings page.
        return toggle.isShown() && at[0] == 0;
      });
      assertEquals(app.getString(switchAndWords[1]), toggle.getText().toString());
      // The switch must be at least 48 dp tall, which is 96 px at a density of 2, and its bottom
      // must lie within the window's decor view.
      assertTrue(toggle.getHeight() >= 48 * app.getResources().getDisplayMetrics().density
          && at[1] + toggle.getHeight() <= screen.getWindow().getDecorView().getHeight());
      // The preference to check is chosen by the switch's id, so the loop serves both rows.
      BooleanSupplier setting = switchAndWords[0] == R.id.wallpaper_settings_wifi_switch ? settings::isWifiOnly : settings::isScrollingEffectEnabled;
      // Both settings start on; one touch turns the setting off and a second touch turns it back
      // on.
      assertTrue(setting.getAsBoolean());
      MediaViewerActivityTest.touch(screen, toggle);
      assertFalse(setting.getAsBoolean());
      MediaViewerActivityTest.touch(screen, toggle);
      assertTrue(setting.getAsBoolean());
    }
  }

  /** The Selection tab's list, the screen opened as the settings' wallpaper row opens it. */
  private static ListView selectionList() {
    // Starts the settings screen as the wallpaper row does, then builds it from the application's
    // next started activity and finds its selection fragment.
    DiscoverActions.openWallpaperSettings();
    WallpaperSettingsActivity screen = Robolectric.buildActivity(WallpaperSettingsActivity_.class,
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
    WallpaperSelectionFragment selection = (WallpaperSelectionFragment) FragmentFinder.findFragment(
        screen.getSupportFragmentManager(), f -> f instanceof WallpaperSelectionFragment);
    return selection.getView().findViewById(R.id.wallpaper_sources_collections_list);
  }

  /** Shown on the home screen, the wallpaper's window takes the touches that reach it, so a double tap gets to it. */
  @Test
  public void theWallpapersWindowTakesTouches() throws Exception {
    com.brirotix.wallpaper.WallpaperService service = Robolectric.setupService(com.brirotix.wallpaper.WallpaperService.class);
    // A dynamic proxy stands in for the system's connection: asBinder returns a fresh Binder and
    // every other method returns null.
    IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(IWallpaperConnection.class.getClassLoader(),
        new Class<?>[] {IWallpaperConnection.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder() : null);
    IBinder window = new Binder();
    // Attaches an engine through the service's binder interface with the wallpaper window type,
    // not as a preview, and with a requested size of 20 by 40 for the given window token.
    IWallpaperService.Stub.asInterface(service.onBind(new Intent(android.service.wallpaper.WallpaperService.SERVICE_INTERFACE)))
        .attach(connection, window, WindowManager.LayoutParams.TYPE_WALLPAPER, false, 20, 40, new Rect(), Display.DEFAULT_DISPLAY,
            WallpaperManager.FLAG_SYSTEM, null);
    // Lets the work queued on the main looper by the attach run before the engine is read.
    shadowOf(Looper.getMainLooper()).idle();

    // Reflection into the platform service's active engines, which are keyed by the window token,
    // reaches the engine and its window layout.
    Object engine = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getField(service, "mActiveEngines")).get(window), "mEngine");
    WindowManager.LayoutParams layout = ReflectionHelpers.getField(engine, "mLayout");
    // The touchable flag must be clear so that the window receives touches.
    assertEquals(0, layout.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  /** The wallpaper's surface: it draws into a bitmap of 20 by 40. */
  public static final class Screen implements SurfaceHolder {
    public final Bitmap pixels = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
    public void addCallback(Callback callback) {}
    public void removeCallback(Callback callback) {}
    public boolean isCreating() { return false; }
    public void setType(int type) {}
    public void setFixedSize(int width, int height) {}
    public void setSizeFromLayout() {}
    public void setFormat(int format) {}
    public void setKeepScreenOn(boolean screenOn) {}
    public Canvas lockCanvas() { return new Canvas(pixels); }
    public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
    public void unlockCanvasAndPost(Canvas canvas) {}
    public Rect getSurfaceFrame() { return new Rect(0, 0, 20, 40); }
    public Surface getSurface() { return null; }
  }

  /** Red, within what a decode through the image cache may change. */
  private static boolean isRed(int pixel) {
    // The loose bounds accept small colour shifts from encoding and decoding, yet still reject any
    // other colour.
    return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
  }

  /** The renderer of a wallpaper engine, built and shown as the engine does (engines need the system's binding). */
  public static WallpaperController showWallpaper(Screen screen) {
    // The model is built first and handed to the controller. setCallback then links the model back
    // to that renderer, and the calls that follow go in the order of load start, size and
    // visibility. The returned renderer lets callers hide it, show it or destroy it later.
    Context app = RuntimeEnvironment.getApplication();
    WallpaperModel model = new WallpaperModel(app, new WallpaperPreferences(app), false);
    WallpaperController renderer = new WallpaperController(new WallpaperSurface(app, screen, false), model, false);
    model.setCallback(renderer);
    renderer.onLoadStarted();
    renderer.onSizeChanged(20, 40);
    renderer.onVisibilityChanged(true);
    return renderer;
  }

  /**
   * Native graphics mode makes bitmaps hold real pixels, which the red checks depend on.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aCollectionChosenAsSourceIsDrawnByTheWallpaper() throws Exception {
    // A 10 by 10 all-red PNG serves as the collection's photo, so any drawn pixel of it is red.
    Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    red.eraseColor(Color.RED);
    File photo = new File(app.getFilesDir(), "red.png");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      red.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Native graphics start on the test's thread, as the image loads decode on others.
    BitmapFactory.decodeFile(photo.getAbsolutePath());
    addHolidayCollection(photo);

    // Images change without a fade (the transition setting "none"), so a drawn image is whole.
    new WallpaperPreferences(app).setFadeTransition(0);
    // With no sources yet, the wallpaper shows nothing and goes on.
    Screen screen = new Screen();
    WallpaperController preview = showWallpaper(screen);
    shadowOf(Looper.getMainLooper()).idle();
    // Waits until the request made with no sources has finished, so that the collection's request
    // starts on its own.
    StandInUser.waitFor("the first request", () -> !WallpaperService.isRequestPending());

    // What the collection menu's "add to live wallpaper" sends.
    new DialogBuilder().create().setType(3).setIds(31).setEnabled(true).start(app);
    runActions();
    // The wallpaper's list gains the collection's items once the queued action has run.
    StandInUser.waitFor("the collection's items", () -> !WallpaperService.items.isEmpty());
    // The renderer is hidden and shown again after the items arrive, and only then is the photo
    // expected on the surface.
    preview.onVisibilityChanged(false);
    preview.onVisibilityChanged(true);
    // Pixel (10, 20) is the centre of the 20 by 40 surface.
    StandInUser.waitFor("the photo drawn", () -> isRed(screen.pixels.getPixel(10, 20)));

    // Closing the preview empties the list; once the photo's display time is over, the wallpaper
    // takes the next image from the collection again.
    preview.onDestroy();
    assertTrue(WallpaperService.items.isEmpty());
    // A last change time of 0 puts the previous change at the epoch, so the display time counts as
    // over.
    new WallpaperPreferences(app).setLastImageChangeTimeMillis(0);
    Screen wallpaper = new Screen();
    showWallpaper(wallpaper);
    StandInUser.waitFor("the photo drawn again", () -> isRed(wallpaper.pixels.getPixel(10, 20)));
  }

  /**
   * Signed in on a phone with live wallpapers and no wallpaper yet, Discover's wallpaper card's button opens the wallpaper
   * screen once, as the card's own handler opens its settings, and Back returns to Discover.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theWallpaperCardOpensTheWallpaperScreenOnce() throws Exception {
    // The wallpaper card needs the device to report the live wallpaper feature.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
    // Clearing the shared instance gives the log-in below a fresh AccountManager for this test's
    // application.
    AccountManager.instance = null;
    StandInUser.logIn(app, AppTestRunner.server, "wallcard@example.com", "secret1");
    // blockingGet waits for the availability check, so home opens with its result already known.
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    // Home's menu strip slides Discover out from under the account button, a step each frame the window draws.
    MediaViewerActivityTest.waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_videos) != null
        && sidebar.findViewById(R.id.home_menu_videos).isShown());
    // Lets home's opening animations finish before the menu strip is swiped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    // A swipe of 80 px to the left on the strip brings Discover into reach.
    MiDriveJobsTest.swipe(sidebar, sidebar.findViewById(R.id.home_menu_videos), -80);
    MediaViewerActivityTest.touchAtRest(sidebar, "Discover", () -> {
      sidebar.findViewById(R.id.home_menu).computeScroll();
      return sidebar.findViewById(R.id.home_menu_discover);
    });
    MediaViewerActivityTest.waitInViewer("the cards", () -> sidebar.findViewById(R.id.discover_features_pager) != null
        && sidebar.findViewById(R.id.discover_features_pager).isShown());
    // A swipe of 200 px to the left on the pager moves it towards the wallpaper card.
    MiDriveJobsTest.swipe(sidebar, sidebar.findViewById(R.id.discover_features_pager), -200);
    // The pager slides to the card a step each frame the window draws.
    MediaViewerActivityTest.touchAtRest(sidebar, "Set wallpaper", () -> {
      sidebar.findViewById(R.id.discover_features_pager).computeScroll();
      View button = ThisDayLoaderTest.find(sidebar.findViewById(R.id.discover_features_pager),
          v -> v instanceof android.widget.Button && "Set wallpaper".contentEquals(((android.widget.Button) v).getText()));
      Rect seen = new Rect();
      // The button is accepted only once its visible rectangle is as wide as the button itself,
      // that is, not cut off at either side of the pager.
      return button != null && button.getGlobalVisibleRect(seen) && seen.width() == button.getWidth() ? button : null;
    });

    List<Intent> started = new ArrayList<>();
    // Drains every started activity, so that a second start of the same screen would be counted.
    for (Intent next; (next = shadowOf(sidebar).getNextStartedActivity()) != null; ) {
      started.add(next);
    }
    // The list of started intents serves as the failure message when the count is not exactly one.
    assertEquals(started.toString(), 1, started.size());
    assertTrue(started.get(0).getBooleanExtra("EXTRA_START_FROM_SETTINGS", false));
    WallpaperSettingsActivity screen = Robolectric.buildActivity(WallpaperSettingsActivity_.class, started.get(0)).setup().visible().get();
    MediaViewerActivityTest.waitInViewer("the wallpaper screen", () -> screen.findViewById(R.id.viewPager) != null
        && screen.findViewById(R.id.viewPager).isShown());
    // Back finishes the wallpaper screen, and Discover's fragment is still visible in the sidebar
    // beneath it.
    screen.onBackPressed();
    assertTrue(screen.isFinishing());
    assertTrue(FragmentFinder.findFragment(sidebar.getSupportFragmentManager(), f -> f instanceof DiscoverFragment && f.isVisible()) != null);
  }
}
