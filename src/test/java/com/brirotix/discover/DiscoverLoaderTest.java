package com.brirotix.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager;
import unnamed.BaseItem;
import unnamed.ContentRow;
import unnamed.DiscoverFragment;
import unnamed.DiscoverMapFragment;
import unnamed.DiscoverSearchFragment;
import unnamed.JsonUtil;
import unnamed.LevelItem;
import unnamed.MenuFactory;
import unnamed.NavigationSection;
import unnamed.PageSource;
import unnamed.PlacesListItem;
import unnamed.RowWriter;
import unnamed.SearchResults;
import unnamed.ServiceLocator;
import unnamed.SyncResult;
import unnamed.TagItemsRefresher;
import unnamed.TagItemsResponse;
import unnamed.TagsSchema;

/**
 * The discover screen's places (DiscoverLoader) and its search (DiscoverSearchFragment), over the
 * tags and tag items as the app's tag sync writes them, opened from the home screen.
 */
@RunWith(AppTestRunner.class)
public class DiscoverLoaderTest extends StandInServerFixture {

  /**
   * Writes the server's tag list as the tags refresh (RefreshTagListAction) does, then each tag's
   * items as the refresh of changed tags (TagItemsRefresher) does: tag i gets the photo i + 100.
   */
  static void syncTags(Application app, ContentRow... tags) throws Exception {
    // The tag item responses are parsed here, one per tag in the same order, so the sync task
    // below pairs them by index.
    List<TagItemsResponse> items = new ArrayList<>();
    for (ContentRow tag : tags) {
      // For cloud id 3 the JSON holds one PHOTO with fileId 103.
      items.add(JsonUtil.fromJson("{\"mediaItems\":[{\"fileId\":" + (tag.cloudId + 100) + ",\"mediaType\":\"PHOTO\"}]}", TagItemsResponse.class));
    }
    ServiceLocator.from(app).getSyncManager().submit(context -> {
      // The tag rows are written first, in their own transaction, since each tag's local id is
      // looked up by its cloud id afterwards.
      context.runInTransaction(new RowWriter(List.of(tags)));
      for (int i = 0; i < tags.length; i++) {
        long tagId = TagsSchema.openTable(context.getDatabase()).where(TagsSchema.tagCloudId.eq(tags[i].cloudId)).queryLong(TagsSchema.tagId);
        TagItemsResponse tagItems = items.get(i);
        // Each tag's items are written in a separate transaction by a refresher bound to that
        // tag's local id.
        context.runInTransaction((db, callback) -> new TagItemsRefresher(tagId).refreshTagItemsInDatabase(db, callback, TagItemsResponse.toItems(tagItems)));
      }
      return SyncResult.Ok;
    });
  }

  /** The discover screen, opened from the home screen of an app that skipped the log-in. */
  static DiscoverFragment openDiscover(Application app) throws InterruptedException {
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
    AccountManager.getInstance(app).logout();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    // With a condition that is never true, waitFor always runs its full 20 rounds, about one
    // second of main-looper idling, and serves as a fixed pause for the screens to settle.
    waitFor(() -> false);
    sidebar.navigateToSection(NavigationSection.discover);
    waitFor(() -> false);
    // The discover fragment is the first child of the route fragment, which is the sidebar
    // manager's first fragment.
    return (DiscoverFragment) sidebar.getSupportFragmentManager().getFragments().get(0)
        .getChildFragmentManager().getFragments().get(0);
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // At most 20 rounds, each idling the main looper and sleeping 50 ms, so about 1 s in all; it
    // returns quietly when the condition still fails.
    for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  @Test
  public void showsThePlacesOfTheLevelMostOfThemShare() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Paris, Lyon and Berlin share 30 as their fifth value, France has 20 and party 0; only the
    // three are expected, sorted by name.
    syncTags(app,
        new ContentRow(1, "France", 1, 5, 20, 46.0, 2.0, null),
        new ContentRow(2, "Paris", 1, 3, 30, 48.8, 2.3, null),
        new ContentRow(3, "Lyon", 1, 1, 30, 45.7, 4.8, null),
        new ContentRow(4, "Berlin", 1, 1, 30, 52.5, 13.4, null),
        new ContentRow(5, "party", 0, 2, 0, 0, 0, null));
    // The screens check that the cloud takes this client (BaseRouteFragment.refreshAppState).
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();

    DiscoverFragment discover = openDiscover(app);
    StandInUser.waitFor("the tags", () -> discover.tags != null);

    List<String> places = new ArrayList<>();
    // Places are gathered from every PlacesListItem among the page items, in the order shown.
    for (PageSource item : discover.tags.items) {
      if (item instanceof PlacesListItem) {
        for (LevelItem place : ((PlacesListItem) item).getPlaces()) {
          places.add(place.getName());
        }
      }
    }
    assertEquals(List.of("Berlin", "Lyon", "Paris"), places);
  }

