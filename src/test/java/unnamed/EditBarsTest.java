/*
 * Drives SidebarActivity in Robolectric against the server fixture to check selections' bottom
 * bars and selection counts in phone and tablet windows. Each test logs in and seeds the server
 * through the MiDriveJobsTest and CloudSyncTest helpers. It then builds a visible activity and
 * waits with waitInViewer for each screen before touching it. holdAPhoto finds and holds the first
 * shown photo cell. assertWhole uses collect to gather a bar's buttons, measures each shown one
 * against the list and window, and scans its text layout for broken words. tap touches a view by
 * id once it is at rest.
 */
package unnamed;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.midrive.list.AddToMiDrivePhoneActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bottom bars of the selections a user reaches on a phone. */
@RunWith(AppTestRunner.class)
public class EditBarsTest extends StandInServerFixture {

  /**
   * In a phone's window, a hold on a photo at home, in Photos, on a drive the user joined and (offline) on the
   * user's own drive shows the selection's bottom bar with each shown button whole in the window, its words unbroken,
   * under the list's cells; the own drive's Remove from MiDrive then asks to confirm.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void eachSelectionsBottomBarShowsItsButtonsWholeOnAPhone() throws Exception {
    // The logged-in user creates Trip through the chat navigator's create action. The query only
    // matches once the drive has a cloud id, so the wait covers the round trip to the server.
    String session = MiDriveJobsTest.logIn("bars@example.com");
    long sea = CloudSyncTest.upload(session, "sea.jpg", MediaViewerActivityTest.jpeg());
    ChatNavigator.navigateWith(RuntimeEnvironment.getApplication(), "create", new ActionArguments().setMiDriveName("Trip"));
    MiDriveJobsTest.runActions();
    String tripRow = "SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL AND mi_drive_name = 'Trip'";
    MiDriveJobsTest.waitFor(() -> MiDriveJobsTest.rows(tripRow) == 1);
    long trip = MiDriveJobsTest.longValue(tripRow);
    // Puts the uploaded sea photo into Trip through the bulk endpoint, whose body is a JSON array
    // of file ids.
    MiDriveJobsTest.call("PUT", "/familydrive/" + trip + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + sea + "}]"), session);
    // A second user owns Harbour, puts one photo in it and adds the logged-in user's address as a
    // contributor. That makes Harbour a joined drive and Trip the user's own.
    String bob = MiDriveJobsTest.signUp("barsbob@example.com").get("id").getAsString();
    long harbour = MiDriveJobsTest.call("POST", "/familydrive", MiDriveJobsTest.json("name", "Harbour"), bob).get("id").getAsLong();
    MiDriveJobsTest.call("PUT", "/familydrive/" + harbour + "/items/bulk", JsonParser.parseString("[{\"fileId\": "
        + CloudSyncTest.upload(bob, "boat.jpg", MediaViewerActivityTest.jpeg()) + "}]"), bob);
    MiDriveJobsTest.call("POST", "/familydrive/" + harbour + "/contributors", JsonParser.parseString("{\"emails\": [\"bars@example.com\"]}"), bob);
    // Loading the drive list brings Harbour into the local table. The join request needs Harbour's
    // local mi_drive_id, which is read once that row exists.
    new MiDriveListLoader(RuntimeEnvironment.getApplication(), true).startLoading();
    MiDriveJobsTest.waitFor(() -> MiDriveJobsTest.rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id = " + harbour) == 1);
    ChatNavigator.requestJoinById(RuntimeEnvironment.getApplication(), "join",
        MiDriveJobsTest.longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + harbour));
    MiDriveJobsTest.runActions();
    // visible() attaches the window so views are laid out and isShown can become true, which every
    // wait below depends on.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();

    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    holdAPhoto(sidebar, home.getListView());
    waitInViewer("home's bar", () -> home.editBar != null && home.editBar.isShown());
    assertWhole(sidebar, home.editBar, home.getListView());
    // Back leaves the selection. Waiting for home's menu to show again keeps the next touch from
    // landing before the bar is gone.
    sidebar.onBackPressed();
    waitInViewer("home without its selection", () -> !home.isSelectionMode() && home.menuScroll.isShown());

    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_photos));
    waitInViewer("Photos", () -> CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class).isResumed());
    EditablePhotoStacksFragment photos = CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class);
    holdAPhoto(sidebar, photos.getListView());
    waitInViewer("Photos' bar", () -> photos.editBar != null && photos.editBar.isShown());
    assertWhole(sidebar, photos.editBar, photos.getListView());
    sidebar.onBackPressed();

    sidebar.navigateToSection(NavigationSection.miDrive);
    // Offline, where a hold on a drive's photo selects it (online it drags it).
    MiDriveJobsTest.switchNetwork(null);
    for (String name : new String[] {"Harbour", "Trip"}) {
      // A one-element array lets the polling lambda hand the found row out.
      View[] row = new View[1];
      waitInViewer("the drive's row", () -> {
        View list = sidebar.findViewById(R.id.list);
        // computeScroll lets the list update its scroll position before each search for the row.
        list.computeScroll();
        row[0] = ThisDayLoaderTest.find(list, v -> v.getId() == R.id.phone_family_drive_name && v.isShown() && v.getHeight() > 0
            && name.equals(((android.widget.TextView) v).getText().toString()));
        return row[0] != null;
      });
      MediaViewerActivityTest.touch(sidebar, row[0]);
      waitInViewer("the drive", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
          && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).isResumed());
      DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
      holdAPhoto(sidebar, drive.getListView());
      waitInViewer("the drive's bar", () -> drive.selectionPresenter.editBarView != null && drive.selectionPresenter.editBarView.isShown());
      assertWhole(sidebar, drive.selectionPresenter.editBarView, drive.getListView());
      // Harbour comes first, so after its two backs Trip, the user's own drive, is the one left
      // open with its selection when the loop ends. The final Remove from MiDrive touch depends on
      // that.
      if (name.equals("Harbour")) {
        // Back leaves the selection, then the drive.
        sidebar.onBackPressed();
        sidebar.onBackPressed();
      }
    }
    // The owner's Remove from MiDrive asks to confirm.
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).selectionPresenter.removeFromMiDriveButton);
    waitInViewer("the confirmation", () -> CollectionTagJobsTest.find(sidebar, RemoveFromMiDriveDialog.class) != null
        && CollectionTagJobsTest.find(sidebar, RemoveFromMiDriveDialog.class).positiveButtonLayout.isShown());
  }

  /** In Photos of three photos, a hold shows "1 selected", a tap on a second photo "2 selected", a tap on it again "1 selected". */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void photosCountsOnlyTheSelectedPhotos() throws Exception {
    String session = MiDriveJobsTest.logIn("count@example.com");
    // Each upload uses a differently coloured JPEG, named by the colour's int value, so the three
    // photos are distinct.
    for (int colour : new int[] {Color.RED, Color.GREEN, Color.BLUE}) {
      CloudSyncTest.upload(session, colour + ".jpg", MediaViewerActivityTest.jpeg(colour));
    }
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home's Photos", () -> sidebar.findViewById(R.id.home_menu_photos).isShown());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_photos));
    waitInViewer("Photos", () -> CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class).isResumed());
    ListView list = CollectionTagJobsTest.find(sidebar, EditablePhotoStacksFragment.class).getListView();
    List<View> cells = new ArrayList<>();
    // The list is emptied on each poll so a retry doesn't count the same cell twice, and the wait
    // ends only at exactly three cells.
    waitInViewer("three photos", () -> {
      list.computeScroll();
      cells.clear();
      // Gathers every shown photo's cell (the test adds and so never matches).
      ThisDayLoaderTest.find(list, v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0
          && ((MediaItemView) v).getViewState() != null && ((MediaItemView) v).getViewState().item.getMediaItemId() != null
          && !cells.add(v));
      return cells.size() == 3;
    });
    // Idles the main looper for a second so the count can update, then reads the text of the
    // action bar spinner's selected view.
    Supplier<String> selected = () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      Spinner count = sidebar.findViewById(R.id.action_bar).findViewById(R.id.action_bar_spinner);
      return ((TextView) count.getSelectedView()).getText().toString();
    };

    MediaViewerActivityTest.hold(sidebar, cells.get(0));
    assertEquals("1 selected", selected.get());
    MediaViewerActivityTest.touch(sidebar, cells.get(1));
    assertEquals("2 selected", selected.get());
    // A second tap on the same photo takes it out of the selection.
    MediaViewerActivityTest.touch(sidebar, cells.get(1));
    assertEquals("1 selected", selected.get());
  }

  /** Holds the first photo the list shows, once it shows one. */
  private static void holdAPhoto(SidebarActivity sidebar, ListView list) {
    // A one-element array lets the wait's lambda pass the cell out. The match skips hidden or
    // zero-height views, and cells with no view state or no media item id.
    View[] cell = new View[1];
    waitInViewer("a photo", () -> {
      list.computeScroll();
      cell[0] = ThisDayLoaderTest.find(list, v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0
          && ((MediaItemView) v).getViewState() != null && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
      return cell[0] != null;
    });
    MediaViewerActivityTest.hold(sidebar, cell[0]);
  }

  /**
   * Each shown button of the bar lies whole in the window, under the list (which keeps its room), and no line of its
   * words ends inside a word.
   */
  private static void assertWhole(SidebarActivity sidebar, View bar, View list) {
    // Waits until no layout is pending, so the positions and text layouts read below are final.
    waitInViewer("the bar laid out", () -> !bar.isLayoutRequested());
    View window = sidebar.getWindow().getDecorView();
    int[] at = new int[2];
    list.getLocationInWindow(at);
    // This is the list's bottom edge in window coordinates, and every shown button must start at
    // or below it.
    int listBottom = at[1] + list.getHeight();
    assertTrue("the list's room", list.getHeight() > 0);
    List<View> buttons = new ArrayList<>();
    collect(bar, buttons);
    for (View button : buttons) {
      // Hidden buttons are skipped, so a bar may hold buttons it doesn't show.
      if (!button.isShown()) continue;
      button.getLocationInWindow(at);
      // Each failure message carries the button's text, position and size.
      String what = ((Button) button).getText() + " at " + at[0] + "," + at[1] + " " + button.getWidth() + "x" + button.getHeight();
      assertTrue(what + " whole in the window under the list", at[0] >= 0 && at[1] >= listBottom
          && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
      Layout layout = ((Button) button).getLayout();
      CharSequence text = layout.getText();
      // Every line but the last is checked at its end offset, and if the characters on both sides
      // are letters the wrap split a word. For example, "Remove" wrapped as "Rem" and "ove" ends
      // the line at the o, right after the m, and fails. A wrap after a space passes.
      for (int i = 0; i < layout.getLineCount() - 1; i++) {
        int end = layout.getLineEnd(i);
        assertFalse(what + " breaks a word", Character.isLetter(text.charAt(end - 1)) && Character.isLetter(text.charAt(end)));
      }
    }
  }

  private static void collect(View view, List<View> into) {
    if (view instanceof Button) into.add(view);
    // Walks the tree depth first in child order and adds each Button it finds. A view that isn't a
    // group has no children, so the loop ends at once for it.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
  }

  /**
   * On a phone, a finger held still on shell, beside cliff and under meadow on home, selects shell alone: the
   * selection's bar comes over home's list and leaves the photos under the finger. Add to mi drive then puts shell alone
   * in the drive touched in the chooser.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aStillHoldOnAHomePhotoSelectsItAlone() throws Exception {
    // Shed is created and given its cloud id first, because the server query at the end uses that
    // id. The three photos are uploaded after it.
    String session = MiDriveJobsTest.logIn("still@example.com");
    ChatNavigator.navigateWith(RuntimeEnvironment.getApplication(), "create", new ActionArguments().setMiDriveName("Shed"));
    MiDriveJobsTest.runActions();
    String shedRow = "SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL AND mi_drive_name = 'Shed'";
    MiDriveJobsTest.waitFor(() -> MiDriveJobsTest.rows(shedRow) == 1);
    long shed = MiDriveJobsTest.longValue(shedRow);
    for (String name : new String[] {"cliff.jpg", "meadow.jpg", "shell.jpg"}) {
      CloudSyncTest.upload(session, name, MediaViewerActivityTest.jpeg());
    }
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    View[] shell = new View[1];
    waitInViewer("shell on home", () -> {
      home.getListView().computeScroll();
      // Shell is found by file name, not by position, so the hold lands on it whichever cells its
      // neighbours take.
      shell[0] = ThisDayLoaderTest.find(home.getListView(), v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0
          && ((MediaItemView) v).getViewState() != null && "shell.jpg".equals(((MediaItemView) v).getViewState().item.getFileName()));
      return shell[0] != null;
    });

    MediaViewerActivityTest.hold(sidebar, shell[0]);
    // A second of looper time lets the selection count settle before the spinner is read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Spinner count = sidebar.findViewById(R.id.action_bar).findViewById(R.id.action_bar_spinner);
    assertEquals("1 selected", ((TextView) count.getSelectedView()).getText().toString());
    // The button is touched only once it is both shown and enabled.
    waitInViewer("home's Add to mi drive", () -> home.addToMiDriveButton.isShown() && home.addToMiDriveButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, home.addToMiDriveButton);
    // The chooser's pull-to-refresh logo draws frame after frame while it shows: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    // The chooser is built from the intent the sidebar started for a result when Add to mi drive
    // was touched.
    AddToMiDrivePhoneActivity add = Robolectric.buildActivity(AddToMiDrivePhoneActivity.class,
        shadowOf(sidebar).getNextStartedActivityForResult().intent).setup().get();
    MiDriveJobsTest.chooseDrive(add, "Shed");
    MiDriveJobsTest.runActions();
    List<String> inShed = new ArrayList<>();
    // Polls the drive's pages on the server and gathers every item's media name across all pages.
    // The list is rebuilt on each poll, and the wait ends as soon as any item arrives. The assert
    // below then sees exactly what had been added by that point.
    MiDriveJobsTest.waitFor(() -> {
      inShed.clear();
      for (JsonElement page : MiDriveJobsTest.call("GET", "/familydrive/" + shed + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages")) {
        for (JsonElement item : page.getAsJsonObject().getAsJsonArray("items")) {
          inShed.add(item.getAsJsonObject().getAsJsonObject("mediaItem").get("name").getAsString());
        }
      }
      return !inShed.isEmpty();
    });
    assertEquals(List.of("shell.jpg"), inShed);
  }

  /**
   * On a 960x600 tablet, home is the home with its section menu, as on a phone (the tablet home screen is the
   * tablet picker's): its photo lies whole in the window, under no banner, and a touch on it opens the viewer; its menu
   * opens MiDrive, Favorites, Device folders and the account, each with its bar, whose title opens the navigation, whose
   * Home brings home back.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aTabletsHomeOpensAPhotoAndEachSectionAndComesBackByTouch() throws Exception {
    String session = MiDriveJobsTest.logIn("tablethome@example.com");
    CloudSyncTest.upload(session, "sea.jpg", MediaViewerActivityTest.jpeg());
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    View window = sidebar.getWindow().getDecorView();
    // Looks up home afresh on each call and returns null while home is missing or not resumed.
    // That lets the same supplier be used again each time a section returns to home.
    Supplier<View> photo = () -> {
      HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
      if (home == null || !home.isResumed()) return null;
      home.getListView().computeScroll();
      return ThisDayLoaderTest.find(home.getListView(), v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0
          && ((MediaItemView) v).getViewState() != null && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
    };
    waitInViewer("home's photo", () -> photo.get() != null);
    int[] at = new int[2];
    photo.get().getLocationInWindow(at);
    // The photo's window position plus its size must fall fully inside the decor view's width and
    // height.
    assertTrue("the photo whole in the window", at[0] >= 0 && at[1] >= 0
        && at[0] + photo.get().getWidth() <= window.getWidth() && at[1] + photo.get().getHeight() <= window.getHeight());
    // A search of the whole window for a shown banner_layout view must find nothing.
    assertTrue("no banner", ThisDayLoaderTest.find(window, v -> v.getId() == R.id.banner_layout && v.isShown()) == null);
    MediaViewerActivityTest.touch(sidebar, photo.get());
    // After a short idle, the next activity started for a result must be the media viewer.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(com.brirotix.mediaviewer.MediaViewerActivity.class.getName(),
        shadowOf(sidebar).getNextStartedActivityForResult().intent.getComponent().getClassName());

    // menu and screens are parallel arrays in which the i-th menu entry must open the i-th
    // fragment class. Both must keep the same length and order.
    int[] menu = {R.id.home_menu_midrive_layout, R.id.home_menu_favorites, R.id.home_menu_device_folders, R.id.home_menu_account};
    Class<?>[] screens = {MiDriveTabletListFragment.class, FavoritesFragment.class, FolderTabsFragment.class, AccountSettingsContentFragment.class};
    for (int i = 0; i < menu.length; i++) {
      tap(sidebar, menu[i]);
      Class<?> screen = screens[i];
      // The pattern-matching instanceof is false for null, so the wait also covers the screen not
      // being found yet.
      waitInViewer(screen.getSimpleName(), () -> CollectionTagJobsTest.find(sidebar, screen) instanceof androidx.fragment.app.Fragment f && f.isResumed());
      // In each section the bar's title opens the navigation and its Home entry returns. Home's
      // photo must show again before the next menu entry is tried.
      tap(sidebar, R.id.action_bar_sidebar_title);
      tap(sidebar, R.id.navigation_menu_home);
      waitInViewer("home's photo again", () -> photo.get() != null);
    }
  }

  /** Touches the view once it shows, at rest. */
  private static void tap(SidebarActivity sidebar, int id) {
    // The id's resource entry name labels the wait, and the 100 ms idle after the touch lets it
    // take effect.
    MediaViewerActivityTest.touchAtRest(sidebar, sidebar.getResources().getResourceEntryName(id), () -> sidebar.findViewById(id));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }
}
