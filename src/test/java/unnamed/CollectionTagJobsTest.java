package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.tapMoreAction;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static unnamed.MiDriveJobsTest.call;
import static unnamed.MiDriveJobsTest.item;
import static unnamed.MiDriveJobsTest.longValue;
import static unnamed.MiDriveJobsTest.rows;
import static unnamed.MiDriveJobsTest.runActions;
import static unnamed.MiDriveJobsTest.upload;
import static unnamed.MiDriveJobsTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.micollection.phone.add.AddToMiCollectionPhoneActivity;
import com.brirotix.midrive.tags.EditTagsActivity;
import com.brirotix.sharing.BriroTixUriActivity;
import com.brirotix.ui.components.TagsLayout;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Collections and tags, from the started app logged in to the stand-in server. */
@RunWith(AppTestRunner.class)
public class CollectionTagJobsTest extends StandInServerFixture {
  private static int accounts;

  private final List<ActivityController<?>> opened = new ArrayList<>();
  private Application app;
  private String email;
  private String session;

  @Before
  public void logIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    email = "tess" + ++accounts + "@example.com";
    session = MiDriveJobsTest.logIn(email);
  }

  @Test
  public void createsACollectionAddsAnItemRenamesAndDeletesIt() throws Exception {
    long photo = item(upload("sea.jpg", "photos", session));

    ChatNavigator.createCollection(app, "create", "Summer");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections WHERE name = 'Summer'") == 1);
    long collection = longValue("SELECT _id FROM collections");

    new AddToCollectionBuilder().setCollectionIds(collection).setMediaItemIds(photo).startAddToCollection(app);
    ChatNavigator.renameCollection(app, collection, "Summer 2026");
    runActions();
    waitFor(() -> shown("mi_collections", "name").equals("Summer 2026"));
    waitFor(() -> shown("mi_collections/" + collection + "/items", "collection_items.media_item_id").equals(String.valueOf(photo)));

    ChatNavigator.openShare(app, new long[] {collection});
    runActions();
    waitFor(() -> shown("mi_collections", "name").isEmpty());
  }

  /**
   * Info on the user's tagged photo in a collection shows its tag and collection, each of which
   * opens its items, and the caption's edit button, on a phone within its scroll; on a drive
   * member's photo, none of them.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void opensATagAndACollectionFromTheViewersInfo() throws Exception {
    long photo = taggedOnTheServer("sea.jpg", "Beach");
    // The tags refresh, as the discover screen's loader asks for it; then the tag's items come
    // down, as its screen's loader asks for them.
    TaskScheduler.getInstance().addType6Task(this);
    TaskScheduler.getInstance().finishType6(true);
    waitFor(() -> rows("SELECT 1 FROM tags WHERE tag_name = 'Beach'") == 1);
    long tag = longValue("SELECT tag_id FROM tags WHERE tag_name = 'Beach'");
    TaskScheduler.getInstance().addType12Task(this, tag);
    TaskScheduler.getInstance().finishType12ById(tag, true);
    waitFor(() -> rows("SELECT 1 FROM media_item_tags WHERE media_item_tag_media_item_id = " + photo) == 1);
    ChatNavigator.createCollection(app, "create", "Summer");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections WHERE name = 'Summer'") == 1);
    new AddToCollectionBuilder().setCollectionIds(longValue("SELECT _id FROM collections")).setMediaItemIds(photo).startAddToCollection(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 1);

    MediaViewerActivity viewer = open(Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(photo, photo).i));
    waitInViewer("the photo", () -> viewer.pagerFragment.getCurrentMediaItem() != null);
    tapMoreAction(viewer.pagerFragment, R.id.action_info);
    waitInViewer("the photo's tag and collection in its info", () -> viewer.metadataFragment != null
        && chip(viewer.metadataFragment.tags, "Beach") != null && chip(viewer.metadataFragment.collections, "Summer") != null);
    assertEquals(View.VISIBLE, viewer.metadataFragment.tagsSection.getVisibility());
    assertEquals(View.VISIBLE, viewer.metadataFragment.collectionsSection.getVisibility());
    assertEquals(View.VISIBLE, viewer.metadataFragment.captionEditButton.getVisibility());
    shadowOf(Looper.getMainLooper()).idle();
    Rect scroll = new Rect();
    assertTrue(viewer.metadataFragment.scrollView.getGlobalVisibleRect(scroll));
    for (View shown : new View[] {chip(viewer.metadataFragment.tags, "Beach"), chip(viewer.metadataFragment.collections, "Summer"),
        viewer.metadataFragment.captionEditButton}) {
      // Scrolled to, as a user does: the whole of it lies in the scroll's window.
      shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
      Rect seen = new Rect();
      assertTrue(shown.getGlobalVisibleRect(seen));
      assertEquals(shown.getHeight(), seen.height());
      assertTrue(scroll.contains(seen));
    }
    // The caption field shows only after its edit button.
    assertFalse(viewer.metadataFragment.captionEdit.isShown());
    viewer.metadataFragment.captionEditButton.performClick();
    assertTrue(viewer.metadataFragment.captionEdit.isShown());

    chip(viewer.metadataFragment.tags, "Beach").performClick();
    assertEquals(List.of(photo), tagItems(next(viewer)));
    chip(viewer.metadataFragment.collections, "Summer").performClick();
    FragmentActivity items = next(viewer);
    waitInViewer("the collection's items", () -> find(items, CollectionFragment.class) != null
        && find(items, CollectionFragment.class).data != null && find(items, CollectionFragment.class).data.itemsArray.length == 1);
    assertEquals(photo, find(items, CollectionFragment.class).data.itemsArray[0].getId());

    // A member's photo in a drive that the user joined.
    String bob = MiDriveJobsTest.signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long drive = call("POST", "/familydrive", MiDriveJobsTest.json("name", "Bob's"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + drive + "/contributors", invite, bob);
    call("POST", "/familydrive/" + drive + "/contributors/confirmation", new JsonObject(), session);
    long bobsFile = upload("pier.jpg", "photos", bob);
    ThisDayLoaderTest.call("PUT", "/familydrive/" + drive + "/items/bulk", "[{\"fileId\":" + bobsFile + "}]", bob);
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id = " + drive) == 1);
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + drive);
    // The drive's items come down, as its screen's loader asks for them.
    TaskScheduler.getInstance().addType2Task(this, driveId);
    TaskScheduler.getInstance().finishType2ById(driveId, true);
    long bobsPhoto = item(bobsFile);
    // Opened on the photo alone: the viewer opened on the drive doesn't list its items yet.
    MediaViewerActivity member = open(Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(bobsPhoto, bobsPhoto).i));
    waitInViewer("the member's photo", () -> member.pagerFragment.getCurrentMediaItem() != null);
    tapMoreAction(member.pagerFragment, R.id.action_info);
    waitInViewer("the member's photo's info", () -> member.metadataFragment != null && member.metadataFragment.metadata != null);
    assertEquals(View.GONE, member.metadataFragment.tagsSection.getVisibility());
    assertEquals(View.GONE, member.metadataFragment.collectionsSection.getVisibility());
    assertEquals(View.GONE, member.metadataFragment.captionEditButton.getVisibility());
    assertFalse(member.metadataFragment.captionEdit.isShown());
  }

  /** A collection of two photos, opened by its route as Info's chip opens it, shows both photos' cells in the phone's window. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCollectionShowsTheCellsOfItsPhotos() throws Exception {
    long sea = item(upload("sea.jpg", "photos", session));
    long pier = item(upload("pier.jpg", "photos", session));
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections WHERE name = 'Walks'") == 1);
    long walks = longValue("SELECT _id FROM collections");
    new AddToCollectionBuilder().setCollectionIds(walks).setMediaItemIds(sea, pier).startAddToCollection(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 2);

    App.navigate(app, MenuFactory.collection.collectionRoute(walks), SidebarActivity.class);
    FragmentActivity screen = open(Robolectric.buildActivity(SidebarActivity.class, shadowOf(app).getNextStartedActivity()));
    waitInViewer("both photos' cells", () -> {
      CollectionFragment collection = find(screen, CollectionFragment.class);
      if (collection == null || collection.getView() == null) {
        return false;
      }
      collection.getListView().computeScroll();
      List<String> cells = TimelineLoaderTest.shownCells(collection.getListView());
      cells.sort(null);
      return cells.equals(List.of("pier.jpg", "sea.jpg"));
    });
  }

  /**
   * The Device folders row, on a phone, shows the folders and a Collections tab that lists the
   * user's two collections in the window; its New makes a third.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theDeviceFoldersRowsCollectionsTabListsTheCollectionsAndItsNewMakesOne() throws Exception {
    for (String name : new String[] {"Summer", "Winter"}) {
      ChatNavigator.createCollection(app, "create", name);
      runActions();
    }
    waitFor(() -> rows("SELECT 1 FROM collections") == 2);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    shadowOf(Looper.getMainLooper()).idle();
    FolderTabsFragment tabs = find(sidebar, FolderTabsFragment.class);
    assertTrue(tabs.getCurrentFragment() instanceof DeviceFoldersRouteFragment);
    assertTrue(tabs.getCurrentFragment().getView().isShown());

    sidebar.findViewById(R.id.tab_collections).performClick();
    waitFor(() -> shownCollections(sidebar).containsAll(List.of("Summer", "Winter")));
    assertTrue(tabs.actionButton.getClickableView().isShown());
    tabs.actionButton.getClickableView().performClick();
    shadowOf(Looper.getMainLooper()).idle();
    CreateCollectionDialog dialog = find(sidebar, CreateCollectionDialog.class);
    dialog.input.setText("Autumn");
    dialog.getView().findViewById(R.id.create_collection_button).performClick();
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections WHERE name = 'Autumn'") == 1);
  }

  /** In a phone's window a finger takes a collection's menu item: "Add to live wallpaper" makes it a wallpaper source. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCollectionsMenuTakesAFingerAndAddsItToTheLiveWallpaper() throws Exception {
    // A phone with live wallpapers.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
    ChatNavigator.createCollection(app, "create", "Summer");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 1);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    shadowOf(Looper.getMainLooper()).idle();
    sidebar.findViewById(R.id.tab_collections).performClick();
    // Once the pager has slid on to the tab, the row's menu button lies whole in the window.
    View button = rowView(sidebar, "Summer", R.id.mi_collection_list_item_menu_button);
    MediaViewerActivityTest.touch(sidebar, button);
    waitFor(() -> find(sidebar, CollectionMenuDialog.class) != null && find(sidebar, CollectionMenuDialog.class).collection != null);
    CollectionMenuDialog menu = find(sidebar, CollectionMenuDialog.class);
    // The menu is placed by the button's bounds on the screen.
    int[] at = new int[2];
    button.getLocationOnScreen(at);
    assertEquals(new Rect(at[0], at[1], at[0] + button.getWidth(), at[1] + button.getHeight()), menu.anchorRect);
    MediaViewerActivityTest.touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.mi_collection_menu_item_add_to_live_wallpaper));
    // The item acts once the menu's close animation is over.
    waitInViewer("the collection among the wallpaper's sources", () -> {
      runActions();
      return (longValue("SELECT state FROM collections") & 128) != 0;
    });
  }

  /** The names of the collections whose rows the window shows whole. */
  private static List<String> shownCollections(SidebarActivity sidebar) {
    // The pager slides to the tab as frames come, and frames come only as the clock moves.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    find(sidebar, FolderTabsFragment.class).viewPager.computeScroll();
    RecyclerView rows = sidebar.findViewById(R.id.collection_list);
    List<String> names = new ArrayList<>();
    for (int i = 0; rows != null && rows.isShown() && i < rows.getChildCount(); i++) {
      TextView name = rows.getChildAt(i).findViewById(R.id.collection_name);
      Rect seen = new Rect();
      if (name != null && name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight() && seen.height() > 0) {
        names.add(name.getText().toString());
      }
    }
    return names;
  }

  /** The chip of that name that the tags layout shows. */
  private static View chip(TagsLayout layout, String name) {
    for (int i = 0; i < layout.getChildCount(); i++) {
      if (layout.getChildAt(i) instanceof TextView chip && name.contentEquals(chip.getText())) {
        return chip;
      }
    }
    return null;
  }

  /** From the add-to-collection screen: "Beach days" made there and an existing collection chosen; Add puts the photo in both. */
  @Test
  public void addsAPhotoToANewAndAnExistingCollectionFromTheScreen() throws Exception {
    long photo = item(upload("sea.jpg", "photos", session));
    ChatNavigator.createCollection(app, "create", "Summer");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections WHERE name = 'Summer'") == 1);
    long summer = longValue("SELECT _id FROM collections WHERE name = 'Summer'");
    Intent open = new Intent(app, AddToMiCollectionPhoneActivity.class)
        .putExtra("actionBuilder", new AddToCollectionBuilder().setMediaItemIds(photo).toBundle());
    AddToMiCollectionPhoneActivity screen = Robolectric.buildActivity(AddToMiCollectionPhoneActivity.class, open).setup().get();
    AddToCollectionFragment list = (AddToCollectionFragment) screen.getSupportFragmentManager().getFragments().get(0);
    waitFor(() -> row(list, "Summer") != null);

    row(list, "Summer").performClick();
    laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    CreateCollectionDialog dialog = (CreateCollectionDialog) list.getChildFragmentManager().getFragments().get(0);
    dialog.input.setText("Beach days");
    dialog.getView().findViewById(R.id.create_collection_button).performClick();
    runActions();
    waitFor(() -> list.getTotalCount() == 2);
    screen.findViewById(R.id.add_to_mi_collection_button).performClick();
    runActions();

    long beachDays = longValue("SELECT _id FROM collections WHERE name = 'Beach days'");
    for (long collection : new long[] {summer, beachDays}) {
      waitFor(() -> shown("mi_collections/" + collection + "/items", "collection_items.media_item_id").equals(String.valueOf(photo)));
    }
  }

  /** The name view of the list's row of the collection of that name. */
  private static View row(AddToCollectionFragment list, String name) {
    RecyclerView rows = laidOut(list);
    for (int i = 0; i < rows.getChildCount(); i++) {
      TextView title = rows.getChildAt(i).findViewById(R.id.collection_name);
      if (title != null && name.contentEquals(title.getText())) {
        return title;
      }
    }
    return null;
  }

  /** The list's rows, laid out as the screen shows them. */
  private static RecyclerView laidOut(AddToCollectionFragment list) {
    RecyclerView rows = list.collectionList;
    rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 1080, 5000);
    return rows;
  }

  @Test
  public void tagsAnItemOnTheServerAndListsItByItsTag() throws Exception {
    long video = videoTagged("beach.mp4", "Beach");
    long tag = longValue("SELECT tag_id FROM tags WHERE tag_name = 'Beach'");
    FilterState list = new TagLoader(app, tag).loadInBackground(null, -1);
    assertEquals(1, list.entries.size());
    assertEquals(video, list.entries.get(0).getId());
  }

  @Test
  public void aTagRemovedFromAVideoIsGoneOnTheServer() throws Exception {
    long video = videoTagged("party.mp4", "Party");
    ManageTagsFragment tags = editTags(video);
    waitFor(() -> tags.tagsLayout.findViewById(R.id.tag_remove_icon) != null);
    tags.tagsLayout.findViewById(R.id.tag_remove_icon).performClick();
    tags.doneAction.getClickableView().performClick();
    runActions();
    waitFor(() -> tagged("Party") == 0);
  }

  /** A video given the tag on the tags screen, once the server has it. */
  private long videoTagged(String name, String tagName) throws Exception {
    // Only videos' tags go to the server (MediaItemTagSync); the app lists videos on their own
    // screen, so the row stands here as that listing writes it.
    ContentValues row = new ContentValues();
    row.put("media_item_cloud_id", upload(name, "videos", session));
    row.put("media_item_media_type", 2);
    row.put("state", 0);
    long video = ServiceLocator.from(app).getSyncManager().getActiveDatabase().insertOrThrow("media_items", null, row);

    // The tag is typed and done.
    ManageTagsFragment tags = editTags(video);
    tags.tagsLayout.inputField.setText(tagName);
    tags.tagsLayout.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(tagName, ((TextView) tags.tagsLayout.findViewById(R.id.tag_label)).getText().toString());
    tags.doneAction.getClickableView().performClick();
    runActions();
    try {
      waitFor(() -> tagged(tagName) == 1);
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ", saw " + tagSeen(tagName, video), e);
    }
    return video;
  }

  /** The tag's and the video's rows on the phone with their links, the tag jobs' place in the syncer, and the tags at the server. */
  private String tagSeen(String name, long video) {
    StringBuilder seen = new StringBuilder("phone:");
    String[][] queries = {{"SELECT * FROM tags LEFT JOIN media_item_tags ON media_item_tag_tag_id = tag_id WHERE tag_name = ?", name},
        {"SELECT media_item_cloud_id, media_item_media_type, state, media_item_tags.* FROM media_items"
        + " LEFT JOIN media_item_tags ON media_item_tag_media_item_id = media_item_id WHERE media_item_id = ?", String.valueOf(video)}};
    for (String[] query : queries) {
      try (Cursor cursor = ServiceLocator.from(app).getSyncManager().getActiveDatabase().rawQuery(query[0], new String[] {query[1]})) {
        seen.append(cursor.getCount() == 0 ? " no row for " + query[1] + ";" : "");
        while (cursor.moveToNext()) {
          for (int i = 0; i < cursor.getColumnCount(); i++) {
            seen.append(' ').append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
          }
          seen.append(';');
        }
      }
    }
    AppComponent syncer = ServiceLocator.from(app).getSyncManager().getActiveSyncer();
    synchronized (syncer) {
      for (ItemType type : new ItemType[] {ItemTypeRegistry.TAG_UPLOAD, ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC}) {
        seen.append("; type ").append(type.value).append(" pending=").append(syncer.pending.contains(type))
            .append(" running=").append(syncer.running.contains(type)).append(" notBefore=").append(syncer.notBefore.get(type));
      }
    }
    return seen.append("; server: ").append(call("GET", "/tags/summary", null, session)).toString();
  }

  /** The tags screen for the item, opened by the viewer's "manage tags". */
  private ManageTagsFragment editTags(long item) throws Exception {
    MediaViewerActivity viewer = open(Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(item, item).i));
    EditTagsActivity.start(viewer, new MediaActionBuilder().setMediaItemIds(item));
    return find(next(viewer), ManageTagsFragment.class);
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void opensATagsItemsFromDiscoverTheViewerAndALink() throws Exception {
    long photo = taggedOnTheServer("sea.jpg", "Beach");

    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.discover);
    waitFor(() -> find(sidebar, DiscoverFragment.class) != null && find(sidebar, DiscoverFragment.class).tags != null
        && find(sidebar, DiscoverFragment.class).tags.itemsById.size() == 1);
    DiscoverFragment discover = find(sidebar, DiscoverFragment.class);
    // What the tag's row runs when tapped.
    discover.onItemSelected(discover.tags.itemsById.valueAt(0));
    assertEquals(List.of(photo), tagItems(sidebar));
    assertTheGridTakesTheWindow(sidebar);

    opensTheTagFromTheViewerAndALink(photo);
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void opensATagFromTheViewerAndALinkOnATablet() throws Exception {
    long photo = taggedOnTheServer("sea.jpg", "Beach");
    // The tags refresh, as the discover screen's loader asks for it.
    TaskScheduler.getInstance().addType6Task(this);
    TaskScheduler.getInstance().finishType6(true);
    waitFor(() -> rows("SELECT 1 FROM tags WHERE tag_name = 'Beach'") == 1);

    opensTheTagFromTheViewerAndALink(photo);
  }

  /** The photo's tag "Beach", tapped in the viewer's info panel and opened by its link, lists the photo. */
  private void opensTheTagFromTheViewerAndALink(long photo) throws Exception {
    MediaViewerActivity viewer = open(Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(photo, photo).i));
    viewer.openTag("Beach");
    FragmentActivity tagScreen = next(viewer);
    assertEquals(List.of(photo), tagItems(tagScreen));
    assertTheGridTakesTheWindow(tagScreen);

    Activity link = open(Robolectric.buildActivity(BriroTixUriActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("brirotix://tags/Beach"))));
    assertEquals(List.of(photo), tagItems(next(link)));
  }

  /** A photo uploaded from another device and tagged there; its row in the app. */
  private long taggedOnTheServer(String name, String tag) throws Exception {
    long cloudId = upload(name, "photos", session);
    long tagId = call("POST", "/tags", MiDriveJobsTest.json("tag", tag), session).get("id").getAsLong();
    ThisDayLoaderTest.call("POST", "/tags/" + tagId + "/bulk", "[" + cloudId + "]", session);
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();
    return item(cloudId);
  }

  /** The tag screen's grid, laid out, takes most of the window's height. */
  private static void assertTheGridTakesTheWindow(FragmentActivity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    int grid = find(activity, DiscoverGridFragment.class).getView().findViewById(R.id.list).getHeight();
    int window = activity.findViewById(android.R.id.content).getHeight();
    assertTrue(grid + " of " + window, grid >= window * 2 / 3);
  }

  /** The activity that the given one started, as the platform builds it. */
  private FragmentActivity next(Activity from) throws ClassNotFoundException {
    Intent started = shadowOf(from).getNextStartedActivity();
    return (FragmentActivity) open(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started));
  }

  /** Starts the activity; it stops after the test, so that its screens hear no later test's log-in. */
  private <T extends Activity> T open(ActivityController<T> controller) {
    opened.add(controller);
    return controller.setup().get();
  }

  @After
  public void stopActivities() {
    for (ActivityController<?> controller : opened) {
      controller.pause().stop();
    }
  }

  /** The ids of the items that the tag screen in the activity shows, once they loaded. */
  private static List<Long> tagItems(FragmentActivity activity) throws InterruptedException {
    waitFor(() -> find(activity, DiscoverGridFragment.class) != null && find(activity, DiscoverGridFragment.class).tagData != null
        && !find(activity, DiscoverGridFragment.class).tagData.entries.isEmpty());
    List<Long> ids = new ArrayList<>();
    for (MediaItem5 item : find(activity, DiscoverGridFragment.class).tagData.entries) {
      ids.add(item.getId());
    }
    return ids;
  }

  public static <T> T find(FragmentActivity activity, Class<T> type) {
    ArrayDeque<Fragment> fragments = new ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
    while (!fragments.isEmpty()) {
      Fragment fragment = fragments.poll();
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
      if (fragment.isAdded()) {
        fragments.addAll(fragment.getChildFragmentManager().getFragments());
      }
    }
    return null;
  }

  /** The items under the tag of that name on the stand-in. */
  private int tagged(String name) {
    for (JsonElement tag : call("GET", "/tags/summary", null, session).getAsJsonArray("tags")) {
      if (tag.getAsJsonObject().get("name").getAsString().equals(name)) {
        return tag.getAsJsonObject().get("itemCount").getAsInt();
      }
    }
    return 0;
  }

  /** The column of the rows that the screens read at the path, joined by commas. */
  private String shown(String path, String column) {
    StringBuilder values = new StringBuilder();
    try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.brirotix/" + path), new String[] {column}, null, null, null)) {
      while (cursor.moveToNext()) {
        values.append(values.length() > 0 ? "," : "").append(cursor.getString(0));
      }
    }
    return values.toString();
  }

  /**
   * In a phone's window a collection's menu, opened by its row's menu button, shows its list whole on an opaque background,
   * each of its items 48dp high or more, and its Delete, confirmed, deletes the collection.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCollectionsMenuShowsWholeOnABackgroundAndItsDeleteDeletesIt() throws Exception {
    ChatNavigator.createCollection(app, "create", "Summer");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 1);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    shadowOf(Looper.getMainLooper()).idle();
    sidebar.findViewById(R.id.tab_collections).performClick();
    View button = rowView(sidebar, "Summer", R.id.mi_collection_list_item_menu_button);
    Rect seen = new Rect();
    MediaViewerActivityTest.touch(sidebar, button);
    waitFor(() -> find(sidebar, CollectionMenuDialog.class) != null && find(sidebar, CollectionMenuDialog.class).collection != null);
    CollectionMenuDialog menu = find(sidebar, CollectionMenuDialog.class);
    android.view.ViewGroup list = menu.menuLayout.getList();
    waitInViewer("the menu's list in place", () -> list.getGlobalVisibleRect(seen) && seen.width() == list.getWidth() && seen.height() == list.getHeight() && seen.height() > 0);
    assertTrue(list.getBackground() != null && list.getBackground().getOpacity() == android.graphics.PixelFormat.OPAQUE);
    for (int i = 0; i < list.getChildCount(); i++) {
      View item = list.getChildAt(i);
      assertTrue(item.getVisibility() == View.GONE || item.getHeight() >= 48 * sidebar.getResources().getDisplayMetrics().density);
    }
    MediaViewerActivityTest.touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.mi_collection_menu_item_delete));
    waitInViewer("the delete prompt", () -> find(sidebar, DeleteCollectionDialog.class) != null
        && find(sidebar, DeleteCollectionDialog.class).positiveButtonLayout.isShown());
    DeleteCollectionDialog delete = find(sidebar, DeleteCollectionDialog.class);
    MediaViewerActivityTest.touch(delete.getDialog().getWindow(), delete.positiveButtonLayout);
    runActions();
    waitFor(() -> shown("mi_collections", "name").isEmpty());
  }

  /**
   * A phone photo waiting for its upload (held on home, network off, the bar's Upload) is drawn by the upload
   * picker's Camera folder, opened by home's Add.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhonePhotoWaitingForItsUploadIsDrawnByThePickersCameraFolder() throws Exception {
    DevicePhotoUploadTest.onDevice(app);
    DevicePhotoUploadTest.cameraPhoto(app, "IMG_0001.jpg", 1714561200000L);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    HomeTimelineFragment home = find(sidebar, HomeTimelineFragment.class);
    java.util.function.Supplier<View> cell = () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      home.getListView().computeScroll();
      for (int i = 0; i < home.getListView().getChildCount(); i++) {
        View view = home.getListView().getChildAt(i);
        if (view instanceof MediaItemView && ((MediaItemView) view).getMediaItemInfo() != null && view.isShown()) return view;
      }
      return null;
    };
    StandInUser.waitFor("the phone photo on home", () -> cell.get() != null);
    DevicePhotoUploadTest.uploadOffline(sidebar, home, cell);

    Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    StandInUser.waitFor("home's Add", () -> sidebar.findViewById(R.id.action_add) != null && sidebar.findViewById(R.id.action_add).isShown());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.action_add));
    FilePickerActivity picker = open(Robolectric.buildActivity(FilePickerActivity.class, shadowOf(sidebar).getNextStartedActivity()));
    PickerFragmentBase pickerRoute = (PickerFragmentBase) picker.getCurrentFragment();
    View[] camera = new View[1];
    StandInUser.waitFor("the Camera folder's row", () -> {
      ListView folders = ((FilePickerListFragment) pickerRoute.getChildRoute()).getListView();
      folders.computeScroll();
      for (int i = 0; i < folders.getChildCount(); i++) {
        TextView name = folders.getChildAt(i).findViewById(R.id.source_name);
        if (name != null && "Camera".contentEquals(name.getText())) camera[0] = folders.getChildAt(i);
      }
      return camera[0] != null && camera[0].isShown();
    });
    MediaViewerActivityTest.touch(picker, camera[0]);
    StandInUser.waitFor("the waiting photo's cell in the Camera folder", () -> {
      if (!(pickerRoute.getChildRoute() instanceof PickLocalFolderFragment)) return false;
      ListView photos = ((PickLocalFolderFragment) pickerRoute.getChildRoute()).getListView();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      photos.computeScroll();
      picker.getWindow().getDecorView().draw(frame);
      for (int i = 0; i < photos.getChildCount(); i++) {
        View view = photos.getChildAt(i);
        if (view instanceof MediaItemView && view.isShown() && ((MediaItemView) view).getMediaItemInfo().isPendingUpload()) return true;
      }
      return false;
    });
  }

  /** In Summer, opened by a touch on its cover, a hold on sea selects it ("1 selected"), and a tap on sand adds it ("2 selected"). */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCollectionsPhotosTakeAHoldAndATap() throws Exception {
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    CollectionFragment summer = openSummer(sidebar);
    MediaViewerActivityTest.hold(sidebar, cell(summer, "sea.jpg"));
    assertEquals("1 selected", selected(sidebar));
    MediaViewerActivityTest.touch(sidebar, cell(summer, "sand.jpg"));
    assertEquals("2 selected", selected(sidebar));
  }

  /**
   * In Summer, with sea and sand selected, Favorite marks sea and sand alone (phone and server), Add to
   * collection puts sea and sand alone in Winter, and Add to mi drive's chooser puts them alone in a drive at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCollectionsSelectionActsOnItsPhotos() throws Exception {
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    CollectionFragment summer = openSummer(sidebar);
    MediaViewerActivityTest.hold(sidebar, cell(summer, "sea.jpg"));
    MediaViewerActivityTest.touch(sidebar, cell(summer, "sand.jpg"));
    assertEquals("2 selected", selected(sidebar));
    MediaViewerActivityTest.touch(sidebar, summer.favoriteAction);
    com.brirotix.sync.CloudSyncTest.runActionService("ACTION_FAVORITE_MEDIA_ITEMS");
    String favourites = "SELECT media_item_file_name FROM media_items WHERE state & 128 ORDER BY media_item_file_name";
    waitInViewer("the favourites at the server", () -> {
      try {
        String listed = com.brirotix.sync.CloudSyncTest.call("GET", "/mediaitems/sortedlist?filterByFavorites=true", session, null, null);
        return listed.contains("sea.jpg") && listed.contains("sand.jpg");
      } catch (java.io.IOException e) {
        throw new AssertionError(e);
      }
    });
    assertFalse(com.brirotix.sync.CloudSyncTest.call("GET", "/mediaitems/sortedlist?filterByFavorites=true", session, null, null).contains("rock.jpg"));
    assertEquals(List.of("sand.jpg", "sea.jpg"), names(favourites));

    MediaViewerActivityTest.hold(sidebar, cell(summer, "sea.jpg"));
    MediaViewerActivityTest.touch(sidebar, cell(summer, "sand.jpg"));
    assertEquals("2 selected", selected(sidebar));
    MediaViewerActivityTest.touch(sidebar, summer.addToCollectionAction);
    AddToMiCollectionPhoneActivity screen = (AddToMiCollectionPhoneActivity) next(sidebar);
    AddToCollectionFragment list = (AddToCollectionFragment) screen.getSupportFragmentManager().getFragments().get(0);
    waitFor(() -> row(list, "Winter") != null);
    row(list, "Winter").performClick();
    screen.findViewById(R.id.add_to_mi_collection_button).performClick();
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items JOIN collections ON collection_id = collections._id WHERE name = 'Winter'") == 2);
    assertEquals(List.of("sand.jpg", "sea.jpg"), names("SELECT media_item_file_name FROM collection_items JOIN collections ON collection_id = collections._id"
        + " JOIN media_items USING (media_item_id) WHERE name = 'Winter' ORDER BY media_item_file_name"));

    ChatNavigator.navigateWith(app, "create", new ActionArguments().setMiDriveName("Beach"));
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL") == 1);
    long beach = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    // Sea and sand stay selected.
    assertEquals("2 selected", selected(sidebar));
    MediaViewerActivityTest.touch(sidebar, summer.addToMiDriveAction);
    com.brirotix.midrive.list.AddToMiDrivePhoneActivity add = open(Robolectric.buildActivity(com.brirotix.midrive.list.AddToMiDrivePhoneActivity.class,
        shadowOf(sidebar).getNextStartedActivityForResult().intent));
    MiDriveJobsTest.chooseDrive(add, "Beach");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 2);
    String page = call("GET", "/familydrive/" + beach + "/pages", null, session).toString();
    assertTrue(page, page.contains("sea.jpg") && page.contains("sand.jpg") && !page.contains("rock.jpg"));
  }

  /**
   * In Summer, Back during a selection ends it and stays on Summer, and Back again leaves it; a photo put in
   * Summer while it is left brings no error.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void backInACollectionEndsItsSelectionFirst() throws Exception {
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    CollectionFragment summer = openSummer(sidebar);
    MediaViewerActivityTest.hold(sidebar, cell(summer, "sea.jpg"));
    assertEquals("1 selected", selected(sidebar));
    sidebar.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(summer.isSelectionMode());
    assertTrue(find(sidebar, CollectionFragment.class) == summer && summer.getView().isShown());

    sidebar.onBackPressed();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    waitInViewer("Summer left for the device folders' tabs", () -> find(sidebar, CollectionFragment.class) == null
        && find(sidebar, FolderTabsFragment.class) != null && find(sidebar, FolderTabsFragment.class).getView().isShown());
    long shell = item(upload("shell.jpg", "photos", session));
    new AddToCollectionBuilder().setCollectionIds(longValue("SELECT _id FROM collections WHERE name = 'Summer'")).setMediaItemIds(shell).startAddToCollection(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 4);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(find(sidebar, FolderTabsFragment.class).getView().isShown());
  }

  /** The values of the first column of the query's rows. */
  private static List<String> names(String sql) {
    List<String> names = new ArrayList<>();
    try (Cursor cursor = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase().rawQuery(sql, null)) {
      while (cursor.moveToNext()) {
        names.add(cursor.getString(0));
      }
    }
    return names;
  }

  /**
   * Sea, sand and rock (rock put in first) in Summer, and Winter empty; Summer opened from Device folders' Collections tab
   * by a touch on its cover, once its three photos show.
   */
  private CollectionFragment openSummer(SidebarActivity sidebar) throws Exception {
    long sea = item(upload("sea.jpg", "photos", session));
    long sand = item(upload("sand.jpg", "photos", session));
    long rock = item(upload("rock.jpg", "photos", session));
    for (String name : new String[] {"Summer", "Winter"}) {
      ChatNavigator.createCollection(app, "create", name);
      runActions();
    }
    waitFor(() -> rows("SELECT 1 FROM collections") == 2);
    long summer = longValue("SELECT _id FROM collections WHERE name = 'Summer'");
    for (long photo : new long[] {rock, sea, sand}) {
      new AddToCollectionBuilder().setCollectionIds(summer).setMediaItemIds(photo).startAddToCollection(app);
      runActions();
    }
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 3);
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    shadowOf(Looper.getMainLooper()).idle();
    sidebar.findViewById(R.id.tab_collections).performClick();
    View cover = rowView(sidebar, "Summer", R.id.collection_cover);
    // The pager's slide to the tab ends before the cover takes a finger.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    MediaViewerActivityTest.touch(sidebar, cover);
    waitInViewer("Summer's screen", () -> find(sidebar, CollectionFragment.class) != null && find(sidebar, CollectionFragment.class).getView() != null);
    CollectionFragment shown = find(sidebar, CollectionFragment.class);
    for (String name : new String[] {"sea.jpg", "sand.jpg", "rock.jpg"}) {
      cell(shown, name);
    }
    return shown;
  }

  /** The cell of the photo of that name in the collection's grid, once its middle shows. */
  private static View cell(CollectionFragment collection, String name) {
    View[] cell = new View[1];
    waitInViewer(name + " in " + collection.getTitle(), () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      ListView list = collection.getListView();
      list.computeScroll();
      cell[0] = null;
      for (int i = 0; i < list.getChildCount(); i++) {
        if (((ListItemRecord<?, ?>) list.getChildAt(i).getLayoutParams()).data instanceof MediaItem5 item && name.equals(item.getFileName())) {
          cell[0] = list.getChildAt(i);
        }
      }
      Rect seen = new Rect();
      int[] at = new int[2];
      if (cell[0] == null || !cell[0].isShown() || !cell[0].getGlobalVisibleRect(seen)) {
        return false;
      }
      cell[0].getLocationInWindow(at);
      return seen.contains(at[0] + cell[0].getWidth() / 2, at[1] + cell[0].getHeight() / 2);
    });
    return cell[0];
  }

  /** The view of that id in the Collections tab's row of that name, once the tab's pager has slid it whole into the window. */
  private static View rowView(SidebarActivity sidebar, String name, int id) {
    View[] view = new View[1];
    waitInViewer("the " + name + " row's " + sidebar.getResources().getResourceEntryName(id), () -> {
      RecyclerView list = shownCollections(sidebar).contains(name) ? sidebar.findViewById(R.id.collection_list) : null;
      for (int i = 0; list != null && i < list.getChildCount(); i++) {
        if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.collection_name)).getText())) {
          view[0] = list.getChildAt(i).findViewById(id);
        }
      }
      Rect seen = new Rect();
      return view[0] != null && view[0].getGlobalVisibleRect(seen) && seen.width() == view[0].getWidth()
          && seen.height() == view[0].getHeight() && seen.height() > 0;
    });
    return view[0];
  }

  /** The selection's count, as the bar's title shows it. */
  private static String selected(SidebarActivity sidebar) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View count = sidebar.findViewById(R.id.action_bar).findViewById(R.id.action_bar_spinner);
    View title = count instanceof android.widget.Spinner spinner ? spinner.getSelectedView() : null;
    return title instanceof TextView shown ? shown.getText().toString() : "no count in the bar";
  }

  /**
   * In Summer, a tap on the grid's middle photo opens the viewer showing it, and a swipe left shows the grid's next
   * photo.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theViewerOpenedFromACollectionSwipesInItsGridsOrder() throws Exception {
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    CollectionFragment summer = openSummer(sidebar);
    List<String> grid = new ArrayList<>(List.of("sea.jpg", "sand.jpg", "rock.jpg"));
    // The grid's order, as it reads: row by row, left to right.
    grid.sort(java.util.Comparator.comparingInt(name -> {
      int[] at = new int[2];
      cell(summer, name).getLocationInWindow(at);
      return at[1] * 10000 + at[0];
    }));
    MediaViewerActivityTest.touch(sidebar, cell(summer, grid.get(1)));
    MediaViewerActivity viewer = (MediaViewerActivity) next(sidebar);
    androidx.viewpager.widget.ViewPager pager = viewer.pagerFragment.pager;
    String[] shown = {"nothing"};
    for (String name : grid.subList(1, 3)) {
      try {
        waitInViewer(name + " in the viewer", () -> {
          pager.computeScroll();
          // The page laid where the pager is scrolled to, as the user sees it.
          for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
              shown[0] = ((MediaPagerAdapter.PageViewHolder) pager.getChildAt(i).getTag()).entry.getItem().getFileName();
            }
          }
          return name.equals(shown[0]);
        });
      } catch (AssertionError e) {
        throw new AssertionError(e.getMessage() + ": it showed " + shown[0] + ", the grid " + grid, e);
      }
      if (name.equals(grid.get(1))) {
        MiDriveJobsTest.swipe(viewer, pager, -pager.getWidth() / 2);
      }
    }
  }

  /**
   * In Summer, with sea and sand selected, the remove prompt's Cancel keeps the selection and the three photos;
   * its Remove takes sea and sand out of the grid and Summer, rock stays, and the selection ends (Summer's title back, no
   * count); one Back then leaves Summer.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void removeFromCollectionEndsTheSelection() throws Exception {
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    CollectionFragment summer = openSummer(sidebar);
    MediaViewerActivityTest.hold(sidebar, cell(summer, "sea.jpg"));
    MediaViewerActivityTest.touch(sidebar, cell(summer, "sand.jpg"));
    assertEquals("2 selected", selected(sidebar));
    String items = "mi_collections/" + summer.getCollectionId() + "/items";
    for (int button : new int[] {android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
      MediaViewerActivityTest.touch(sidebar, summer.removeFromCollectionAction);
      waitInViewer("the remove prompt", () -> find(sidebar, RemoveFromCollectionDialog.class) != null);
      android.app.AlertDialog prompt = (android.app.AlertDialog) find(sidebar, RemoveFromCollectionDialog.class).getDialog();
      MediaViewerActivityTest.touch(prompt.getWindow(), prompt.getButton(button));
      waitInViewer("the remove prompt gone", () -> find(sidebar, RemoveFromCollectionDialog.class) == null);
      runActions();
      if (button == android.content.DialogInterface.BUTTON_NEGATIVE) {
        assertEquals("2 selected", selected(sidebar));
        assertEquals(3, shown(items, "collection_items.media_item_id").split(",").length);
      }
    }
    String rock = String.valueOf(longValue("SELECT media_item_id FROM media_items WHERE media_item_file_name = 'rock.jpg'"));
    waitFor(() -> shown(items, "collection_items.media_item_id").equals(rock));
    List<String> grid = new ArrayList<>();
    try {
      waitInViewer("rock alone in Summer's grid", () -> {
        grid.clear();
        summer.getListView().computeScroll();
        for (int i = 0; i < summer.getListView().getChildCount(); i++) {
          if (((ListItemRecord<?, ?>) summer.getListView().getChildAt(i).getLayoutParams()).data instanceof MediaItem5 item) {
            grid.add(item.getFileName());
          }
        }
        return grid.equals(List.of("rock.jpg"));
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": the grid showed " + grid, e);
    }
    View title = sidebar.findViewById(R.id.action_bar).findViewById(R.id.action_bar_title);
    assertTrue("the bar shows " + selected(sidebar), title.isShown() && "Summer".contentEquals(((TextView) title).getText()));

    sidebar.onBackPressed();
    waitInViewer("Summer left for the device folders' tabs", () -> find(sidebar, CollectionFragment.class) == null
        && find(sidebar, FolderTabsFragment.class) != null && find(sidebar, FolderTabsFragment.class).getView().isShown());
  }

  /**
   * On a tablet, a favourite held in Favorites, Add to collection: the picker, as drawn, shows the new-collection
   * cell's picture and word and each collection's name under its picture, Harbour walk's cover blue; a touch on Shed draws
   * its check, and Done puts the photo in Shed.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void aTabletsCollectionPickerDrawsItsCellsAndAddsThePhotoToTheTouchedOne() throws Exception {
    long harbour = item(com.brirotix.sync.CloudSyncTest.upload(session, "harbour.jpg", MediaViewerActivityTest.jpeg(android.graphics.Color.BLUE)));
    long sea = upload("sea.jpg", "photos", session);
    call("POST", "/mediaitems/" + sea + "/favorite", null, session);
    item(sea);
    for (String name : new String[] {"Garden", "Harbour walk", "Shed"}) {
      ChatNavigator.createCollection(app, "create", name);
      runActions();
    }
    waitFor(() -> rows("SELECT 1 FROM collections") == 3);
    new AddToCollectionBuilder().setCollectionIds(longValue("SELECT _id FROM collections WHERE name = 'Harbour walk'")).setMediaItemIds(harbour).startAddToCollection(app);
    runActions();
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.favorites);
    View[] photo = new View[1];
    waitInViewer("Favorites", () -> find(sidebar, FavoritesFragment.class) != null && find(sidebar, FavoritesFragment.class).getView() != null);
    FavoritesFragment favourites = find(sidebar, FavoritesFragment.class);
    waitInViewer("sea in Favorites", () -> {
      favourites.getListView().computeScroll();
      return (photo[0] = ThisDayLoaderTest.find(favourites.getListView(), v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0)) != null;
    });
    MediaViewerActivityTest.hold(sidebar, photo[0]);
    waitInViewer("Add to collection", () -> favourites.addToCollectionButton.isShown() && favourites.addToCollectionButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, favourites.addToCollectionButton);
    // The picker's pull-to-refresh logo draws frame after frame while it shows: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    waitInViewer("the picker", () -> find(sidebar, CollectionPickerDialog.class) != null && find(sidebar, CollectionPickerDialog.class).getDialog() != null);
    CollectionPickerDialog picker = find(sidebar, CollectionPickerDialog.class);
    View window = picker.getDialog().getWindow().getDecorView();
    Bitmap drawn = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
    // The colours of the view's box in the window as drawn last (nothing outside the window).
    java.util.function.Function<View, java.util.Set<Integer>> colours = view -> {
      int[] at = new int[2];
      view.getLocationInWindow(at);
      java.util.Set<Integer> seen = new java.util.HashSet<>();
      for (int x = Math.max(0, at[0]); x < Math.min(window.getWidth(), at[0] + view.getWidth()); x++) {
        for (int y = Math.max(0, at[1]); y < Math.min(window.getHeight(), at[1] + view.getHeight()); y++) {
          seen.add(drawn.getPixel(x, y));
        }
      }
      return seen;
    };
    java.util.function.Consumer<Boolean> look = unused -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      picker.listView.computeScroll();
      drawn.eraseColor(0);
      window.draw(new Canvas(drawn));
    };
    java.util.Map<String, View> cells = new java.util.HashMap<>();
    List<String> shown = new ArrayList<>();
    try {
      waitInViewer("the picker's cells drawn", () -> {
        look.accept(true);
        shown.clear();
        cells.clear();
        for (int i = 0; i < picker.listView.getChildCount(); i++) {
          View cell = picker.listView.getChildAt(i);
          TextView label = cell.findViewById(R.id.popup_collection_list_item_label);
          MediaItemView cover = cell.findViewById(R.id.popup_collection_list_item_thumbnail);
          if (label == null || !cell.isShown()) continue;
          int[] at = new int[2];
          cover.getLocationInWindow(at);
          boolean blue = MediaViewerActivityTest.isColour(drawn.getPixel(Math.min(959, at[0] + cover.getWidth() / 2), Math.min(599, at[1] + cover.getHeight() / 2)), android.graphics.Color.BLUE);
          shown.add(label.getText() + ": cover " + cover.getHeight() + " px, " + colours.apply(cover).size() + " colours" + (blue ? ", blue" : "")
              + "; name " + label.getHeight() + " px, " + colours.apply(label).size() + " colours");
          if (label.getTop() >= cover.getBottom() && colours.apply(label).size() > 1 && colours.apply(cover).size() > 1
              && (blue || !"Harbour walk".contentEquals(label.getText()))) {
            cells.put(label.getText().toString(), cell);
          }
        }
        return cells.keySet().containsAll(List.of(app.getString(R.string.create_collection_phone_title), "Garden", "Harbour walk", "Shed"));
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": " + shown, e);
    }
    MediaItemView shed = cells.get("Shed").findViewById(R.id.popup_collection_list_item_thumbnail);
    java.util.Set<Integer> unchecked = colours.apply(shed);
    MediaViewerActivityTest.touch(picker.getDialog().getWindow(), cells.get("Shed"));
    waitInViewer("Shed's check drawn", () -> {
      look.accept(true);
      return picker.doneButton.isEnabled() && !colours.apply(shed).equals(unchecked);
    });
    MediaViewerActivityTest.touch(picker.getDialog().getWindow(), picker.doneButton);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    runActions();
    waitFor(() -> names("SELECT media_item_file_name FROM collection_items JOIN collections ON collection_id = collections._id"
        + " JOIN media_items USING (media_item_id) WHERE name = 'Shed'").equals(List.of("sea.jpg")));
  }

  /**
   * On a tablet, Device folders' Collections tab draws each collection's cover from its photos (Harbour days' blue,
   * Walks' green) with its count; a touch on Walks' cover opens Walks with its three photos, and Back returns to the tab,
   * where Walks' More opens its menu.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void aTabletsCollectionsTabDrawsTheCoversAndCountsAndACoverOpensItsCollection() throws Exception {
    long harbour = item(com.brirotix.sync.CloudSyncTest.upload(session, "harbour.jpg", MediaViewerActivityTest.jpeg(android.graphics.Color.BLUE)));
    ChatNavigator.createCollection(app, "create", "Harbour days");
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 2);
    new AddToCollectionBuilder().setCollectionIds(longValue("SELECT _id FROM collections WHERE name = 'Harbour days'")).setMediaItemIds(harbour).startAddToCollection(app);
    for (String name : new String[] {"rock.jpg", "sand.jpg", "sea.jpg"}) {
      long photo = item(com.brirotix.sync.CloudSyncTest.upload(session, name, MediaViewerActivityTest.jpeg(android.graphics.Color.GREEN)));
      new AddToCollectionBuilder().setCollectionIds(longValue("SELECT _id FROM collections WHERE name = 'Walks'")).setMediaItemIds(photo).startAddToCollection(app);
    }
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 4);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    sidebar.navigateToSection(NavigationSection.deviceFolders);
    shadowOf(Looper.getMainLooper()).idle();
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.tab_collections));
    waitFor(() -> shownCollections(sidebar).containsAll(List.of("Harbour days", "Walks")));
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    View window = sidebar.getWindow().getDecorView();
    Bitmap drawn = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
    java.util.Map<String, View> covers = new java.util.HashMap<>();
    List<String> shown = new ArrayList<>();
    try {
      waitInViewer("both covers drawn with their counts", () -> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drawn.eraseColor(0);
        window.draw(new Canvas(drawn));
        shown.clear();
        RecyclerView list = sidebar.findViewById(R.id.collection_list);
        for (int i = 0; i < list.getChildCount(); i++) {
          View row = list.getChildAt(i);
          com.brirotix.micollection.view.MiCollectionCoverView cover = row.findViewById(R.id.collection_cover);
          String name = ((TextView) row.findViewById(R.id.collection_name)).getText().toString();
          int[] at = new int[2];
          cover.getLocationInWindow(at);
          int middle = drawn.getPixel(Math.min(959, at[0] + cover.getWidth() / 2), Math.min(599, at[1] + cover.getHeight() / 2));
          shown.add(name + ": cover " + cover.getWidth() + "x" + cover.getHeight() + " #" + Integer.toHexString(middle) + ", count '"
              + cover.counterView.getText() + "' " + cover.counterView.getHeight() + " px");
          if (cover.counterView.isShown() && cover.counterView.getHeight() > 0 && at[1] + cover.getHeight() <= 600
              && MediaViewerActivityTest.isColour(middle, "Walks".equals(name) ? android.graphics.Color.GREEN : android.graphics.Color.BLUE)) {
            covers.put(name + ", " + cover.counterView.getText(), cover);
          }
        }
        return covers.keySet().equals(java.util.Set.of("Harbour days, 1 photo", "Walks, 3 photos"));
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": " + shown, e);
    }
    MediaViewerActivityTest.touch(sidebar, covers.get("Walks, 3 photos"));
    waitInViewer("Walks' screen", () -> find(sidebar, CollectionFragment.class) != null && find(sidebar, CollectionFragment.class).getView() != null);
    CollectionFragment walks = find(sidebar, CollectionFragment.class);
    for (String name : new String[] {"rock.jpg", "sand.jpg", "sea.jpg"}) {
      cell(walks, name);
    }
    sidebar.onBackPressed();
    MediaViewerActivityTest.touch(sidebar, rowView(sidebar, "Walks", R.id.mi_collection_list_item_menu_button));
    waitInViewer("Walks' menu", () -> find(sidebar, CollectionMenuDialog.class) != null && find(sidebar, CollectionMenuDialog.class).collection != null);
    assertEquals("Walks", find(sidebar, CollectionMenuDialog.class).collection.getTitle());
  }

  /**
   * On a tablet, Walks' Add items, Add from the app opens the picker on its home; a hold on rock.jpg and on sand.jpg
   * marks both cells as the picker's Photos page marks its own and counts them, and Done puts both in Walks.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void aHoldOnTwoPhotosOnTheTabletPickersHomeMarksBothAndDoneAddsThemToTheCollection() throws Exception {
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 1);
    long walks = longValue("SELECT _id FROM collections WHERE name = 'Walks'");
    int[] colours = {android.graphics.Color.GREEN, android.graphics.Color.BLUE, android.graphics.Color.RED, android.graphics.Color.YELLOW,
        android.graphics.Color.CYAN, android.graphics.Color.MAGENTA, android.graphics.Color.GRAY};
    String[] names = {"sea.jpg", "shell.jpg", "rock.jpg", "sand.jpg", "dune.jpg", "cliff.jpg", "path.jpg"};
    for (int i = 0; i < names.length; i++) {
      long photo = item(com.brirotix.sync.CloudSyncTest.upload(session, names[i], MediaViewerActivityTest.jpeg(colours[i])));
      if (i < 2) {
        new AddToCollectionBuilder().setCollectionIds(walks).setMediaItemIds(photo).startAddToCollection(app);
      }
    }
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collection_items") == 2);
    com.brirotix.picker.tablet.TabletPickerActivity activity = toTabletPicker(open(Robolectric.buildActivity(SidebarActivity.class)));
    waitInViewer("the picker's home", () -> activity.getCurrentFragment() instanceof TabletPickerFragment picker
        && picker.getChildRoute() instanceof TabletHomeFragment home && home.getView() != null);
    TabletPickerFragment picker = (TabletPickerFragment) activity.getCurrentFragment();
    TabletHomeFragment home = (TabletHomeFragment) picker.getChildRoute();
    View window = activity.getWindow().getDecorView();
    Bitmap drawn = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
    java.util.Map<String, View> cells = new java.util.HashMap<>();
    Runnable look = () -> drawHome(home, window, drawn, cells);
    waitInViewer("rock and sand drawn on the picker's home", () -> {
      look.run();
      return cells.containsKey("rock.jpg") && cells.containsKey("sand.jpg") && unlike(drawn, cells.get("rock.jpg"), android.graphics.Color.RED) == 0
          && unlike(drawn, cells.get("sand.jpg"), android.graphics.Color.YELLOW) == 0;
    });
    MediaViewerActivityTest.hold(activity, cells.get("rock.jpg"));
    look.run();
    MediaViewerActivityTest.hold(activity, cells.get("sand.jpg"));
    // The mark is drawn over the photo, in the cell's corner, as the Photos page draws its own.
    waitInViewer("both cells marked", () -> {
      look.run();
      return unlike(drawn, cells.get("rock.jpg"), android.graphics.Color.RED) > 100 && unlike(drawn, cells.get("sand.jpg"), android.graphics.Color.YELLOW) > 100;
    });
    assertEquals("2 photos selected", picker.totalText.getText().toString());
    MediaViewerActivityTest.touch(activity, picker.doneButton.view);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    runActions();
    waitFor(() -> names("SELECT media_item_file_name FROM collection_items JOIN collections ON collection_id = collections._id"
        + " JOIN media_items USING (media_item_id) WHERE name = 'Walks' ORDER BY media_item_file_name").equals(List.of("rock.jpg", "sand.jpg", "sea.jpg", "shell.jpg")));
  }

  /**
   * On a tablet, Walks' Add items, Add from the app starts the picker for a result, so that what is picked, or the
   * cancellation, goes back to Walks' screen.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void theTabletPickerIsStartedForItsResult() throws Exception {
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 1);
    SidebarActivity sidebar = open(Robolectric.buildActivity(SidebarActivity.class));
    toTabletPicker(sidebar);
    org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(sidebar).getNextStartedActivityForResult();
    assertEquals(com.brirotix.picker.tablet.TabletPickerActivity.class.getName(), started.intent.getComponent().getClassName());
    assertTrue("started for a result", started.requestCode >= 0);
  }

  /**
   * From the started app's home on a tablet, by touch: Device folders, the Collections tab, Walks' cover, Add items, Add from
   * the app; the picker that starts. Frames are paused from here on, the screen drawn as the clock moves while it waits.
   */
  public static com.brirotix.picker.tablet.TabletPickerActivity toTabletPicker(SidebarActivity sidebar) throws Exception {
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    View folders = sidebar.findViewById(R.id.home_menu_device_folders);
    waitInViewer("home's Device folders", () -> folders.isShown() && folders.getWidth() > 0);
    MediaViewerActivityTest.touch(sidebar, folders);
    waitInViewer("the Collections tab", () -> sidebar.findViewById(R.id.tab_collections) != null && sidebar.findViewById(R.id.tab_collections).isShown()
        && sidebar.findViewById(R.id.tab_collections).getWidth() > 0);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.tab_collections));
    MediaViewerActivityTest.touch(sidebar, rowView(sidebar, "Walks", R.id.collection_cover));
    Bitmap drawn = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
    View[] addItems = new View[1];
    waitInViewer("Walks' Add items", () -> {
      sidebar.getWindow().getDecorView().draw(new Canvas(drawn));
      CollectionFragment walks = find(sidebar, CollectionFragment.class);
      addItems[0] = walks == null ? null : walks.addItemsAction.getView();
      return addItems[0] != null && addItems[0].isShown() && addItems[0].getWidth() > 0;
    });
    MediaViewerActivityTest.touch(sidebar, addItems[0]);
    // The menu drawn as the clock moves, till Add from the app has come to rest.
    android.app.Dialog[] actions = new android.app.Dialog[1];
    waitInViewer("Add from the app", () -> {
      ActionsDialog menu = find(sidebar, ActionsDialog.class);
      actions[0] = menu == null ? null : menu.getDialog();
      if (actions[0] == null) return false;
      actions[0].getWindow().getDecorView().draw(new Canvas(drawn));
      return actions[0].findViewById(R.id.action_add_from_brirotix) instanceof com.brirotix.ui.components.actions.ActionView add && add.isShown()
          && add.getWidth() > 0 && !add.animating;
    });
    MediaViewerActivityTest.touch(actions[0].getWindow(), actions[0].findViewById(R.id.action_add_from_brirotix));
    waitInViewer("the picker started", () -> shadowOf(sidebar).peekNextStartedActivity() != null);
    return Robolectric.buildActivity(com.brirotix.picker.tablet.TabletPickerActivity.class, shadowOf(sidebar).getNextStartedActivity()).setup().get();
  }

  /** The window drawn as the clock moves 100 ms, with the picker home's shown cells by their photos' names. */
  private static void drawHome(TabletHomeFragment home, View window, Bitmap drawn, java.util.Map<String, View> cells) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    home.getListView().computeScroll();
    drawn.eraseColor(0);
    window.draw(new Canvas(drawn));
    cells.clear();
    for (int i = 0; i < home.getListView().getChildCount(); i++) {
      View cell = home.getListView().getChildAt(i);
      if (((ListItemRecord<?, ?>) cell.getLayoutParams()).data instanceof MediaItem5 item && cell.isShown() && cell.getHeight() > 0) {
        cells.put(item.getFileName(), cell);
      }
    }
  }

  /** How many pixels of the view's box, where it lies in the window as drawn last, are not of the colour. */
  private static int unlike(Bitmap drawn, View view, int colour) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int count = 0;
    for (int x = Math.max(0, at[0]); x < Math.min(drawn.getWidth(), at[0] + view.getWidth()); x++) {
      for (int y = Math.max(0, at[1]); y < Math.min(drawn.getHeight(), at[1] + view.getHeight()); y++) {
        count += MediaViewerActivityTest.isColour(drawn.getPixel(x, y), colour) ? 0 : 1;
      }
    }
    return count;
  }

  /**
   * On a tablet, the picker's home left for its Photos or its Videos page and come back to by its Home menu shows its
   * photos again, with nothing chosen and, from Photos and from Videos, with rock.jpg and sand.jpg held: both still marked and
   * counted; Done puts both in Walks.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void theTabletPickersHomeComesBackFromItsPagesWithItsHeldPhotos() throws Exception {
    ChatNavigator.createCollection(app, "create", "Walks");
    runActions();
    waitFor(() -> rows("SELECT 1 FROM collections") == 1);
    int[] colours = {android.graphics.Color.RED, android.graphics.Color.YELLOW, android.graphics.Color.BLUE, android.graphics.Color.GREEN};
    String[] names = {"rock.jpg", "sand.jpg", "sea.jpg", "shell.jpg"};
    for (int i = 0; i < names.length; i++) {
      com.brirotix.sync.CloudSyncTest.upload(session, names[i], MediaViewerActivityTest.jpeg(colours[i]));
    }
    com.brirotix.picker.tablet.TabletPickerActivity activity = toTabletPicker(open(Robolectric.buildActivity(SidebarActivity.class)));
    waitInViewer("the picker", () -> activity.getCurrentFragment() instanceof TabletPickerFragment picker && picker.getView() != null);
    TabletPickerFragment picker = (TabletPickerFragment) activity.getCurrentFragment();
    Bitmap drawn = Bitmap.createBitmap(960, 600, Bitmap.Config.ARGB_8888);
    java.util.Map<String, View> cells = new java.util.HashMap<>();
    // The home drawn as the clock moves, with its photos' cells by name: each photo's colour fills its cell but where it is marked.
    java.util.function.IntPredicate homeShows = marked -> {
      if (!(picker.getChildRoute() instanceof TabletHomeFragment home) || home.getView() == null || !picker.homeMenu.isActivated()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return false;
      }
      drawHome(home, activity.getWindow().getDecorView(), drawn, cells);
      for (int i = 0; i < names.length; i++) {
        if (!cells.containsKey(names[i]) || (unlike(drawn, cells.get(names[i]), colours[i]) > 100) != (i < marked)) return false;
      }
      return true;
    };
    waitInViewer("the picker's home", () -> homeShows.test(0));
    // Photos and Videos with nothing chosen, then Photos and Videos with both held; Home after each.
    View[] pages = {picker.photosMenu, picker.videosMenu, picker.photosMenu, picker.videosMenu};
    for (int move = 0; move < pages.length; move++) {
      int marked = move < 2 ? 0 : 2;
      if (move == 2) {
        MediaViewerActivityTest.hold(activity, cells.get("rock.jpg"));
        homeShows.test(1);
        MediaViewerActivityTest.hold(activity, cells.get("sand.jpg"));
        waitInViewer("both cells marked", () -> homeShows.test(2));
      }
      String count = marked == 0 ? "No items selected" : "2 photos selected";
      assertEquals(count, picker.totalText.getText().toString());
      View page = pages[move];
      MediaViewerActivityTest.touch(activity, page);
      waitInViewer("the picker's page", () -> page.isActivated() && picker.getChildRoute() != null && picker.getChildRoute().getView() != null);
      assertEquals(count, picker.totalText.getText().toString());
      MediaViewerActivityTest.touch(activity, picker.homeMenu);
      waitInViewer("the picker's home again with " + marked + " marked", () -> homeShows.test(marked));
      assertEquals(count, picker.totalText.getText().toString());
    }
    MediaViewerActivityTest.touch(activity, picker.doneButton.view);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    runActions();
    waitFor(() -> names("SELECT media_item_file_name FROM collection_items JOIN collections ON collection_id = collections._id"
        + " JOIN media_items USING (media_item_id) WHERE name = 'Walks' ORDER BY media_item_file_name").equals(List.of("rock.jpg", "sand.jpg")));
  }

  /**
   * A recreated collection picker given its request's result before its first load keeps the result for later
   * instead of crashing.
   */
  @Test
  public void aCollectionPickerGivenItsRequestResultBeforeItsFirstLoadDoesNotCrash() {
    CollectionPickerDialog picker = new CollectionPickerDialog();
    android.os.Bundle args = new android.os.Bundle();
    args.putString("requestId", "issue-145");
    picker.setArguments(args);
    SharedValueBus bus = new SharedValueBus();
    bus.values.put("issue-145", new RequestResult(7));
    picker.onRequestResult(bus);
    assertEquals("issue-145", args.getString("requestId"));
  }

  @Test
  public void aTagGoneFromTheTableLoadsAsAnEmptyTag() throws Exception {
    FilterState list = new TagLoader(app, 987654321L).loadInBackground(null, -1);
    assertEquals(0, list.entries.size());
  }
}