  @Test
  public void listsThePlacesPhotosWereTakenInAndOpensTheirMap() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "places@example.com", "secret1");
    // Each upload carries the position, country and city in its EXIF and XMP metadata, from which
    // the places are built.
    user.upload("paris.jpg", "photos", photo(48.85, 2.35, "France", "Paris"));
    user.upload("lyon.jpg", "photos", photo(45.76, 4.84, "France", "Lyon"));
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.discover);
    // Polled until the places item lists both cities; places and shown return null until then, so
    // the condition never throws.
    StandInUser.waitFor("places", () -> places(shown(sidebar)) != null && places(shown(sidebar)).getPlaces().size() == 2);
    PlacesListItem places = places(shown(sidebar));
    List<String> names = new ArrayList<>();
    for (LevelItem place : places.getPlaces()) {
      names.add(place.getName());
    }
    // The names come back sorted, Lyon before Paris, though Paris was uploaded first.
    assertEquals(List.of("Lyon", "Paris"), names);

    // The map needs Play services, which this device lacks: the map action offers to get them.
    ((DiscoverFragment) shown(sidebar)).showPlacesResult(places.getPlaces());
    shadowOf(Looper.getMainLooper()).idle();
    // The discover screen stays shown, with the error dialog on top of it instead of a map.
    assertTrue(shown(sidebar) instanceof DiscoverFragment);
    assertNotNull(sidebar.getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog"));
    // The places' map itself opens, on the map fragment as it shows without them.
    ((DiscoverFragment) shown(sidebar)).navigateTo(MenuFactory.discover.forPlaces(DiscoverMapFragment.boundsOf(places.getPlaces())));
    StandInUser.waitFor("map", () -> shown(sidebar) instanceof DiscoverMapFragment);
    // The map fragment has a view, so the map screen was laid out.
    assertNotNull(((DiscoverMapFragment) shown(sidebar)).mapFragment.getView());
  }

  /** A JPEG whose metadata places it at the position, in the country and city. */
  static byte[] photo(double latitude, double longitude, String country, String city) throws IOException {
    // The JPEG is written to a temp file because ExifInterface is given a file and saveAttributes
    // rewrites the metadata in that file.
    File file = File.createTempFile("place", ".jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // An 8 by 8 bitmap at quality 90 is enough of an image to carry the metadata.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ExifInterface exif = new ExifInterface(file);
    exif.setLatLong(latitude, longitude);
    // The XMP packet carries the country and city as the photoshop:Country and photoshop:City
    // attributes of one rdf:Description.
    exif.setAttribute(ExifInterface.TAG_XMP, "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
        + "<rdf:Description xmlns:photoshop=\"http://ns.adobe.com/photoshop/1.0/\" photoshop:Country=\"" + country
        + "\" photoshop:City=\"" + city + "\"/></rdf:RDF></x:xmpmeta>");
    exif.saveAttributes();
    return Files.readAllBytes(file.toPath());
  }

  /** The screen that the sidebar's route shows. */
  static Fragment shown(SidebarActivity sidebar) {
    List<Fragment> shown = sidebar.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
    // Null when the route shows no screen yet, so callers can poll it.
    return shown.isEmpty() ? null : shown.get(0);
  }

  /** The places that the discover screen lists, once it lists them. */
  static PlacesListItem places(Fragment discover) {
    // Returns the first PlacesListItem, or null when the screen is not discover or has no tags
    // yet.
    if (discover instanceof DiscoverFragment && ((DiscoverFragment) discover).tags != null) {
      for (PageSource item : ((DiscoverFragment) discover).tags.items) {
        if (item instanceof PlacesListItem) {
          return (PlacesListItem) item;
        }
      }
    }
    return null;
  }

  @Test
  public void searchFindsTheTagsAndPlacesWhoseNamesHoldTheText() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    syncTags(app,
        new ContentRow(1, "Paris", 1, 1, 30, 48.8, 2.3, null),
        new ContentRow(2, "Party", 0, 1, 0, 0, 0, null),
        new ContentRow(3, "Beach", 0, 1, 0, 0, 0, null));

    DiscoverFragment discover = openDiscover(app);

    // Null is passed as the clicked view.
    discover.onSearchClick(null);
    // A fixed pause of 20 looper rounds, so the search fragment is added before it is looked up by
    // tag.
    waitFor(() -> false);
    DiscoverSearchFragment search = (DiscoverSearchFragment) discover.getChildFragmentManager().findFragmentByTag("DiscoverSearchFragment");
    // Upper-case PAR must still find Paris and Party, so the match ignores case; Beach lacks the
    // text and is left out.
    search.searchLayout.input.setText("PAR");
    StandInUser.waitFor("the results", () -> search.adapter.results != null);
    SearchResults results = search.adapter.results;

    List<String> names = new ArrayList<>();
    for (BaseItem item : results.items) {
      names.add(item.getName() + ":" + item.getPhotoCount());
    }
    // Each result is named with its photo count, which is one per tag, as syncTags writes a single
    // photo for each.
    assertEquals(List.of("Paris:1", "Party:1"), names);
  }
}
