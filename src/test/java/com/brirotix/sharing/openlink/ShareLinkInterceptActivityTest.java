/*
 * Opens shared links the way a tap in another app does and checks what the intercept screen shows.
 * Each test signs up an owner at the test server and uploads items through CloudSyncTest's
 * helpers. It then creates a share key whose shortUrl is the link, logs the app in as a second
 * account, and builds ShareLinkInterceptActivity_ from a browsable VIEW intent. Waits go through
 * StandInUser.waitFor, which runs the main looper; tests that need layout or drawing also move the
 * looper's clock in 20 ms steps. open builds the screen for a link to given items, and shows
 * samples the colour at the centre of a drawn view.
 */
package com.brirotix.sharing.openlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.playback.video.VideoPlayerActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.SharedCollectionFragment;

@RunWith(AppTestRunner.class)
public class ShareLinkInterceptActivityTest extends StandInServerFixture {

  /**
   * An 8 by 8 solid blue bitmap compressed as JPEG at quality 90, small but decodable, so the
   * server and app treat it as a real photo.
   */
  private static byte[] jpeg() {
    Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    return jpeg.toByteArray();
  }

  @Test
  public void aLinkToAPhotoShowsThePhoto() throws Exception {
    String ann = CloudSyncTest.signUp("ann@example.com", "secret1");
    long fileId = CloudSyncTest.upload(ann, "harbour.jpg", jpeg());
    // The owner's session posts a MEDIAITEM share of the one file id; the answer's shortUrl is the
    // link the app receives.
    String link = JsonParser.parseString(CloudSyncTest.json("POST", "/share/key", ann,
        "{\"brirotixContentType\":\"MEDIAITEM\",\"contentId\":" + fileId + "}")).getAsJsonObject().get("shortUrl").getAsString();
    // A second account opens the link, so the screen shows someone else's shared item, not one of
    // its own.
    CloudSyncTest.signUp("bob@example.com", "secret1");
    CloudSyncTest.logIn("bob@example.com", "secret1");

    // The link tapped in another app: a browsable VIEW that the manifest resolves to the app.
    Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    // The default-category resolution must land on the generated ShareLinkInterceptActivity_
    // class, the one built below.
    assertEquals(ShareLinkInterceptActivity_.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    // The same link with /s/ swapped for /help/ must resolve to no activity at all, so the intent
    // filter does not claim every path on the host.
    assertNull(RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("/s/", "/help/"))), 0));
    ShareLinkInterceptActivity screen = Robolectric.buildActivity(ShareLinkInterceptActivity_.class, tapped).setup().get();

    // The single-item fragment tag appears once the link's items have been fetched and shown; the
    // wait gives up after twenty seconds.
    StandInUser.waitFor("the shared photo", () -> screen.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_ITEM_FRAGMENT") != null);
    // The shared state's first item must be the uploaded file, matched by its cloud id.
    assertEquals(fileId, (long) screen.getSharedState().items.get(0).getCloudId());
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aLinkToFourPhotosShowsTheirGridDownToTheKeepBar() throws Exception {
    String cat = CloudSyncTest.signUp("cat@example.com", "secret1");
    StringBuilder ids = new StringBuilder();
    for (int i = 0; i < 4; i++) {
      // The ids are joined with commas, so for file ids 5, 6, 7 and 8 the builder holds 5,6,7,8,
      // which becomes the contentIds array.
      ids.append(i > 0 ? "," : "").append(CloudSyncTest.upload(cat, "harbour" + i + ".jpg", jpeg()));
    }
    String link = JsonParser.parseString(CloudSyncTest.json("POST", "/share/key", cat,
        "{\"brirotixContentType\":\"MEDIAITEM\",\"contentIds\":[" + ids + "]}")).getAsJsonObject().get("shortUrl").getAsString();
    CloudSyncTest.signUp("dan@example.com", "secret1");
    CloudSyncTest.logIn("dan@example.com", "secret1");

    ShareLinkInterceptActivity screen = Robolectric.buildActivity(ShareLinkInterceptActivity_.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)).setup().get();
    // Laid out in the frames that come as the clock moves, the photos' grid takes the room down to
    // the keep bar, which stands at the window's bottom.
    View keep = screen.findViewById(R.id.keep_item_button);
    StandInUser.waitFor("the shared photos and the keep bar", () -> {
      // idleFor moves the looper's clock, so frame callbacks due in the next 20 ms run; a plain
      // idle would only run tasks already due.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      // A positive height shows the keep bar has been laid out, not just made visible.
      return screen.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_COLLECTION_FRAGMENT") != null && keep.isShown() && keep.getHeight() > 0;
    });
    View grid = ((SharedCollectionFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_COLLECTION_FRAGMENT")).getListView();
    int[] gridAt = new int[2];
    int[] keepAt = new int[2];
    grid.getLocationInWindow(gridAt);
    keep.getLocationInWindow(keepAt);
    // The keep bar's bottom edge in window coordinates must equal the content view's height, which
    // puts it at the window's bottom.
    assertEquals(screen.findViewById(android.R.id.content).getHeight(), keepAt[1] + keep.getHeight());
    // The grid's bottom edge must meet the top of bottom_bar_layout, with no gap or overlap.
    assertEquals(screen.findViewById(R.id.bottom_bar_layout).getTop(), gridAt[1] + grid.getHeight());
    // The grid shows the four photos' cells, whole in the window above the keep bar, with their pictures.
    StandInUser.waitFor("the four photos' cells with their pictures", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      // computeScroll lets any pending scroll step run before the cells' positions are read.
      grid.computeScroll();
      int cells = 0;
      for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
        View cell = ((ViewGroup) grid).getChildAt(i);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // A cell counts only if it is a shown MediaItemView with its bitmap loaded and lies wholly
        // inside the grid: from x 0 to the grid's width, and between the grid's top and bottom in
        // window coordinates.
        if (cell instanceof MediaItemView && cell.isShown() && ((MediaItemView) cell).getBitmap() != null
            && cell.getWidth() > 0 && at[0] >= 0 && at[0] + cell.getWidth() <= grid.getWidth()
            && cell.getHeight() > 0 && at[1] >= gridAt[1] && at[1] + cell.getHeight() <= gridAt[1] + grid.getHeight()) {
          cells++;
        }
      }
      // Exactly four whole cells are needed; a cell cut off by the keep bar does not count.
      return cells == 4;
    });
  }
  /** A link to one photo shows its picture, and a link to two shows both pictures, drawn in the window. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void linksToOnePhotoAndToTwoShowTheirPictures() throws Exception {
    String eve = CloudSyncTest.signUp("eve@example.com", "secret1");
    // The two photos are plain red and plain green, so each one's picture can be told apart by
    // colour alone.
    long red = CloudSyncTest.upload(eve, "red.jpg", MediaViewerActivityTest.jpeg(Color.RED));
    long green = CloudSyncTest.upload(eve, "green.jpg", MediaViewerActivityTest.jpeg(Color.GREEN));
    CloudSyncTest.signUp("fay@example.com", "secret1");
    CloudSyncTest.logIn("fay@example.com", "secret1");

    // A single item goes as contentId; the link to two goes as a contentIds array and opens the
    // collection grid instead.
    ShareLinkInterceptActivity one = open(eve, "\"contentId\":" + red);
    // The wait passes once the single item's view has red at its centre.
    StandInUser.waitFor("the photo's picture", () -> shows(one.findViewById(R.id.shared_item)).contains(Color.RED));
    ShareLinkInterceptActivity two = open(eve, "\"contentIds\":[" + red + "," + green + "]");
    StandInUser.waitFor("the two photos' pictures", () -> {
      View grid = ((SharedCollectionFragment) two.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_COLLECTION_FRAGMENT")).getListView();
      grid.computeScroll();
      // Colours from every grid cell are pooled, so red and green may come from any two cells in
      // either order.
      java.util.Set<Integer> colours = new java.util.HashSet<>();
      for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
        colours.addAll(shows(((ViewGroup) grid).getChildAt(i)));
      }
      return colours.contains(Color.RED) && colours.contains(Color.GREEN);
    });
  }

  /** A link to a video: a touch on its play icon starts the player on the video's row, with the link's key. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aLinkToAVideoPlaysTheVideo() throws Exception {
    String eve = CloudSyncTest.signUp("eve@example.com", "secret1");
    // The extra fields add a fileType of videos to the upload's JSON; the bytes are plain text,
    // not a playable video.
    long walk = CloudSyncTest.upload(eve, "walk.mp4", "a walk".getBytes(), ",\"fileType\":\"videos\"");
    CloudSyncTest.signUp("fay@example.com", "secret1");
    CloudSyncTest.logIn("fay@example.com", "secret1");

    ShareLinkInterceptActivity screen = open(eve, "\"contentId\":" + walk);
    // The play icon must be shown and laid out before it can be touched; the clock moves 20 ms per
    // poll so frames run.
    StandInUser.waitFor("the play icon", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      View play = screen.findViewById(R.id.play_icon);
      return play != null && play.isShown() && play.getHeight() > 0;
    });
    MediaViewerActivityTest.touch(screen, screen.findViewById(R.id.play_icon));
    // The touch's started activity is read from Robolectric's record instead of being launched.
    Intent started = shadowOf(screen).getNextStartedActivity();
    assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
    // The player gets the link's key as the shareKey extra, taken from the screen's shared state.
    assertEquals(screen.getSharedState().key, started.getStringExtra("shareKey"));
    // The player reads the row its uri names: the shared video's.
    try (Cursor row = screen.getContentResolver().query(started.getData(), new String[] {"media_item_cloud_id"}, null, null, null)) {
      assertTrue(row.moveToFirst());
      assertEquals(walk, row.getLong(0));
    }
  }

  /** The link of eve's items opened as a tap on it does, the clock moving a frame. */
  private static ShareLinkInterceptActivity open(String session, String items) throws Exception {
    // items is spliced into the share request after the content type, e.g. "contentId":42 for one
    // item or "contentIds":[1,2] for two.
    String link = JsonParser.parseString(CloudSyncTest.json("POST", "/share/key", session,
        "{\"brirotixContentType\":\"MEDIAITEM\"," + items + "}")).getAsJsonObject().get("shortUrl").getAsString();
    // setup takes the activity through create, start and resume, as a launch from the tapped link
    // would.
    return Robolectric.buildActivity(ShareLinkInterceptActivity_.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)).setup().get();
  }

  /** The colours, red or green, at the middle of the view as it is drawn; none while it is not laid out. */
  private static java.util.List<Integer> shows(View view) {
    // Moving the clock 20 ms first lets pending layout and image loading run before the view is
    // measured.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    // An empty list for a missing or unlaid-out view makes the caller's wait poll again instead of
    // failing.
    if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
      return java.util.List.of();
    }
    // The view is drawn into a bitmap of its own size; real pixels come from the native graphics
    // mode that the test using this helper sets.
    Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    // The sample is the centre pixel, e.g. (160, 100) for a 320 by 200 view.
    int middle = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    // Each of red and green that isColour matches at that pixel is kept, so the list holds zero,
    // one or two colours.
    return java.util.stream.Stream.of(Color.RED, Color.GREEN).filter(colour -> MediaViewerActivityTest.isColour(middle, colour)).toList();
  }
  /** While a shown photo's link reloads on a change of the media rows (as a sync makes), the screen's item stays. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aShownPhotoStaysWhileItsLinkReloads() throws Exception {
    String gil = CloudSyncTest.signUp("gil@example.com", "secret1");
    long red = CloudSyncTest.upload(gil, "red.jpg", jpeg());
    CloudSyncTest.signUp("hal@example.com", "secret1");
    CloudSyncTest.logIn("hal@example.com", "secret1");
    ShareLinkInterceptActivity screen = open(gil, "\"contentId\":" + red);
    StandInUser.waitFor("the shared photo", () -> screen.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_ITEM_FRAGMENT") != null);

    // A change on the media items uri, as a sync sends, makes the screen reload its link.
    screen.getContentResolver().notifyChange(unnamed.CollectionSortColumns.MEDIA_ITEMS.uri, null);
    // idle runs the main-looper work that the change notification has already posted.
    shadowOf(Looper.getMainLooper()).idle();
    // For two seconds of wall time the item count is checked again and again; it must stay at one
    // throughout, not drop while the reload runs.
    for (long until = System.currentTimeMillis() + 2000; System.currentTimeMillis() < until; ) {
      assertEquals(1, screen.getSharedState().items.size());
    }
  }
}
