package com.brirotix.picker;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.touch;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MiDriveJobsTest.runActions;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.picker.dropbox.DropboxImportActivity_;
import com.brirotix.picker.facebook.FacebookImportActivity_;
import com.brirotix.picker.flickr.view.FlickrImportActivity;
import com.brirotix.picker.flickr.view.auth.FlickrAuthActivity;
import com.brirotix.picker.googlephotos.view.GooglePhotosImportActivity;
import com.brirotix.picker.tablet.TabletPickerActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddToCollectionBuilder;
import unnamed.AlbumsAdapter;
import unnamed.ChatNavigator;
import unnamed.CollectionTagJobsTest;
import unnamed.ItemTypeRegistry;
import unnamed.ServiceLocator;
import unnamed.DropboxAuthManager;
import unnamed.DropboxImportHelper;
import unnamed.SelectionState;
import unnamed.FileRepository;
import unnamed.PhotoStacksFragment;
import unnamed.VideoStacksFragment;
import unnamed.ServiceManager;
import unnamed.TabletHomeFragment;
import unnamed.TabletPickerFragment;

/** Each import screen opens, signed in to the app, and goes on to its outside service's sign-in. */
@RunWith(AppTestRunner.class)
public class ImportScreensTest extends StandInServerFixture {

  private static <T extends Activity> T open(Class<T> screen, String email) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser.logIn(app, AppTestRunner.server, email, "secret1");
    T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  @Test
  public void dropboxSignsInThroughTheBrowsersRedirectAndTheChosenFolderIsImported() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "dropbox@example.test", "secret1");
    AppTestRunner.server.putDropboxEntry("/Camera Uploads/beach.jpg", false);
    AppTestRunner.server.putDropboxEntry("/Screenshots/shot.png", false);
    // The app's delayed services, the import handler among them, start three seconds in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    ActivityController<DropboxImportActivity_> controller = Robolectric.buildActivity(DropboxImportActivity_.class, new Intent(app, DropboxImportActivity_.class)).setup();
    DropboxImportActivity_ screen = controller.get();
    StandInUser.waitFor("the link dialog", () -> screen.listFragment.getChildFragmentManager().findFragmentByTag("AUTH_REQUIRED_DIALOG") != null);
    DialogFragment dialog = (DialogFragment) screen.listFragment.getChildFragmentManager().findFragmentByTag("AUTH_REQUIRED_DIALOG");
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent signIn = shadowOf(screen).getNextStartedActivity();
    assertEquals("www.dropbox.com", signIn.getData().getHost());

    // Dropbox sends the browser to the app's redirect address with the token; the platform starts
    // what the manifest names for it, and the import screen comes back.
    controller.pause().stop();
    String token = AppTestRunner.server.issueDropboxToken();
    Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getData().getQueryParameter("redirect_uri")
        + "#access_token=" + token + "&token_type=bearer&uid=7")).addCategory(Intent.CATEGORY_BROWSABLE);
    ActivityInfo answer = app.getPackageManager().resolveActivity(redirect, 0).activityInfo;
    assertTrue(Robolectric.buildActivity(Class.forName(answer.name).asSubclass(Activity.class), redirect).setup().get().isFinishing());
    controller.restart().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(token, DropboxAuthManager.getInstance().getAccessToken());

    // The folder list, laid out in the window as the screen shows it, holds the Dropbox's folders,
    // each in the window with its tick; the user touches one's tick, and Done sends the import with the token. The list's loading logo draws a frame after
    // each frame, so frames come only as the clock moves; the loader's answer waits for the frame.
    ShadowChoreographer.setPaused(true);
    View window = screen.getWindow().getDecorView();
    int width = window.getWidth();
    int height = window.getHeight();
    ArrayList<View> row = new ArrayList<>();
    StandInUser.waitFor("the folder row", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      window.layout(0, 0, width, height);
      window.findViewById(com.brirotix.R.id.list).computeScroll();
      window.findViewsWithText(row, "Camera Uploads", View.FIND_VIEWS_WITH_TEXT);
      return !row.isEmpty();
    });
    window.findViewsWithText(row, "Screenshots", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(2, row.size());
    for (View folder : row) {
      assertWhollyShown(folder);
      assertWhollyShown(((View) folder.getParent()).findViewById(com.brirotix.R.id.folder_check_mark));
    }
    View tick = ((View) row.get(0).getParent()).findViewById(com.brirotix.R.id.folder_check_mark);
    touch(screen, tick);
    StandInUser.waitFor("the ticked folder counted", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return "1 selected".equals(((TextView) window.findViewById(com.brirotix.R.id.selection_bar_text)).getText().toString());
    });
    ArrayList<View> done = new ArrayList<>();
    window.findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
    assertTrue(progressOfTheImportSentBy(done.get(0), user).contains("NOT_STARTED"));
  }

  /**
   * What the server tells of the import that a tap on Done sends: the import handler outlives each
   * test's app, with the imports of the tests before it in the same sandbox.
   */
  private static String progressOfTheImportSentBy(View done, StandInUser user) throws Exception {
    ServiceManager imports = ServiceManager.getInstance(RuntimeEnvironment.getApplication());
    int before = imports.progressRecords.getItems().size();
    done.performClick();
    StandInUser.waitFor("the kept import", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return imports.progressRecords.getItems().size() > before;
    });
    return user.getText("/import/" + imports.progressRecords.getItems().get(before).requestId + "/progress");
  }

  /** Fails unless the view lies wholly within the window. */
  private static void assertWhollyShown(View view) {
    Rect shown = new Rect();
    assertTrue(view + " at " + shown, view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
  }

  /**
   * Waits for the albums that the screen lists, checks their titles and that each row lies in the
   * window, picks the first and taps Done: the progress of the import that Done sent.
   */
  private static String progressOfTheAlbumImportSentBy(Activity screen, RecyclerView albums, StandInUser user, String... titles) throws Exception {
    StandInUser.waitFor("the albums", () -> albums.getAdapter().getItemCount() == titles.length);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (int i = 0; i < titles.length; i++) {
      AlbumsAdapter.AlbumViewHolder row = (AlbumsAdapter.AlbumViewHolder) albums.findViewHolderForAdapterPosition(i);
      assertEquals(titles[i], row.titleView.getText().toString());
      assertWhollyShown(row.itemView);
    }
    albums.findViewHolderForAdapterPosition(0).itemView.performClick();
    ArrayList<View> done = new ArrayList<>();
    screen.getWindow().getDecorView().findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT);
    assertTrue(done.get(0).isEnabled());
    return progressOfTheImportSentBy(done.get(0), user);
  }

  @Test
  public void facebookStartsFacebooksLogIn() throws Exception {
    FacebookImportActivity_ screen = open(FacebookImportActivity_.class, "facebook@example.test");

    assertEquals(FacebookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    assertFalse(screen.isFinishing());
  }

  @Test
  @Config(shadows = GoogleSignIn.class)
  public void googlePhotosImportsTheAlbumPickedFromTheChosenAccountsAlbums() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "google@example.test", "secret1");
    // The app's delayed services, the import handler among them, start three seconds in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    GooglePhotosImportActivity screen = Robolectric.buildActivity(GooglePhotosImportActivity.class, new Intent(app, GooglePhotosImportActivity.class)).setup().get();
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", chooser.getAction());

    // Google issues the chosen account a token, for which its album feed lists the account's albums.
    GoogleSignIn.tokens.put("ann@gmail.test", "gtoken");
    AppTestRunner.server.putGoogleAlbum("gtoken", "5001", "Holidays", 3);
    AppTestRunner.server.putGoogleAlbum("gtoken", "5002", "Birthdays", 2);
    shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("authAccount", "ann@gmail.test"));

    // The user picks an album and confirms with Done.
    assertTrue(progressOfTheAlbumImportSentBy(screen, screen.fragment.albumList, user, "Holidays", "Birthdays").contains("NOT_STARTED"));
    assertTrue(screen.isFinishing());
  }

  /** Google Play services' sign-in, which Robolectric lacks: the token Google issued each account on the device. */
  @Implements(GoogleAuthUtil.class)
  public static class GoogleSignIn {
    static final Map<String, String> tokens = new HashMap<>();

    @Implementation
    protected static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
      if (!tokens.containsKey(account.name)) {
        throw new GoogleAuthException("BadAuthentication");
      }
      return tokens.get(account.name);
    }
  }

  @Test
  public void flickrSignsInThroughTheBrowsersCallbackAndThePickedAlbumIsImported() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "flickr@example.test", "secret1");
    AppTestRunner.server.putFlickrAlbum("ann", "7201", "Trip", 4);
    // The app's delayed services, the import handler among them, start three seconds in.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    ActivityController<FlickrImportActivity> controller = Robolectric.buildActivity(FlickrImportActivity.class, new Intent(app, FlickrImportActivity.class)).setup();
    FlickrImportActivity screen = controller.get();
    StandInUser.waitFor("the authorize dialog", () -> screen.fragment.getChildFragmentManager().findFragmentByTag("auth_dialog") != null);
    Fragment dialog = screen.fragment.getChildFragmentManager().findFragmentByTag("auth_dialog");
    dialog.getView().findViewById(com.brirotix.R.id.base_dialog_positive_button_layout).performClick();
    StandInUser.waitFor("the sign-in screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
    ActivityController<FlickrAuthActivity> signIn = Robolectric.buildActivity(FlickrAuthActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    Uri page = shadowOf(signIn.get()).getNextStartedActivity().getData();
    assertEquals("/services/oauth/authorize", page.getPath());
    controller.pause().stop();
    signIn.pause().stop();

    // Ann agrees on Flickr's page, which sends the browser to the app's callback; the platform
    // brings it to the running single-task sign-in screen that the manifest names for it.
    Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(AppTestRunner.server.authorizeFlickr(page.getQueryParameter("oauth_token"), "ann")))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    ActivityInfo answer = app.getPackageManager().resolveActivity(callback, 0).activityInfo;
    assertEquals(FlickrAuthActivity.class.getName(), answer.name);
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, answer.launchMode);
    signIn.newIntent(callback).restart().resume();
    assertTrue(signIn.get().isFinishing());
    controller.restart().resume();

    // Ann's albums are listed; she picks one and confirms with Done.
    assertTrue(progressOfTheAlbumImportSentBy(screen, screen.fragment.albumList, user, "Trip").contains("NOT_STARTED"));
  }

  @Test
  public void theTabletPickerShowsTheHomeListToPickFrom() throws Exception {
    TabletPickerActivity screen = open(TabletPickerActivity.class, "tablet@example.test");
    TabletPickerFragment picker = (TabletPickerFragment) screen.getCurrentFragment();

    assertTrue(picker.getChildRoute() instanceof TabletHomeFragment);
  }

  @Test
  @Config(qualifiers = "w960dp-h600dp")
  public void theTabletPickersHomeShowsNoBannerWithoutAnAd() throws Exception {
    TabletPickerActivity screen = open(TabletPickerActivity.class, "tabletbanner@example.test");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View home = ((TabletPickerFragment) screen.getCurrentFragment()).getChildRoute().getView();
    // The picker's home never shows an ad (shouldShowBanner is false), so its banner's CLOSE button lies over no ad.
    assertFalse("the banner shows with no ad", home.findViewById(com.brirotix.R.id.banner_layout).isShown());
  }

  /**
   * On a tablet, Walks' Add items, Add from the app opens the picker, whose Home, Photos and Videos menus each show
   * their word, the shown page's menu drawn apart from the others; a touch on Photos opens the Photos page and marks Photos,
   * and one on Videos likewise.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void theTabletPickersMenusShowTheirWordsAndMarkTheShownPage() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "tabletmenus@example.test", "secret1");
    String[] names = {"rock.jpg", "sand.jpg", "sea.jpg", "cliff.jpg", "dune.jpg", "pier.jpg", "shell.jpg"};
    for (String name : names) {
      user.upload(name, "photos", MediaViewerActivityTest.jpeg(android.graphics.Color.GREEN));
    }
    android.database.sqlite.SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();
    java.util.function.Function<String, Integer> rows = sql -> {
      try (android.database.Cursor cursor = db.rawQuery(sql, null)) {
        return cursor.moveToFirst() ? cursor.getInt(0) : 0;
      }
    };
    ServiceLocator.from(app).getSyncManager().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    StandInUser.waitFor("the seven photos", () -> rows.apply("SELECT COUNT(*) FROM media_items") == 7);
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    StandInUser.waitFor("Walks", () -> rows.apply("SELECT COUNT(*) FROM collections WHERE name = 'Walks'") == 1);
    new AddToCollectionBuilder().setCollectionIds(rows.apply("SELECT _id FROM collections WHERE name = 'Walks'"))
        .setMediaItemIds(rows.apply("SELECT media_item_id FROM media_items WHERE media_item_file_name = 'rock.jpg'"),
            rows.apply("SELECT media_item_id FROM media_items WHERE media_item_file_name = 'sand.jpg'")).startAddToCollection(app);
    runActions();
    StandInUser.waitFor("Walks' two", () -> rows.apply("SELECT COUNT(*) FROM collection_items") == 2);

    TabletPickerActivity screen = CollectionTagJobsTest.toTabletPicker(Robolectric.buildActivity(SidebarActivity.class).setup().get());
    android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(960, 600, android.graphics.Bitmap.Config.ARGB_8888);
    TabletPickerFragment picker = (TabletPickerFragment) screen.getCurrentFragment();
    View window = screen.getWindow().getDecorView();
    // The colours of the menu's row as drawn last: its ground beside the word, and how many colours the row holds.
    java.util.function.Function<View, String> drawnRow = menu -> {
      int[] at = new int[2];
      menu.getLocationInWindow(at);
      java.util.Set<Integer> seen = new java.util.HashSet<>();
      for (int x = at[0]; x < at[0] + menu.getWidth(); x++) {
        seen.add(drawn.getPixel(x, at[1] + menu.getHeight() / 2));
      }
      return "#" + Integer.toHexString(drawn.getPixel(at[0] + 4, at[1] + menu.getHeight() / 2)) + (seen.size() > 1 ? " with its word" : " blank");
    };
    View[] menus = {picker.homeMenu, picker.photosMenu, picker.videosMenu};
    String[] words = {"Home", "Photos", "Videos"};
    Class<?>[] pages = {TabletHomeFragment.class, PhotoStacksFragment.class, VideoStacksFragment.class};
    String[] marked = new String[1];
    for (int page = 0; page < 3; page++) {
      if (page > 0) {
        touch(screen, menus[page]);
      }
      int at = page;
      List<String> menuRows = new ArrayList<>();
      try {
        // Each menu shows its word; the shown page's menu alone is drawn in the marked colours, the same on each page.
        waitInViewer(words[page] + "'s page with its menu marked", () -> {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
          drawn.eraseColor(0);
          window.draw(new android.graphics.Canvas(drawn));
          menuRows.clear();
          for (int i = 0; i < 3; i++) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, words[i], View.FIND_VIEWS_WITH_TEXT);
            menuRows.add(words[i] + (found.contains(menus[i]) ? "" : " (no word)") + ": " + drawnRow.apply(menus[i]));
          }
          String mark = drawnRow.apply(menus[at]);
          String other = drawnRow.apply(menus[(at + 1) % 3]);
          List<String> expected = new ArrayList<>();
          for (int i = 0; i < 3; i++) {
            expected.add(words[i] + ": " + (i == at ? mark : other));
          }
          return pages[at].isInstance(picker.getChildRoute()) && expected.equals(menuRows) && mark.endsWith(" with its word")
              && other.endsWith(" with its word") && !mark.equals(other) && (at == 0 || mark.equals(marked[0]));
        });
      } catch (AssertionError e) {
        throw new AssertionError(e.getMessage() + ": " + picker.getChildRoute() + ", " + menuRows, e);
      }
      marked[0] = drawnRow.apply(menus[page]);
    }
  }
}
