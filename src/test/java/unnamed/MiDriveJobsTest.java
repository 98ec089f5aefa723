package unnamed;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.AppTestRunner;
import com.brirotix.app.App;
import com.brirotix.gcm.firebase.FirebaseCloudMessagingService;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.midrive.list.AddToMiDrivePhoneActivity;
import com.brirotix.midrive.list.suggestion.createflow.FlowCreateMiDriveActivity;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.components.ActionBarTabsView;
import com.brirotix.ui.components.MiDriveBadge;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The shared-drive jobs, from the started app logged in to the stand-in server. */
@RunWith(AppTestRunner.class)
public class MiDriveJobsTest extends StandInServerFixture {
  private static final String PASSWORD = "secret-1";
  /** The one stand-in serves every test's app, so each signs its own accounts up. */
  private static int accounts;

  private Application app;
  private String email;
  private String session;

  @Before
  public void logIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    email = "ann" + ++accounts + "@example.com";
    session = logIn(email);
  }

  @Test
  public void createsADriveOnTheServerAndKeepsItsRow() throws Exception {
    ChatNavigator.navigateWith(app, "create", new ActionArguments().setMiDriveName("Family"));
    runActions();

    waitFor(() -> call("GET", "/familydrive/all", null, session).getAsJsonObject("midrives").get("listCount").getAsInt() == 1);
    JsonObject drive = call("GET", "/familydrive/all", null, session).getAsJsonObject("midrives")
        .getAsJsonArray("mediaLists").get(0).getAsJsonObject();
    assertEquals("Family", drive.get("label").getAsString());
    waitFor(() -> rows("SELECT mi_drive_name FROM mi_drives WHERE mi_drive_cloud_id = " + drive.get("collectionId").getAsLong()) == 1);
  }

  /** A drive made from a suggestion through its create flow gets the suggestion's photos, as the server dates them. */
  @Test
  public void createsADriveFromASuggestionWithItsPhotos() throws Exception {
    long fileId = upload("sea.jpg", "photos", session);
    long second = upload("pier.jpg", "photos", session);
    long suggestionId = suggestion(item(fileId), item(second));
    Intent open = new Intent(app, FlowCreateMiDriveActivity.class).putExtra("miDriveId", suggestionId);
    FlowCreateMiDriveActivity flow = Robolectric.buildActivity(FlowCreateMiDriveActivity.class, open).setup().get();
    waitFor(() -> flow.getMiDrive() != null);

    FlowAddMiDriveNameFragment name = (FlowAddMiDriveNameFragment) flow.getSupportFragmentManager().findFragmentByTag("CHILD_FRAGMENT");
    name.nameInput.setText("Brighton");
    name.nextButton.performClick();
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL") == 1);
    runActions();

    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 1);
    JsonArray items = call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages")
        .get(0).getAsJsonObject().getAsJsonArray("items");
    assertEquals(2, items.size());
    assertEquals(fileId + second, items.get(0).getAsJsonObject().getAsJsonObject("mediaItem").get("fileId").getAsLong()
        + items.get(1).getAsJsonObject().getAsJsonObject("mediaItem").get("fileId").getAsLong());
    // The flow opens the new drive in the sidebar, and ends answering that a drive was made.
    assertTrue(flow.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(flow).getNextStartedActivity()).setup().get();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    assertEquals(longValue("SELECT mi_drive_id FROM mi_drives"), drive.getDriveId());
  }

  /** A suggestion's photo added to a drive on the add-to-drive screen: its Done ends the screen, answering the suggestion, which closes, and the drive gets the photo. */
  @Test
  public void addsASuggestionsPhotosToADriveAndReturns() throws Exception {
    long fileId = upload("sea.jpg", "photos", session);
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    long suggestionId = suggestion(item(fileId));
    ActivityController<SidebarActivity> front = Robolectric.buildActivity(SidebarActivity.class).setup();
    SidebarActivity sidebar = front.get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.suggestion(suggestionId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    MiDriveSuggestionFragment suggestion = CollectionTagJobsTest.find(sidebar, MiDriveSuggestionFragment.class);
    waitFor(() -> suggestion.getData() != null && suggestion.addToMiDriveButton.getVisibility() == View.VISIBLE);
    suggestion.addToMiDriveButton.performClick();

    ShadowActivity.IntentForResult opened = shadowOf(sidebar).getNextStartedActivityForResult();
    ActivityController<AddToMiDrivePhoneActivity> screen = Robolectric.buildActivity(AddToMiDrivePhoneActivity.class, opened.intent).setup();
    AddToMiDrivePhoneActivity add = screen.get();
    chooseDrive(add, "Family");
    screen.pause().stop().destroy();
    shadowOf(sidebar).receiveResult(opened.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(suggestion.hostHasFragment(MiDriveSuggestionFragment.class));
    front.pause().stop();
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1);
    assertEquals(fileId, call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages")
        .get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("mediaItem").get("fileId").getAsLong());
  }

  /**
   * On a phone, a photo held on home, Add to mi drive: the chooser shows the new-MiDrive cell and each drive's cell
   * whole in the window, and a touch on Shed and Done put the photo in Shed at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhotoHeldOnHomeGoesToTheDriveTouchedInTheChooser() throws Exception {
    createDrive("Attic");
    createDrive("Garden");
    long shed = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + createDrive("Shed"));
    item(upload("sea.jpg", "photos", session));
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    View[] photo = new View[1];
    waitInViewer("the photo on home", () -> {
      home.getListView().computeScroll();
      return (photo[0] = ThisDayLoaderTest.find(home.getListView(), v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0)) != null;
    });
    MediaViewerActivityTest.hold(sidebar, photo[0]);
    waitInViewer("home's Add to mi drive", () -> home.addToMiDriveButton.isShown() && home.addToMiDriveButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, home.addToMiDriveButton);
    // The chooser's pull-to-refresh logo draws frame after frame while it shows: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    AddToMiDrivePhoneActivity add = Robolectric.buildActivity(AddToMiDrivePhoneActivity.class,
        shadowOf(sidebar).getNextStartedActivityForResult().intent).setup().get();
    MiDriveListDialog drives = CollectionTagJobsTest.find(add, MiDriveListDialog.class);
    android.graphics.Rect in = new android.graphics.Rect();
    List<String> seen = new ArrayList<>();
    try {
      waitInViewer("the new-MiDrive cell and the three drives whole in the window", () -> {
        drives.listView.computeScroll();
        seen.clear();
        for (int i = 0; i < drives.listView.getChildCount(); i++) {
          View cell = drives.listView.getChildAt(i);
          boolean whole = cell.isShown() && cell.getWidth() > 0 && cell.getGlobalVisibleRect(in) && in.width() == cell.getWidth() && in.height() == cell.getHeight();
          if (ThisDayLoaderTest.find(cell, v -> v instanceof android.widget.TextView) instanceof android.widget.TextView label) {
            seen.add(label.getText() + (whole ? "" : " " + cell.getWidth() + "x" + cell.getHeight() + " at " + cell.getLeft() + "," + cell.getTop()));
          }
        }
        return seen.size() == 4 && seen.containsAll(List.of(app.getString(R.string.add_to_midrive_popup_new), "Attic", "Garden", "Shed"));
      });
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": " + seen, e);
    }
    chooseDrive(add, "Shed");
    runActions();
    waitFor(() -> inDrive("sea.jpg", shed) == 1);
  }

  /** A suggestion opened on a phone shows its Dismiss in the action bar, in the window with room for a finger; a touch declines the suggestion and closes it. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void dismissesASuggestionFromItsActionBar() throws Exception {
    long suggestionId = suggestion(item(upload("sea.jpg", "photos", session)));
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.suggestion(suggestionId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    MiDriveSuggestionFragment suggestion = CollectionTagJobsTest.find(sidebar, MiDriveSuggestionFragment.class);
    waitFor(() -> suggestion.getData() != null);
    View dismiss = suggestion.dismissButton.getClickableView();
    int[] at = new int[2];
    dismiss.getLocationInWindow(at);
    assertTrue(dismiss.isShown() && dismiss.getWidth() >= 40 && dismiss.getHeight() >= 40 && at[1] >= 0 && at[0] + dismiss.getWidth() <= 320);
    MediaViewerActivityTest.touch(sidebar, dismiss);
    assertFalse(suggestion.hostHasFragment(MiDriveSuggestionFragment.class));
    Intent sent;
    do {
      sent = shadowOf(app).getNextStartedService();
    } while (sent != null && !"ACTION_SUBMIT_USER_RESPONSE".equals(sent.getAction()));
    assertTrue("the decline goes to the sync", sent != null);
  }

  /** An accepted suggestion, as the suggestions refresh keeps it, leaves the table once the server has the answer. */
  @Test
  public void anAcceptedSuggestionIsGoneOnceAnswered() throws Exception {
    long suggestionId = suggestion(item(upload("sea.jpg", "photos", session)));
    ServiceLocator.from(app).getSyncManager().getActiveDatabase().execSQL("UPDATE mi_drive_suggestions SET cloudId = id, state = 1");
    new UserResponseAction().setRequestId(suggestionId).submitAccept(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_suggestions") == 0);
  }

  /** A drive comment's notice, in the app in front or the system's behind, opens the commented drive, whose settings open its auto-add tags. */
  @Test
  public void aDriveCommentsNoticeOpensTheDrive() throws Exception {
    createDrive("Trip");
    long driveId = createDrive("Family");
    PushMessage push = new PushMessage();
    push.type = NotificationType.NEW_DRIVE_COMMENT.getType();
    // The server names the drive by its cloud id.
    push.primaryId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    push.tag = "comment-" + driveId;
    push.payload = new PushMessage.Payload();
    push.payload.commentText = "Lovely day";
    push.payload.midriveLabel = "Family";
    new TipPreferences(app).setEnabled(false); // a user who has turned the tips off
    ActivityController<SidebarActivity> front = Robolectric.buildActivity(SidebarActivity.class).setup();
    GcmSyncManager.getInstance().getListener().onNotification(push);
    shadowOf(Looper.getMainLooper()).idle();
    front.get().notificationLayout.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(driveId, CollectionTagJobsTest.find(front.get(), MiDriveItemsFragment.class).getDriveId());
    front.pause().stop();
    GcmSyncManager.getInstance().getListener().onNotification(push);

    NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    shadowOf(system).getNotification(push.tag, R.id.notification_gcm).contentIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    assertEquals(driveId, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).getDriveId());
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    drive.itemsPresenter.getMoreButton().getClickableView().performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog().findViewById(R.id.action_open_settings).performClick();
    waitFor(() -> CollectionTagJobsTest.find(sidebar, MiDriveSettingsFragment.class) != null);
    MiDriveSettingsFragment settings = CollectionTagJobsTest.find(sidebar, MiDriveSettingsFragment.class);
    assertEquals(driveId, settings.getDriveId());
    waitFor(() -> settings.nameField.getText().toString().equals("Family"));

    // Its tags button opens the drive's auto-add tags, which shows its own title in the action bar.
    sidebar.findViewById(R.id.mi_drive_add_tags_btn).performClick();
    waitFor(() -> {
      MidriveAutoAddFragment tags = CollectionTagJobsTest.find(sidebar, MidriveAutoAddFragment.class);
      return tags != null && tags.isResumed();
    });
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.midrive_settings_auto_add_hint), ((ActionBar) sidebar.getToolbar()).titleView.getText().toString());
  }

  /**
   * A new-content push, as Firebase delivers it (a data message), names the drive and its item by
   * cloud ids; its notice's tap opens that drive, which shows both its photos, and the viewer on
   * that item among the drive's two.
   */
  @Test
  public void aNewContentNoticeOpensTheDriveAndTheViewerOnTheItem() throws Exception {
    long second = upload("pier.jpg", "photos", session);
    long fileId = upload("sea.jpg", "photos", session);
    long photo = item(fileId);
    long pier = item(second);
    long driveId = createDrive("Family");
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(pier, photo).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 2);
    Bundle push = new Bundle();
    push.putString("type", NotificationType.NEW_DRIVE_CONTENT.getType());
    push.putString("primaryId", String.valueOf(longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId)));
    push.putString("tertiaryId", String.valueOf(fileId));
    push.putString("tag", "content-" + driveId);
    push.putString("payload", "{\"contributorName\":\"Bob Smith\",\"midriveLabel\":\"Family\"}");
    new TipPreferences(app).setEnabled(false);
    SidebarActivity front = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
    shadowOf(Looper.getMainLooper()).idle();
    front.notificationLayout.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    DriveItemsFragment drive = CollectionTagJobsTest.find(front, DriveItemsFragment.class);
    assertEquals(driveId, drive.getDriveId());
    waitFor(() -> shownPhotos(drive).size() == 2);
    assertTrue(shownPhotos(drive).containsAll(Arrays.asList(pier, photo)));
    // The viewer is asked for the drive's items, starting at the item.
    Intent viewer = shadowOf(front).getNextStartedActivity();
    assertEquals(MediaViewerActivity.class.getName(), viewer.getComponent().getClassName());
    assertEquals(driveId, viewer.getLongExtra("containerId", 0));
    assertEquals(photo, viewer.getLongExtra("initMediaItemId", 0));
    // The viewer opens on the drive (its comments panel sets its list's frame flags), with both photos to swipe.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity opened = Robolectric.buildActivity(MediaViewerActivity.class, viewer).setup().get();
    waitInViewer("the drive's photos", () -> opened.getMediaResult() != null && opened.getMediaResult().getItemCount() == 2);
    waitInViewer("the named photo", () -> opened.pagerFragment.getCurrentMediaItem() != null);
    assertEquals(photo, (long) opened.pagerFragment.getCurrentMediaItem().getMediaItemId());
  }

  /** A drive that another user made with two photos and shared shows both once joined; a tap on one opens the viewer with both. */
  @Test
  public void aSharedDrivesPhotosShowAndATapOpensTheViewerOnThem() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonArray photos = new JsonArray();
    for (String name : new String[] {"harbour.jpg", "boats.jpg"}) {
      JsonObject photo = new JsonObject();
      photo.addProperty("fileId", upload(name, "photos", bob));
      photos.add(photo);
    }
    assertEquals(200, call("PUT", "/familydrive/" + cloudId + "/items/bulk", photos, bob).get("status").getAsInt());
    long driveId = joinsTheInvitationTo(cloudId, bob);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> shownPhotos(drive).size() == 2);

    drive.getListView().getChildAt(0).performClick();
    Intent viewer = shadowOf(sidebar).getNextStartedActivity();
    assertEquals(driveId, viewer.getLongExtra("containerId", 0));
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity opened = Robolectric.buildActivity(MediaViewerActivity.class, viewer).setup().get();
    waitInViewer("the drive's photos", () -> opened.getMediaResult() != null && opened.getMediaResult().getItemCount() == 2);
  }

  /** A new-content push refreshes the drive it names, open on the screen, and makes no media row of the drive's cloud id. */
  @Test
  public void aDrivePushRefreshesThatDrive() throws Exception {
    long fileId = upload("sea.jpg", "photos", session);
    item(fileId);
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    // The drive's screen has refreshed it once.
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idle();
      DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
      return drive != null && drive.isResumed() && !TaskScheduler.getInstance().isType2Active(driveId);
    });

    // The photo is added to the drive from another device, and the server pushes the news.
    JsonObject file = new JsonObject();
    file.addProperty("fileId", fileId);
    JsonArray files = new JsonArray();
    files.add(file);
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", files, session);
    PushMessage push = new PushMessage();
    push.type = NotificationType.NEW_DRIVE_CONTENT.getType();
    push.primaryId = cloudId;
    push.tertiaryId = fileId;
    push.tag = "content-" + driveId;
    push.payload = new PushMessage.Payload();
    push.payload.contributorName = "Ann";
    push.payload.midriveLabel = "Family";
    GcmSyncManager.getInstance().getListener().onNotification(push);

    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idle();
      return rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1;
    });
    assertEquals(0, rows("SELECT 1 FROM media_items WHERE media_item_cloud_id = " + cloudId));
  }

  /** The user's own drive, opened on a phone, shows its photo in its list, which takes the screen. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anOwnDrivesListTakesTheScreenAndShowsItsPhotos() throws Exception {
    long photo = item(upload("sea.jpg", "photos", session));
    long driveId = createDrive("Family");
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photo).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> shownPhotos(drive).contains(photo) && !TaskScheduler.getInstance().isType2Active(driveId));
    assertEquals(sidebar.findViewById(R.id.sidebar_content).getHeight(), drive.getListView().getHeight());
  }

  /** A new user's empty drive list, on a phone, shows its help words and a New that makes a drive. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aNewUsersEmptyDriveListShowsItsHelpAndANewThatMakesADrive() throws Exception {
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    View window = sidebar.getWindow().getDecorView();
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      View help = window.findViewById(R.id.midrive_help_create);
      return help != null && help.isShown() && help.getHeight() > 0;
    });
    android.widget.TextView help = window.findViewById(R.id.midrive_help_create);
    assertEquals(app.getString(R.string.midrive_list_empty_create), help.getText().toString());
    MiDriveListFragment list = CollectionTagJobsTest.find(sidebar, MiDriveListFragment.class);
    View create = list.createButton.getClickableView();
    assertTrue(create.isShown() && create.getHeight() > 0);

    create.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    CreateItemDialog dialog = CollectionTagJobsTest.find(sidebar, CreateItemDialog.class);
    dialog.input.setText("Family");
    dialog.getView().findViewById(R.id.create_collection_button).performClick();
    runActions();
    waitFor(() -> drives() == 1);
  }

  /** Home's MiDrive entry, on a phone, reads its word, and a touch on it opens the drives. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void homesMiDriveEntryReadsItsWordAndATouchOpensTheDrives() throws Exception {
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    ViewGroup entry = sidebar.findViewById(R.id.home_menu_midrive_layout);
    assertEquals(app.getString(R.string.sidebar_midrive), ((TextView) entry.getChildAt(0)).getText().toString());
    MediaViewerActivityTest.touch(sidebar, entry);
    waitInViewer("the drives", () -> CollectionTagJobsTest.find(sidebar, MiDriveListFragment.class) != null);
  }

  /** The drive settings' members bar opens the drive's members screen, which lists the owner. */
  @Test
  public void theDrivesMembersOpenFromItsSettings() throws Exception {
    long driveId = createDrive("Family");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).settingsButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    sidebar.findViewById(R.id.mi_drive_members_bar).performClick();

    waitFor(() -> {
      MembersFragment members = CollectionTagJobsTest.find(sidebar, MembersFragment.class);
      return members != null && members.isResumed() && members.loadedData != null && !members.loadedData.items.isEmpty();
    });
  }

  /**
   * A drive's members screen, opened by touch on a phone from the drive's More, Open settings and
   * the settings' members bar, shows the owner and the member who joined by their names; a touch
   * on the member's more opens its actions, whose Remove, confirmed, takes the member off the
   * drive at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theMembersScreenShowsBothMembersAndRemovesOne() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    String bob = "bob" + ++accounts + "@example.com";
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + bob + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), signUp(bob).get("id").getAsString());
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + driveId) == 2);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the drive", drive::isResumed);
    openMembers(sidebar, drive);
    waitInViewer("both members' names", () -> memberRow(sidebar, email) != null && memberRow(sidebar, bob) != null);
    MediaViewerActivityTest.touch(sidebar, memberRow(sidebar, bob).findViewById(R.id.mi_drive_member_layout_more));
    MembersFragment members = CollectionTagJobsTest.find(sidebar, MembersFragment.class);
    MemberActionsDialog actions = (MemberActionsDialog) members.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG");
    waitInViewer("the member's actions", () -> actions.getDialog().findViewById(R.id.mi_drive_members_menu_item_remove) != null);
    MediaViewerActivityTest.touch(actions.getDialog().getWindow(), actions.getDialog().findViewById(R.id.mi_drive_members_menu_item_remove));
    waitInViewer("the remove prompt", () -> CollectionTagJobsTest.find(sidebar, RemoveMemberDialog.class) != null);
    RemoveMemberDialog remove = CollectionTagJobsTest.find(sidebar, RemoveMemberDialog.class);
    MediaViewerActivityTest.touch(remove.getDialog().getWindow(), ((android.app.AlertDialog) remove.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    runActions();

    waitFor(() -> members(cloudId, session) == 1);
  }

  /**
   * The owner's drive with two members, opened from home's MiDrive on a phone: on the drive's members screen (More, Open
   * settings, the members bar), the first member's more, Change role, Co-owner and the dialog's Cancel leave the member a
   * contributor; then each member's, with the dialog's Change role, one member after the other, make each a co-owner at
   * the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void eachMembersRoleChangedOnTheMembersScreenReachesTheServer() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    String[] names = {"bob" + ++accounts + "@example.com", "carol" + ++accounts + "@example.com"};
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + names[0] + "\", \"" + names[1] + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    for (String name : names) {
      call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), signUp(name).get("id").getAsString());
    }
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + driveId) == 3);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveItemsFragment drive = openFromHome(sidebar, "Family");
    openMembers(sidebar, drive);
    String[] turns = {names[0], names[0], names[1]};
    for (int turn = 0; turn < turns.length; turn++) {
      String name = turns[turn];
      boolean cancel = turn == 0;
      waitInViewer("the member's name", () -> memberRow(sidebar, name) != null);
      MediaViewerActivityTest.touch(sidebar, memberRow(sidebar, name).findViewById(R.id.mi_drive_member_layout_more));
      MemberActionsDialog actions = (MemberActionsDialog) CollectionTagJobsTest.find(sidebar, MembersFragment.class).getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG");
      waitInViewer("the member's actions", () -> actions.getDialog().findViewById(R.id.mi_drive_members_menu_item_change_role) != null);
      MediaViewerActivityTest.touch(actions.getDialog().getWindow(), actions.getDialog().findViewById(R.id.mi_drive_members_menu_item_change_role));
      waitInViewer("the role dialog", () -> CollectionTagJobsTest.find(sidebar, ChangeRoleDialog.class) != null
          && CollectionTagJobsTest.find(sidebar, ChangeRoleDialog.class).positiveButtonLayout.isShown());
      ChangeRoleDialog role = CollectionTagJobsTest.find(sidebar, ChangeRoleDialog.class);
      MediaViewerActivityTest.touch(role.getDialog().getWindow(), role.getDialog().findViewById(R.id.mi_drive_change_role_dialog_coowner));
      if (cancel) {
        // The picture, the title, Change role and Cancel show whole in the phone's window; Cancel closes it.
        for (View part : new View[] {role.getDialog().findViewById(R.id.mi_drive_change_role_dialog_icon), role.titleView, role.positiveButtonLayout, role.negativeButton}) {
          android.graphics.Rect shown = new android.graphics.Rect();
          assertTrue(part.getGlobalVisibleRect(shown) && shown.height() == part.getHeight() && shown.height() > 0);
        }
        MediaViewerActivityTest.touch(role.getDialog().getWindow(), role.negativeButton);
        waitInViewer("the role dialog closed", () -> CollectionTagJobsTest.find(sidebar, ChangeRoleDialog.class) == null);
      } else {
        MediaViewerActivityTest.touch(role.getDialog().getWindow(), role.positiveButtonLayout);
      }
      runActions();
      waitFor(() -> {
        for (JsonElement member : call("GET", "/familydrive/" + cloudId, null, session).getAsJsonObject("familydrive").getAsJsonArray("contributors")) {
          if (name.startsWith(member.getAsJsonObject().get("displayName").getAsString() + "@")) {
            return member.getAsJsonObject().get("role").getAsString().equals(cancel ? "contributor" : "coowner");
          }
        }
        return false;
      });
    }
  }

  @Test
  public void invitesByEmail() throws Exception {
    String bobEmail = "bob" + ++accounts + "@example.com";
    String bob = signUp(bobEmail).get("id").getAsString();
    long driveId = createDrive("Trip");

    ChatNavigator.sendInvites(app, driveId, Arrays.asList(bobEmail), "Join us");
    runActions();

    waitFor(() -> call("GET", "/familydrive/invites", null, bob).getAsJsonObject("invites").get("listCount").getAsInt() == 1);
  }

  /**
   * On a phone, the invite screen's email page lists a device contact in a row with a finger's
   * height; a touch on the contact's name selects it, and Done then invites it at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTouchOnAContactsNameSelectsItAndDoneInvitesIt() throws Exception {
    String bobEmail = "bob" + ++accounts + "@example.com";
    String bob = signUp(bobEmail).get("id").getAsString();
    SidebarActivity sidebar = inviteScreen(createDrive("Trip"), Email.CONTENT_ITEM_TYPE, bobEmail);
    View[] name = new View[1];
    waitInViewer("the contact's name", () -> {
      EmailInviteFragment page = CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class);
      if (page == null) {
        return false;
      }
      page.contactList.computeScroll();
      name[0] = page.findVisibleChild(page.contactList, R.id.midrive_contact_name);
      android.graphics.Rect shown = new android.graphics.Rect();
      return name[0] != null && name[0].getGlobalVisibleRect(shown) && shown.height() == name[0].getHeight() && shown.height() > 0;
    });
    assertTrue(sidebar.findViewById(R.id.media_viewer_contact_layout).getHeight() >= 40 * app.getResources().getDisplayMetrics().density);
    assertFalse("the permission's settings path shows", sidebar.findViewById(R.id.permissions_settings_path).isShown());
    MediaViewerActivityTest.touch(sidebar, name[0]);
    waitInViewer("Done", () -> sidebar.findViewById(R.id.invite_done).isShown());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.invite_done));
    runActions();

    waitFor(() -> call("GET", "/familydrive/invites", null, bob).getAsJsonObject("invites").get("listCount").getAsInt() == 1);
  }

  /** The invite screen, opened as the app opens it, with Bob in the device's contacts by the given kind of address. */
  static SidebarActivity inviteScreen(long driveId, String mimeType, String address) {
    com.brirotix.backup.DeviceProvider.install();
    ContentValues contact = new ContentValues();
    contact.put(Data.CONTACT_ID, "7");
    contact.put(Data.DISPLAY_NAME, "Bob");
    contact.put(Data.MIMETYPE, mimeType);
    contact.put(Data.DATA1, address);
    RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, contact);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.addMembers(driveId), SidebarActivity.class);
    return sidebar;
  }

  /**
   * On a phone, the invite screen's SMS tab reads its word and takes a finger; its touch turns to
   * the SMS page, where a contact's SMS button invites the number at the server, showing progress,
   * then opens the SMS app.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theSmsTabsInviteButtonInvitesAContactsNumber() throws Exception {
    SidebarActivity sidebar = inviteScreen(createDrive("Trip"), Phone.CONTENT_ITEM_TYPE, "+15550100");
    float finger = 40 * app.getResources().getDisplayMetrics().density;
    ActionBarTabsView tabs = ((ActionBar) sidebar.findViewById(R.id.action_bar)).tabsView;
    waitInViewer("the tabs", () -> tabs.isShown() && tabs.getTab(1).isShown());
    assertEquals("SMS", tabs.getTab(1).titleView.getText().toString());
    assertTrue(tabs.getTab(1).getHeight() >= finger && tabs.getTab(1).getWidth() >= finger);
    MediaViewerActivityTest.touch(sidebar, tabs.getTab(1));
    View[] sms = new View[1];
    waitInViewer("the SMS button", () -> {
      SmsInviteFragment page = CollectionTagJobsTest.find(sidebar, SmsInviteFragment.class);
      if (page == null || !page.getUserVisibleHint()) {
        return false;
      }
      // The pager and the list move as frames are drawn.
      ((View) page.getView().getParent()).computeScroll();
      page.contactList.computeScroll();
      sms[0] = page.findVisibleChild(page.contactList, R.id.midrive_invite_sms_invite);
      android.graphics.Rect shown = new android.graphics.Rect();
      return sms[0] != null && sms[0].getGlobalVisibleRect(shown) && shown.height() == sms[0].getHeight() && shown.height() >= finger
          && tabs.getIndicator().getLeft() + tabs.getIndicator().getTranslationX() == tabs.getTab(1).getLeft();
    });
    assertEquals("SMS", ((android.widget.TextView) sms[0]).getText().toString());
    MediaViewerActivityTest.touch(sidebar, sms[0]);
    SmsInviteFragment page = CollectionTagJobsTest.find(sidebar, SmsInviteFragment.class);
    waitInViewer("the progress", () -> {
      page.contactList.computeScroll();
      return page.findVisibleChild(page.contactList, R.id.midrive_invite_sms_progress) != null
          && page.findVisibleChild(page.contactList, R.id.midrive_invite_sms_invite) == null;
    });
    runActions();

    waitInViewer("the SMS app", () -> shadowOf(sidebar).peekNextStartedActivity() != null);
    Intent message = shadowOf(sidebar).getNextStartedActivity();
    assertEquals("android.intent.action.SENDTO", message.getAction());
    assertEquals("+15550100", message.getData().getSchemeSpecificPart());
    // The message carries the link the server gave the invited number, which reads the drive.
    java.util.regex.Matcher link = java.util.regex.Pattern.compile("/familydrive/[^\\s]*invite_key=[^&\\s]+").matcher(message.getStringExtra("sms_body"));
    assertTrue(message.toString(), link.find());
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    assertTrue(call("GET", link.group(), null, bob).toString().contains("Trip"));
  }

  @Test
  public void joinsAnInvitedDriveFromTheListAndLeavesIt() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Bob's"), bob).get("id").getAsLong();
    long driveId = joinsTheInvitationTo(cloudId, bob);

    ChatNavigator.leaveMiDrive(app, driveId);
    runActions();
    waitFor(() -> members(cloudId, bob) == 1);
  }

  /** A drive another account invites the user to shows in the phone's drive list, where its Join makes the user a member. */
  @Test
  public void anInviteShowsInTheDriveListAndItsJoinJoinsIt() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Bob's"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    // The list binds its rows as frames come, and frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    View window = sidebar.getWindow().getDecorView();
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      window.findViewById(R.id.list).computeScroll();
      View join = window.findViewById(R.id.phone_join_midrive_layout);
      return join != null && join.getHeight() > 0;
    });
    window.findViewById(R.id.phone_join_midrive_layout).performClick();
    runActions();

    waitFor(() -> members(cloudId, bob) == 2);
  }

  /** A drive the user joined on the web and a push named before the list had it shows in the phone's drive list. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveJoinedOnTheWebAndNamedByAPushShowsInTheList() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), session);
    PushMessage push = new PushMessage();
    push.type = NotificationType.NEW_DRIVE_CONTENT.getType();
    push.primaryId = cloudId;
    push.tag = "content-" + cloudId;
    push.payload = new PushMessage.Payload();
    push.payload.contributorName = "Bob";
    push.payload.midriveLabel = "Harbour walk";
    GcmSyncManager.getInstance().getListener().onNotification(push);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    View window = sidebar.getWindow().getDecorView();
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      window.findViewById(R.id.list).computeScroll();
      // Out of touch mode a row that holds the focus keeps the push's unnamed drive under the row bound to the named one.
      return ThisDayLoaderTest.find(window, v -> v.getId() == R.id.phone_family_drive_name && v.isShown() && v.getHeight() > 0
          && "Harbour walk".contentEquals(((android.widget.TextView) v).getText())) != null;
    });
  }

  /** An invite pushed while the drive list is shown ends as the invite's row, with its name and Join: no blank row stays. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anInvitePushedWhileTheListIsShownShowsAsTheInvitesRow() throws Exception {
    SidebarActivity sidebar = driveList();
    // The list has fetched the invites once, before there was one.
    TransferTask invites = TaskScheduler.getInstance().getTaskInfo(4);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return invites.retryCount.get() != 0 && !TaskScheduler.getInstance().isType4Active();
    });
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);
    PushMessage push = new PushMessage();
    push.type = NotificationType.NEW_FAMILY_DRIVE_INVITATION.getType();
    push.primaryId = cloudId;
    push.tag = "invite-" + cloudId;
    push.payload = new PushMessage.Payload();
    push.payload.contributorName = "Bob";
    push.payload.midriveLabel = "Harbour walk";
    GcmSyncManager.getInstance().getListener().onNotification(push);

    waitFor(() -> {
      View name = shownInList(sidebar, R.id.phone_pending_midrive_name);
      return name != null && ((android.widget.TextView) name).getText().toString().equals("Harbour walk")
          && shownInList(sidebar, R.id.phone_join_midrive_layout) != null;
    });
    assertEquals(0, rows("SELECT 1 FROM mi_drives WHERE mi_drive_name IS NULL"));
  }

  /**
   * The drive list's Join on a drive with two photos makes the user a member and opens the drive
   * on its photos, also when the opened drive's screen reads the drive before the join is sent.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aJoinFromTheListOpensTheDrivesPhotos() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonArray photos = new JsonArray();
    for (String name : new String[] {"harbour.jpg", "boats.jpg"}) {
      JsonObject photo = new JsonObject();
      photo.addProperty("fileId", upload(name, "photos", bob));
      photos.add(photo);
    }
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", photos, bob);
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    View window = sidebar.getWindow().getDecorView();
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      window.findViewById(R.id.list).computeScroll();
      View join = window.findViewById(R.id.phone_join_midrive_layout);
      return join != null && join.getHeight() > 0;
    });

    window.findViewById(R.id.phone_join_midrive_layout).performClick();
    // The drive's screen opens at once and its refresh runs before the queued join.
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
      return drive != null && drive.isResumed() && !TaskScheduler.getInstance().isType2Active(drive.getDriveId());
    });
    runActions();

    waitFor(() -> members(cloudId, bob) == 2);
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return shownPhotos(drive).size() == 2;
    });
  }

  /**
   * The cover another account set on its drive, which it invites the user to, is drawn in the
   * invite's row and its join dialog, and in the drive's row once the user has joined.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aSharedDrivesCoverIsDrawnInItsInviteItsJoinAndItsRow() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = invitesToADriveWithARedCover(bob);

    SidebarActivity sidebar = driveList();
    waitFor(() -> drawsRed(shownInList(sidebar, R.id.phone_pending_midrive_cover)));
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId);
    MiDriveJoinDialog.showForDriveId(sidebar.getSupportFragmentManager(), driveId);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      MiDriveJoinDialog join = CollectionTagJobsTest.find(sidebar, MiDriveJoinDialog.class);
      return join != null && drawsRed(join.coverThumbnail);
    });
    CollectionTagJobsTest.find(sidebar, MiDriveJoinDialog.class).joinButton.performClick();
    runActions();
    waitFor(() -> members(cloudId, bob) == 2);
    SidebarActivity joined = driveList();
    waitFor(() -> drawsRed(shownInList(joined, R.id.phone_family_drive_cover)));
  }

  /** An invite's row names the account that invited the user. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anInvitesRowNamesItsInviter() throws Exception {
    String bobEmail = "bob" + ++accounts + "@example.com";
    String bob = signUp(bobEmail).get("id").getAsString();
    JsonObject avatar = new JsonObject();
    avatar.addProperty("fileId", CloudSyncTest.upload(bob, "me.jpg", MediaViewerActivityTest.jpeg(Color.GREEN)));
    call("POST", "/accounts/avatar", avatar, bob);
    invitesToADriveWithARedCover(bob);

    SidebarActivity sidebar = driveList();
    String inviter = bobEmail.substring(0, bobEmail.indexOf('@'));
    waitFor(() -> {
      View text = shownInList(sidebar, R.id.phone_pending_midrive_invitation_text);
      return text != null && ((android.widget.TextView) text).getText().toString().startsWith(inviter + " invited you");
    });
  }

  /** An invite's row shows its cover, its Join and a Dismiss, whose confirmed tap takes the invite away. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anInvitesRowShowsItsCoverJoinAndDismissWhichDismissesIt() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = invitesToADriveWithARedCover(bob);

    SidebarActivity sidebar = driveList();
    waitFor(() -> shownInList(sidebar, R.id.phone_midrive_pending_dismiss) != null);
    View row = (View) sidebar.findViewById(R.id.phone_pending_midrive_cover).getParent();
    for (int id : new int[] {R.id.phone_pending_midrive_cover, R.id.phone_join_midrive_layout, R.id.phone_midrive_pending_dismiss}) {
      View view = row.findViewById(id);
      assertTrue(view.getHeight() > 0 && view.getBottom() <= row.getHeight() && view.getRight() <= row.getWidth());
    }
    android.widget.TextView dismiss = row.findViewById(R.id.phone_midrive_pending_dismiss);
    assertEquals(app.getString(R.string.reject_invite_dialog_continue), dismiss.getText().toString());
    dismiss.performClick();
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return CollectionTagJobsTest.find(sidebar, MiDrivePendingDismissDialog.class) != null;
    });
    MiDrivePendingDismissDialog confirm = CollectionTagJobsTest.find(sidebar, MiDrivePendingDismissDialog.class);
    ((android.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    runActions();

    waitFor(() -> call("GET", "/familydrive/invites", null, session).getAsJsonObject("invites").get("listCount").getAsInt() == 0);
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId) == 0);
  }

  @Test
  public void addsAPhotoToTheDrive() throws Exception {
    long fileId = upload("sea.jpg", "photos", session);
    long photo = item(fileId);
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);

    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photo).start(app);
    runActions();

    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1);
    JsonArray pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages");
    assertEquals(fileId, pages.get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject()
        .getAsJsonObject("mediaItem").get("fileId").getAsLong());
  }

  @Test
  public void movesAPhotoToANewPage() throws Exception {
    long fileId = upload("dawn.jpg", "photos", session);
    long photo = item(fileId);
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photo).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1);
    long driveItem = longValue("SELECT mi_drive_item_id FROM mi_drive_items");

    // As the page sheet sends it, after the drive screen placed the page's items on page -1.
    AddPageToDriveAction page = new AddPageToDriveAction().setName("Day two").setPageIndex(1)
        .setNewPageItemIds(java.util.Collections.singleton(driveItem));
    page.setMiDriveId(driveId).addItem(driveItem, -1, 0, 0, 1);
    page.subscribeAsync(app);
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 2);
    JsonArray pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages");
    assertEquals(0, pages.get(0).getAsJsonObject().getAsJsonArray("items").size());
    assertEquals(fileId, pages.get(1).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject()
        .getAsJsonObject("mediaItem").get("fileId").getAsLong());
  }

  /**
   * A drive owner's More, Add section shows the add-page panel over a drive of 24 photos. With the
   * list scrolled past its first row's top, under the separator at the list's top, the panel's Add,
   * with a name, makes the page on the server with the photos from the second row on; its Cancel
   * leaves section mode.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void addsAPageFromMoreAndCancelsAnother() throws Exception {
    long[] photos = new long[24];
    for (int i = 0; i < photos.length; i++) {
      photos[i] = item(upload("day" + i + ".jpg", "photos", session));
    }
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photos).start(app);
    runActions();
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == photos.length
        && rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_user_id = -1 AND mi_drive_member_role = 0") == 1);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> shownPhotos(drive).size() > 4 && !TaskScheduler.getInstance().isType2Active(driveId));

    for (int id : new int[] {R.id.mi_drive_add_page_panel_add, R.id.mi_drive_add_page_panel_cancel}) {
      MediaViewerActivityTest.touch(sidebar, drive.itemsPresenter.getMoreButton().getClickableView());
      ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog()
          .findViewById(R.id.action_add_section).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      android.widget.TextView button = drive.getView().findViewById(id);
      assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
      assertEquals(id == R.id.mi_drive_add_page_panel_add ? "Add" : "Cancel", button.getText().toString());
      drive.getListView().scrollToOffset(drive.getViewModel().getSectionTop(drive.getData().sections.values().iterator().next()) + 1, false);
      shadowOf(Looper.getMainLooper()).idle();
      MediaViewerActivityTest.touch(sidebar, button);
      if (id == R.id.mi_drive_add_page_panel_add) {
        DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
        ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Day two");
        ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runActions();
        waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 2);
        JsonArray pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages");
        int kept = pages.get(0).getAsJsonObject().getAsJsonArray("items").size();
        assertTrue(kept > 0 && kept < photos.length);
        assertEquals(photos.length - kept, pages.get(1).getAsJsonObject().getAsJsonArray("items").size());
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertFalse(drive.isSectionMode() || button.isShown());
    }
  }

  /**
   * A drive of five photos, two rows that fit the phone's screen, gets a new page by touch: More,
   * Add section, a finger scrolls the first row past the separator, and Add, with a name, makes
   * the page on the server with the second row's photo.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void addsAPageToAShortDriveByTouch() throws Exception {
    long[] photos = new long[5];
    for (int i = 0; i < photos.length; i++) {
      photos[i] = item(upload("day" + i + ".jpg", "photos", session));
    }
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photos).start(app);
    runActions();
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == photos.length
        && rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_user_id = -1 AND mi_drive_member_role = 0") == 1);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> shownPhotos(drive).size() == photos.length && !TaskScheduler.getInstance().isType2Active(driveId));

    MediaViewerActivityTest.touch(sidebar, drive.itemsPresenter.getMoreButton().getClickableView());
    android.app.Dialog more = ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(more.getWindow(), more.findViewById(R.id.action_add_section));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View separator = drive.getView().findViewById(R.id.mi_drive_items_add_section_separator);
    assertTrue(separator.isShown() && separator.getHeight() > 0 && !separator.isActivated());
    // The finger takes the page's head and its first row (a column wide) up past the separator.
    drag(sidebar, drive.getListView(), -drive.getViewModel().getSectionTop(drive.getData().sections.values().iterator().next())
        - drive.getViewModel().getColumnWidth());
    assertTrue(separator.isActivated());
    MediaViewerActivityTest.touch(sidebar, drive.getView().findViewById(R.id.mi_drive_add_page_panel_add));
    DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
    ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Day two");
    MediaViewerActivityTest.touch(sheet.getDialog().getWindow(), ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 2);
    JsonArray pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages");
    assertEquals(4, pages.get(0).getAsJsonObject().getAsJsonArray("items").size());
    assertEquals(1, pages.get(1).getAsJsonObject().getAsJsonArray("items").size());
  }

  /**
   * A touch on a drive page's head, its title in the drive's grid, opens the page's menu, whose
   * Rename, with a name, renames the page in its head.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTouchOnAPagesHeadOpensItsMenuWhoseRenameRenamesIt() throws Exception {
    SidebarActivity sidebar = openOnePhotoDrive();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);

    pageMenuChoice(sidebar, drive, R.id.rename_section);
    waitInViewer("the name sheet", () -> drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET") != null);
    DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
    ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Day one");
    MediaViewerActivityTest.touch(sheet.getDialog().getWindow(), ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    runActions();

    waitInViewer("the renamed head", () -> pageHead(drive, "Day one") != null);
    waitFor(() -> String.valueOf(serverPage().get("headerText")).equals("\"Day one\""));
  }

  /**
   * The page's menu: Add cover opens the page's cover screen, where a touch on a photo and Done
   * give the page that cover, which its head then shows as a band under its title; the menu then
   * offers Remove cover, which takes it off and leaves the title alone.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPagesMenuAddsAndRemovesItsCover() throws Exception {
    SidebarActivity sidebar = openOnePhotoDrive();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);

    pageMenuChoice(sidebar, drive, R.id.add_section_cover);
    waitInViewer("the page's photos to choose from", () -> CollectionTagJobsTest.find(sidebar, ChangeSectionCoverFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, ChangeSectionCoverFragment.class).getView().findViewById(R.id.media_item) != null);
    ChangeSectionCoverFragment cover = CollectionTagJobsTest.find(sidebar, ChangeSectionCoverFragment.class);
    View choice = cover.getView().findViewById(R.id.media_item);
    assertTrue(choice.isShown() && choice.getHeight() >= 40);
    MediaViewerActivityTest.touch(sidebar, choice);
    MediaViewerActivityTest.touch(sidebar, cover.bottomButton);
    runActions();
    String covered = "SELECT 1 FROM mi_drive_pages WHERE cover_item_id = (SELECT mi_drive_item_id FROM mi_drive_items)";
    waitFor(() -> rows(covered) == 1);
    String fileId = String.valueOf(longValue("SELECT media_item_cloud_id FROM media_items WHERE media_item_id = (SELECT mi_drive_item_media_item_id FROM mi_drive_items)"));
    waitFor(() -> String.valueOf(serverPage().get("imgItemId")).equals(fileId));

    waitInViewer("the drive, its page with a cover", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).isResumed()
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).getData().sections.values().iterator().next().header != null);
    DriveItemsFragment back = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    CollapsibleItemGroup page = back.getData().sections.values().iterator().next();
    waitInViewer("the head's cover", () -> pageHead(back, "Section 1").findViewById(R.id.media_item_view).isShown());
    MediaItemView band = pageHead(back, "Section 1").findViewById(R.id.media_item_view);
    assertTrue(band.getWidth() == 320 && band.getHeight() >= 120 && !pageHead(back, "Section 1").findViewById(R.id.mi_drive_page_header_text).isShown());
    assertTrue(band.getMediaItemInfo() == page.header && page.header.getTextLayout().getText().toString().equals("Section 1"));
    pageMenuChoice(sidebar, back, R.id.remove_section_cover);
    runActions();
    waitFor(() -> rows(covered) == 0 && serverPage().get("imgItemId").isJsonNull());
    waitInViewer("the title alone", () -> pageHead(back, "Section 1").findViewById(R.id.mi_drive_page_header_text).isShown()
        && !pageHead(back, "Section 1").findViewById(R.id.media_item_view).isShown());
  }

  /**
   * A page with a cover: its menu's Edit style opens the cover screen, the styles over the cover
   * over the page's photos; a touch on the other photo puts it in the cover, a touch on a style
   * picks it, and Done gives the page that cover and style at the server and draws its head in it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPagesEditStylePicksAStyleAndAPhotoByTouchAndDoneSetsThemAtTheServer() throws Exception {
    SidebarActivity sidebar = openDrive(item(upload("sea.jpg", "photos", session)), item(upload("sky.jpg", "photos", session)));
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    long first = longValue("SELECT MIN(mi_drive_item_id) FROM mi_drive_items");
    new DrivePageBuilder().setPageId(longValue("SELECT mi_drive_page_id FROM mi_drive_pages")).setCoverItemId(first).applyCover(app);
    runActions();
    waitInViewer("the head's cover", () -> pageHead(drive, "Section 1") != null && pageHead(drive, "Section 1").findViewById(R.id.media_item_view).isShown());

    pageMenuChoice(sidebar, drive, R.id.edit_style);
    waitInViewer("the cover screen's styles and photos", () -> CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class).recycler.findViewHolderForAdapterPosition(1) != null);
    AddSectionCoverFragment style = CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class);
    ViewGroup styles = style.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_cover_recycler_view);
    ViewGroup photos = style.recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_cover_recycler_view);
    View other = photos.getChildAt(1);
    View done = style.doneAction.getClickableView();
    // The screen starts on the page's cover.
    waitInViewer("a photo in the cover box", () -> style.coverView.isShown() && style.coverView.getHeight() >= 120
        && style.coverView.mediaItemView.getMediaItemInfo() != null);
    long shown = style.coverView.mediaItemView.getMediaItemInfo().getId();
    assertTrue(other.isShown() && other.getHeight() >= 40 && done.isShown() && done.getHeight() >= 40);
    MediaViewerActivityTest.touch(sidebar, other);
    waitInViewer("the other photo in the cover", () -> style.coverView.mediaItemView.getMediaItemInfo().getId() != shown);

    assertEquals(rows("SELECT 1 FROM mi_drive_styles WHERE type = 4"), styles.getChildCount());
    View second = styles.getChildAt(1);
    long picked = ((MediaItemView) second.findViewById(R.id.media_item)).getMediaItemInfo().getId();
    assertTrue(second.isShown() && second.getWidth() >= 40 && second.getHeight() >= 40);
    MediaViewerActivityTest.touch(sidebar, second);
    MediaViewerActivityTest.touch(sidebar, done);
    runActions();
    String fileId = String.valueOf(longValue("SELECT media_item_cloud_id FROM media_items WHERE media_item_id = "
        + "(SELECT mi_drive_item_media_item_id FROM mi_drive_items WHERE mi_drive_item_id != " + first + ")"));
    waitFor(() -> String.valueOf(serverPage().get("styleId")).equals(String.valueOf(picked))
        && String.valueOf(serverPage().get("imgItemId")).equals(fileId));
    waitInViewer("the head in the style", () -> {
      DriveItemsFragment back = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
      View head = back == null || !back.isResumed() ? null : pageHead(back, "Section 1");
      CardLayoutConfig drawn = head == null ? null : ((MediaItemView) head.findViewById(R.id.media_item_view)).getMediaItemInfo().getTextLayout().getTextStyle();
      return drawn != null && drawn.getBackgroundColor() == (int) longValue("SELECT background FROM mi_drive_styles WHERE id = " + picked)
          && drawn.getPrimaryText().getPaint().getColor() == (int) longValue("SELECT title_color FROM mi_drive_styles WHERE id = " + picked);
    });
    DriveItemsFragment back = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    CardLayoutConfig drawn = ((MediaItemView) pageHead(back, "Section 1").findViewById(R.id.media_item_view)).getMediaItemInfo().getTextLayout().getTextStyle();
    // Its title is in the style's font, which ships with the app.
    assertSame(FontCache.getInstance(app).getTypeface(android.database.DatabaseUtils.stringForQuery(ServiceLocator.from(app).getSyncManager().getActiveDatabase(),
        "SELECT title_font FROM mi_drive_styles WHERE id = " + picked, null)),
        drawn.getPrimaryText().getPaint().getTypeface());
  }

  /**
   * A page whose cover is its second photo: Edit style opens on that cover, and a Done that
   * only picks a style keeps it at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPagesEditStyleOpensOnThePagesCoverAndAStyleAloneKeepsIt() throws Exception {
    SidebarActivity sidebar = openDrive(item(upload("sea.jpg", "photos", session)), item(upload("sky.jpg", "photos", session)));
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    long cover = longValue("SELECT mi_drive_item_id FROM mi_drive_items WHERE mi_drive_item_position = 1");
    new DrivePageBuilder().setPageId(longValue("SELECT mi_drive_page_id FROM mi_drive_pages")).setCoverItemId(cover).applyCover(app);
    runActions();
    String fileId = String.valueOf(longValue("SELECT media_item_cloud_id FROM media_items WHERE media_item_id = "
        + "(SELECT mi_drive_item_media_item_id FROM mi_drive_items WHERE mi_drive_item_id = " + cover + ")"));
    waitFor(() -> String.valueOf(serverPage().get("imgItemId")).equals(fileId));
    waitInViewer("the head's cover", () -> pageHead(drive, "Section 1") != null && pageHead(drive, "Section 1").findViewById(R.id.media_item_view).isShown());

    pageMenuChoice(sidebar, drive, R.id.edit_style);
    waitInViewer("the cover screen's styles", () -> CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class).recycler.findViewHolderForAdapterPosition(0) != null);
    AddSectionCoverFragment style = CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class);
    waitInViewer("a photo in the cover box", () -> style.coverView.isShown() && style.coverView.mediaItemView.getMediaItemInfo() != null);
    assertTrue(cover != style.coverState.dataSource.items.get(0).getId());
    assertEquals(cover, style.coverView.mediaItemView.getMediaItemInfo().getId());
    ViewGroup styles = style.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_cover_recycler_view);
    long picked = ((MediaItemView) styles.getChildAt(1).findViewById(R.id.media_item)).getMediaItemInfo().getId();
    MediaViewerActivityTest.touch(sidebar, styles.getChildAt(1));
    MediaViewerActivityTest.touch(sidebar, style.doneAction.getClickableView());
    runActions();
    waitFor(() -> String.valueOf(serverPage().get("styleId")).equals(String.valueOf(picked)));
    assertEquals(fileId, String.valueOf(serverPage().get("imgItemId")));
  }

  /**
   * The drive's settings: its cover button opens the drive's cover screen, where a touch on a
   * photo and Done make that photo, with the crop chosen, the drive's cover at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theDrivesSettingsSetItsCoverAtTheServer() throws Exception {
    long blue = item(CloudSyncTest.upload(session, "sky.jpg", MediaViewerActivityTest.jpeg(Color.BLUE)));
    long fileId = CloudSyncTest.upload(session, "sea.jpg", MediaViewerActivityTest.jpeg(Color.RED), ",\"width\":40,\"height\":30");
    long photo = item(fileId);
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(blue, photo).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 2);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the drive", drive::isResumed);
    openSettings(sidebar, drive);
    waitInViewer("the settings", () -> sidebar.findViewById(R.id.mi_drive_cover_button) != null && sidebar.findViewById(R.id.mi_drive_cover_button).getHeight() >= 40);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.mi_drive_cover_button));
    waitInViewer("the drive's photo to choose", () -> CollectionTagJobsTest.find(sidebar, CoverSettingsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, CoverSettingsFragment.class).getView().findViewById(R.id.media_item) != null);
    CoverSettingsFragment cover = CollectionTagJobsTest.find(sidebar, CoverSettingsFragment.class);
    int red = cover.coverData.items.get(0).getMediaItemId() == photo ? 0 : 1;
    MediaViewerActivityTest.touch(sidebar, cover.recyclerView.findViewHolderForAdapterPosition(red).itemView.findViewById(R.id.media_item));
    // The screen draws the photo in the cover box, which gives the crop.
    waitInViewer("the photo in the cover box", () -> drawsRed(cover.coverView) && cover.coverView.getSelectedPosition() != null);
    IntQuad crop = cover.coverView.getSelectedPosition();
    MediaViewerActivityTest.touch(sidebar, cover.bottomButton);
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId, null, session).getAsJsonObject("familydrive").has("coverItemId"));
    JsonObject shown = call("GET", "/familydrive/" + cloudId, null, session).getAsJsonObject("familydrive");
    assertEquals(fileId, shown.get("coverItemId").getAsLong());
    assertEquals("[" + crop.x + "," + crop.y + "][" + crop.width + "," + crop.height + "]", shown.get("coverUpperLeft") + "" + shown.get("coverLowerRight"));
    // Opened again, the screen starts on the drive's cover.
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.mi_drive_cover_button));
    waitInViewer("the cover chosen", () -> {
      CoverSettingsFragment again = CollectionTagJobsTest.find(sidebar, CoverSettingsFragment.class);
      return again != null && again != cover && drawsRed(again.coverView);
    });
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    assertTrue(bar.titleView.getText().toString().equals(app.getString(R.string.midrive_settings_cover_actionbar_title)) && bar.navIconButton.isShown());
    MediaViewerActivityTest.touch(sidebar, bar.navIconButton);
    waitInViewer("the settings again", () -> CollectionTagJobsTest.find(sidebar, CoverSettingsFragment.class) == null && sidebar.findViewById(R.id.mi_drive_cover_button).isShown());
  }

  /**
   * A drive of two pages: the second page's menu, Delete, and the confirmation's Delete take the
   * page off at the server, its photo kept on the first page.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPagesMenuDeletesThePageAtTheServer() throws Exception {
    long[] photos = {item(upload("dawn.jpg", "photos", session)), item(upload("dusk.jpg", "photos", session))};
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photos).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 2);
    long driveItem = longValue("SELECT MAX(mi_drive_item_id) FROM mi_drive_items");
    AddPageToDriveAction page = new AddPageToDriveAction().setName("Day two").setPageIndex(1)
        .setNewPageItemIds(java.util.Collections.singleton(driveItem));
    page.setMiDriveId(driveId).addItem(driveItem, -1, 0, 0, 1);
    page.subscribeAsync(app);
    runActions();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the second page's head", () -> pageHead(drive, "Day two") != null && !TaskScheduler.getInstance().isType2Active(driveId));

    pageMenuChoice(sidebar, drive, "Day two", R.id.delete_section);
    waitInViewer("the confirmation", () -> drive.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DeleteDialog));
    DeleteDialog confirm = (DeleteDialog) drive.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof DeleteDialog).findFirst().get();
    assertTrue(confirm.positiveButtonLayout.isShown() && confirm.positiveButtonLayout.getHeight() >= 40);
    MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 1);
    assertEquals(2, call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages")
        .get(0).getAsJsonObject().getAsJsonArray("items").size());
  }

  /**
   * A drive of two pages whose first another member deletes at the server: the user renames it,
   * which the server refuses, and then the second, whose name still goes to the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPageTheServerRefusesLetsTheNextPagesNameGo() throws Exception {
    SidebarActivity sidebar = openDrive(item(upload("dawn.jpg", "photos", session)), item(upload("dusk.jpg", "photos", session)));
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives");
    long driveItem = longValue("SELECT MAX(mi_drive_item_id) FROM mi_drive_items");
    AddPageToDriveAction page = new AddPageToDriveAction().setName("Day two").setPageIndex(1)
        .setNewPageItemIds(java.util.Collections.singleton(driveItem));
    page.setMiDriveId(driveId).addItem(driveItem, -1, 0, 0, 1);
    page.subscribeAsync(app);
    runActions();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the second page's head", () -> pageHead(drive, "Day two") != null && rows("SELECT 1 FROM mi_drive_pages WHERE mi_drive_page_sync_info != 0") == 0);
    call("DELETE", "/familydrive/" + longValue("SELECT mi_drive_cloud_id FROM mi_drives") + "/pages/" + serverPage().get("pageId").getAsString(), null, session);

    for (String[] rename : new String[][] {{"Section 1", "Dawn"}, {"Day two", "Dusk"}}) {
      pageMenuChoice(sidebar, drive, rename[0], R.id.rename_section);
      waitInViewer("the name sheet", () -> drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET") != null);
      DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
      ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(rename[1]);
      MediaViewerActivityTest.touch(sheet.getDialog().getWindow(), ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
      runActions();
      waitInViewer("the renamed head", () -> pageHead(drive, rename[1]) != null);
    }
    waitFor(() -> String.valueOf(serverPage().get("headerText")).equals("\"Dusk\""));
  }

  /**
   * On a tablet the drive screen's side panel shows its buttons, each with a picture: members,
   * settings and edit layout open theirs in the drawer beside the list; pages opens the page
   * index, whose rows name the drive's pages: a touch on one goes to its page, and the row's Edit
   * (by a long touch) renames the page and its Delete deletes it at the server.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp-land")
  public void aTabletsSidePanelOpensThePageIndexWhoseRowsGoToRenameAndDeletePages() throws Exception {
    long[] photos = new long[5];
    for (int i = 0; i < photos.length; i++) {
      photos[i] = item(upload("day" + i + ".jpg", "photos", session));
    }
    SidebarActivity sidebar = openDrive(photos);
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    // Pages Day 2 to Day 5, a photo each, so that the drive's list is longer than the window.
    for (int page = 1; page < photos.length; page++) {
      long driveItem = longValue("SELECT mi_drive_item_id FROM mi_drive_items ORDER BY mi_drive_item_id LIMIT 1 OFFSET " + page);
      AddPageToDriveAction add = new AddPageToDriveAction().setName("Day " + (page + 1)).setPageIndex(page)
          .setNewPageItemIds(java.util.Collections.singleton(driveItem));
      add.setMiDriveId(driveId).addItem(driveItem, -1, 0, 0, 1);
      add.subscribeAsync(app);
      runActions();
    }
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    try {
      waitInViewer("the pages", () -> pageHead(drive, "Day 5") != null && rows("SELECT 1 FROM mi_drive_pages WHERE mi_drive_page_sync_info != 0") == 0);
    } catch (AssertionError e) {
      // Which half never came: the head, or a page still marked unsynced (name, mark, cloud id).
      StringBuilder unsynced = new StringBuilder();
      try (Cursor c = ServiceLocator.from(app).getSyncManager().getActiveDatabase().rawQuery("SELECT mi_drive_page_name,"
          + " mi_drive_page_sync_info, mi_drive_page_cloud_id FROM mi_drive_pages WHERE mi_drive_page_sync_info != ?", new String[] {"0"})) {
        while (c.moveToNext()) unsynced.append(" [").append(c.getString(0)).append(", ").append(c.getInt(1)).append(", ").append(c.getString(2)).append("]");
      }
      throw new AssertionError(e.getMessage() + ": the head Day 5 " + (pageHead(drive, "Day 5") != null ? "shown" : "not shown") + ", unsynced pages:" + unsynced, e);
    }

    Object[][] screens = {{R.id.mi_drive_content_drawer_members, MembersFragment.class},
        {R.id.mi_drive_content_drawer_settings, DriveSettingsFragment.class},
        {R.id.mi_drive_content_drawer_edit_layout, MiDriveMembersFragment.class},
        {R.id.mi_drive_content_drawer_pages, PagesFragment.class}};
    for (Object[] screen : screens) {
      View button = sidebar.findViewById((Integer) screen[0]);
      assertTrue(button.isShown() && button.getWidth() >= 40 && button.getHeight() >= 40
          && button instanceof android.widget.ImageView && ((android.widget.ImageView) button).getDrawable() != null);
      MediaViewerActivityTest.touch(sidebar, button);
      waitInViewer("the drawer's screen", () -> drive.isDrawerChildShown((Class<?>) screen[1])
          && CollectionTagJobsTest.find(sidebar, (Class<androidx.fragment.app.Fragment>) screen[1]).getView().isShown());
    }
    assertTrue(drive.drawerLayout.getX() + drive.drawerLayout.getWidth() <= drive.contentPanel.getX()
        && drive.getListView().getRight() <= drive.drawerLayout.getX());

    PagesFragment index = CollectionTagJobsTest.find(sidebar, PagesFragment.class);
    java.util.function.Function<String, View> row = title -> {
      ViewGroup rows = index.getListView();
      rows.computeScroll();
      for (int i = 0; i < rows.getChildCount(); i++) {
        android.widget.TextView name = rows.getChildAt(i).findViewById(R.id.mi_drive_page_item);
        if (name != null && name.isShown() && name.getText().toString().equals(title)) {
          return name;
        }
      }
      return null;
    };
    waitInViewer("the pages by name", () -> row.apply("Section 1") != null && row.apply("Day 5") != null);
    MediaViewerActivityTest.touch(sidebar, row.apply("Day 5"));
    waitInViewer("the list at the last page", () -> pageHead(drive, "Day 5") != null && drive.getListView().getScrollPosition() > 0);

    for (int choice : new int[] {R.id.mi_drive_page_edit, R.id.mi_drive_page_delete}) {
      // A long touch on the row's name slides it aside, baring its Edit and Delete.
      View name = row.apply(choice == R.id.mi_drive_page_edit ? "Day 2" : "Day 3");
      MediaViewerActivityTest.hold(sidebar, name);
      View button = ((View) name.getParent().getParent()).findViewById(choice);
      waitInViewer("the row's menu", () -> button.isShown() && ((View) name.getParent()).getTranslationX() <= -button.getWidth());
      MediaViewerActivityTest.touch(sidebar, button);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      if (choice == R.id.mi_drive_page_edit) {
        DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
        ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Dusk");
        MediaViewerActivityTest.touch(sheet.getDialog().getWindow(), ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        runActions();
        waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("\"headerText\":\"Dusk\""));
        assertFalse(call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("Day 2"));
        waitInViewer("the renamed row", () -> row.apply("Dusk") != null && row.apply("Day 2") == null);
      } else {
        DeleteDialog confirm = (DeleteDialog) drive.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof DeleteDialog).findFirst().get();
        MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runActions();
        waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 4);
        assertFalse(call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("Day 3"));
        waitInViewer("the deleted row gone", () -> row.apply("Day 4") != null && row.apply("Day 3") == null);
      }
    }
  }

  /**
   * The tablet's drive list shows a drive's card with its six photos as its cover, each cell whole in the card, and a
   * touch on the cover opens the drive.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp-land")
  public void aTabletsDriveListShowsADrivesCoverWhoseTouchOpensTheDrive() throws Exception {
    long[] photos = new long[6];
    for (int i = 0; i < photos.length; i++) photos[i] = item(upload("sea.jpg", "photos", session));
    long driveId = createDrive("Trip");
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photos).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == photos.length);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    waitInViewer("the drive's cover", () -> {
      ViewGroup card = (ViewGroup) shownInList(sidebar, R.id.tablet_midrive_item_layout);
      MediaItemView cover = card == null || card.getChildCount() == 0 ? null : (MediaItemView) ((ViewGroup) card.getChildAt(0)).getChildAt(0);
      return cover != null && cover.isShown() && cover.getHeight() > 0 && cover.getViewState() != null
          && cover.getViewState().item != null && Arrays.stream(photos).anyMatch(p -> p == cover.getViewState().item.getMediaItemId());
    });
    ViewGroup cells = sidebar.findViewById(R.id.tablet_midrive_item_layout);
    for (int i = 0; i < cells.getChildCount(); i++) assertTrue("cell " + i, cells.getChildAt(i).getBottom() <= cells.getHeight());
    MediaViewerActivityTest.touch(sidebar, cells.getChildAt(0));
    waitInViewer("the drive", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).getArguments().getLong("miDriveId") == driveId);
  }

  @Test
  public void theDriveListLoadsAgainWhenItsMembersOrItsPhotosChange() {
    MiDriveListLoader loader = new MiDriveListLoader(app, false);
    ItemCache[] last = new ItemCache[1];
    loader.registerListener(0, (done, data) -> last[0] = data);
    loader.startLoading();
    waitFor(() -> last[0] != null && !last[0].hasMore);

    for (android.net.Uri uri : new android.net.Uri[] {CollectionSortColumns.DRIVE_MEMBERS.uri, CollectionSortColumns.MEDIA_ITEMS.uri}) {
      List<MediaContainer> before = last[0].items;
      app.getContentResolver().notifyChange(uri, null);
      // Loaded again, not the previous list handed on.
      waitFor(() -> last[0].items != before);
    }
    loader.reset();
  }

  /** A drive of one photo and the user's comment "Lovely day", made at the server, opened on its phone screen (the shared-drive route) once the photo shows. */
  private SidebarActivity openDriveWithAComment() throws Exception {
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), session);
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + upload("day.jpg", "photos", session) + "}]"), session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.sharedDrive(driveId), SidebarActivity.class);
    waitInViewer("the drive's photo", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).size() == 1);
    return sidebar;
  }

  /** A drive of one photo, opened on the drive's screen once its photo shows. */
  private SidebarActivity openOnePhotoDrive() throws Exception {
    return openDrive(item(upload("sea.jpg", "photos", session)));
  }

  /** A drive of these photos, on one page, opened on the drive's screen once the last shows. */
  private SidebarActivity openDrive(long... photos) throws Exception {
    long photo = photos[photos.length - 1];
    long driveId = createDrive("Trip");
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(photos).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == photos.length);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitFor(() -> shownPhotos(drive).contains(photo) && !TaskScheduler.getInstance().isType2Active(driveId));
    return sidebar;
  }

  /** The user's own drive "Trip" of the two photos (their file ids at the server) and two text cards of these texts, made at the server; its id. */
  private long trip(long photo1, long photo2, String card1, String card2) throws Exception {
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + photo1 + "}, {\"fileId\": " + photo2 + "}]"), session);
    call("POST", "/familydrive/" + cloudId + "/textcards", json("text", card1), session);
    call("POST", "/familydrive/" + cloudId + "/textcards", json("text", card2), session);
    return driveId;
  }

  /**
   * trip's drive, opened from home's MiDrive and the drive's row by touch; once its four items show and its screen's
   * load is over.
   */
  private DriveItemsFragment openTrip(long photo1, long photo2, String card1, String card2) throws Exception {
    long driveId = trip(photo1, photo2, card1, card2);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveItemsFragment drive = openFromHome(sidebar, "Trip");
    waitInViewer("the drive's photos and cards", () -> shownPhotos(drive).stream().filter(id -> id != null).count() == 2
        && shownCardTexts(drive).size() == 2 && !TaskScheduler.getInstance().isType2Active(driveId));
    return drive;
  }

  /** trip's drive with a member's comment, opened on a phone from home's MiDrive by its row's comments badge; once its items show and its load is over. */
  private MiDriveItemsFragment openTripByItsBadge(long photo1, long photo2, String card1, String card2) throws Exception {
    long driveId = trip(photo1, photo2, card1, card2);
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    String bob = "bob" + ++accounts + "@example.com";
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + bob + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    String bobs = signUp(bob).get("id").getAsString();
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), bobs);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), bobs);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitInViewer("the drive's comments badge", () -> shownBadge(sidebar) != null);
    MediaViewerActivityTest.touch(sidebar, shownBadge(sidebar));
    waitInViewer("the drive's photos and cards", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).isResumed() && !TaskScheduler.getInstance().isType2Active(driveId)
        && shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).stream().filter(id -> id != null).count() == 2
        && shownCardTexts(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).size() == 2);
    return CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
  }

  /** The drive's More, then its Open settings, by touch. */
  private static void openSettings(SidebarActivity sidebar, DriveItemsFragment drive) {
    MediaViewerActivityTest.touch(sidebar, drive.itemsPresenter.getMoreButton().getClickableView());
    android.app.Dialog more = ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(more.getWindow(), more.findViewById(R.id.action_open_settings));
  }

  /** The drive's settings, then its members bar, by touch. */
  private static void openMembers(SidebarActivity sidebar, DriveItemsFragment drive) {
    openSettings(sidebar, drive);
    waitInViewer("the settings", () -> sidebar.findViewById(R.id.mi_drive_members_bar) != null && sidebar.findViewById(R.id.mi_drive_members_bar).getHeight() > 0);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.mi_drive_members_bar));
  }

  /** Home's MiDrive and the drive's row, once the drive list shows that name, touched; the drive's screen once it is resumed. */
  private static DriveItemsFragment openFromHome(SidebarActivity sidebar, String name) {
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitInViewer("the drive's row", () -> nameInList(sidebar, name));
    MediaViewerActivityTest.touch(sidebar, shownInList(sidebar, R.id.phone_family_drive_name));
    waitInViewer("the drive", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).isResumed());
    return CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
  }

  /** On a phone, the bar's Up on a drive opened from home's MiDrive goes up to home, where Back goes to the drive list. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theBarsUpOnADriveGoesHome() throws Exception {
    createDrive("Trip");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    openFromHome(sidebar, "Trip");
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.action_bar_nav_icon));
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
  }

  /**
   * On a phone, a drive's photo in the viewer: its Comments opens the photo's comments, laid out
   * under the viewer's bar with their box for a comment at the bottom; comments written there and
   * sent, one after another, reach the server; Back, and then the bar's back, close them and
   * leave the viewer whole.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDrivePhotosCommentsOnAPhoneTakeACommentAndCloseToTheWholeViewer() throws Exception {
    SidebarActivity sidebar = openDrive(item(upload("sea.jpg", "photos", session)), item(upload("sky.jpg", "photos", session)));
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    View cell = ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown());
    MediaViewerActivityTest.touch(sidebar, cell);
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivity()).setup().visible().get();
    MediaPagerFragment pager = viewer.pagerFragment;
    runActions();
    waitInViewer("the photo's Comments and both photos", () -> pager.commentsButton.isShown() && pager.commentsButton.getHeight() > 0
        && pager.pager.getAdapter() != null && pager.pager.getAdapter().getCount() == 2);
    ActionBar bar = viewer.findViewById(R.id.action_bar);

    // Comments open laid out under the bar, their box for a comment in the window, a finger high.
    MediaViewerActivityTest.touch(viewer, pager.commentsButton);
    MediaViewerCommentsFragment comments = pager.commentList;
    waitInViewer("the comments", () -> comments.addCommentInput.isShown() && !pager.viewerLayout.isAnimationRunning());
    int[] list = new int[2];
    int[] input = new int[2];
    comments.getListView().getLocationInWindow(list);
    comments.addCommentInput.getLocationInWindow(input);
    // The list lies where the panel slides it, not a cross's row lower.
    assertEquals((int) comments.getListView().getTranslationY(), list[1]);
    int finger = (int) (40 * viewer.getResources().getDisplayMetrics().density);
    assertTrue("list at " + list[1] + ", comment box at " + input[1], list[1] >= bar.getBottom() && input[1] > list[1]
        && input[1] + comments.addCommentInput.getHeight() <= 470 && comments.addCommentInput.getHeight() >= finger);
    // Three comments, one after another: each written in the box, sent, at the server and in a row above the box.
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    String[] sent = {"Lovely light", "Great colours", "And the sky"};
    for (int n = 1; n <= sent.length; n++) {
      String words = sent[n - 1];
      MediaViewerActivityTest.touch(viewer, comments.addCommentInput);
      assertTrue(comments.addCommentInput.hasFocus());
      comments.addCommentInput.setText(words);
      waitInViewer("Send", () -> comments.sendButton.isShown() && comments.sendButton.getHeight() >= finger);
      MediaViewerActivityTest.touch(viewer, comments.sendButton);
      waitInViewer("the comment sent", () -> comments.addCommentInput.getText().length() == 0);
      runActions();
      waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).toString().contains(words));
      waitInViewer(words + " in a row above the box", () -> {
        // A frame's drawing lays the list's rows out.
        comments.getListView().computeScroll();
        View text = ThisDayLoaderTest.find(comments.getListView(), v -> v.getId() == R.id.media_viewer_comment_message && v.isShown()
            && ((TextView) v).getText().toString().equals(words));
        View row = text;
        while (row != null && row.getParent() != comments.getListView()) row = (View) row.getParent();
        int[] at = new int[2];
        int[] rowAt = new int[2];
        if (text != null) text.getLocationInWindow(at);
        if (row != null) row.getLocationInWindow(rowAt);
        comments.addCommentInput.getLocationInWindow(input);
        return text != null && at[0] >= 0 && at[1] >= 0 && at[0] + text.getWidth() <= 320 && rowAt[1] + row.getHeight() <= input[1];
      });
    }

    // Back closes them, and the viewer is whole: its bar, More, and swipes both ways.
    View window = viewer.getWindow().getDecorView();
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    View more = pager.getMoreAction().view;
    waitInViewer("the comments closed, More shown", () -> !comments.addCommentInput.isShown() && !pager.viewerLayout.isAnimationRunning()
        && more.isShown() && pager.commentsButton.isShown());
    assertFalse(viewer.isFinishing());
    int page = pager.pager.getCurrentItem();
    int dx = pager.pager.getWidth() / 2;
    swipe(viewer, pager.pager, page == 0 ? -dx : dx);
    waitInViewer("the other photo", () -> pager.pager.getCurrentItem() == 1 - page);
    swipe(viewer, pager.pager, page == 0 ? dx : -dx);
    waitInViewer("the first photo again", () -> pager.pager.getCurrentItem() == page);

    // The bar's back closes them too.
    MediaViewerActivityTest.touch(viewer, pager.commentsButton);
    waitInViewer("the comments again", () -> comments.addCommentInput.isShown() && !pager.viewerLayout.isAnimationRunning());
    MediaViewerActivityTest.touch(viewer, viewer.findViewById(R.id.media_viewer_nav_icon));
    waitInViewer("the comments closed by the bar's back", () -> !comments.addCommentInput.isShown() && more.isShown());
    assertFalse(viewer.isFinishing());
  }

  /**
   * On a phone, a drive's photo holding more comments than the window shows: its comments open in the viewer
   * with the newest one's row ending at or above the box for a comment.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDrivePhotosLongCommentsOnAPhoneOpenWithTheNewestRowAboveTheBox() throws Exception {
    SidebarActivity sidebar = openOnePhotoDrive();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    long itemCloudId = longValue("SELECT mi_drive_item_cloud_id FROM mi_drive_items");
    for (int n = 1; n <= 10; n++) call("POST", "/familydrive/" + cloudId + "/items/" + itemCloudId + "/comments", json("message", "Note " + n), session);
    TaskScheduler.getInstance().finishType3ById(longValue("SELECT mi_drive_id FROM mi_drives"), false);
    waitFor(() -> rows("SELECT 1 FROM mi_drive_comments") == 10);
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    MediaViewerActivityTest.touch(sidebar, ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()));
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivity()).setup().visible().get();
    MediaPagerFragment pager = viewer.pagerFragment;
    runActions();
    waitInViewer("the photo's Comments", () -> pager.commentsButton.isShown() && pager.commentsButton.getHeight() > 0);
    MediaViewerActivityTest.touch(viewer, pager.commentsButton);
    MediaViewerCommentsFragment comments = pager.commentList;
    int[] rowAt = new int[2];
    int[] input = new int[2];
    waitInViewer("the newest comment's row", () -> {
      comments.getListView().computeScroll();
      View text = ThisDayLoaderTest.find(comments.getListView(), v -> v.getId() == R.id.media_viewer_comment_message && v.isShown()
          && ((TextView) v).getText().toString().equals("Note 10"));
      if (text == null || !comments.addCommentInput.isShown() || pager.viewerLayout.isAnimationRunning()) return false;
      View row = text;
      while (row.getParent() != comments.getListView()) row = (View) row.getParent();
      row.getLocationInWindow(rowAt);
      rowAt[1] += row.getHeight();
      return true;
    });
    comments.addCommentInput.getLocationInWindow(input);
    assertTrue("newest row's bottom at " + rowAt[1] + ", comment box at " + input[1], rowAt[1] <= input[1]);
  }

  /** The only drive's first page at the server. */
  private JsonObject serverPage() {
    return call("GET", "/familydrive/" + longValue("SELECT mi_drive_cloud_id FROM mi_drives") + "/pages", null, session)
        .getAsJsonObject("midrive").getAsJsonArray("pages").get(0).getAsJsonObject();
  }

  /** Touches the drive's only page's head and, in the menu it opens, the choice. */
  private static void pageMenuChoice(SidebarActivity sidebar, DriveItemsFragment drive, int choice) {
    pageMenuChoice(sidebar, drive, "Section 1", choice);
  }

  /** Touches the head of the page of that title and, in the menu it opens, the choice, which reads a word, not its id's name. */
  private static void pageMenuChoice(SidebarActivity sidebar, DriveItemsFragment drive, String title, int choice) {
    MediaViewerActivityTest.touch(sidebar, pageHead(drive, title));
    waitInViewer("the page's menu", () -> drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG") instanceof PageEditDialog
        && ((PageEditDialog) drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG")).getDialog().findViewById(choice) != null
        && ((PageEditDialog) drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG")).getDialog().findViewById(choice).isShown());
    PageEditDialog menu = (PageEditDialog) drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG");
    String words = ((TextView) menu.getDialog().findViewById(choice)).getText().toString();
    assertFalse(words, words.toLowerCase().replace(' ', '_').equals(sidebar.getResources().getResourceEntryName(choice)));
    MediaViewerActivityTest.touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(choice));
    waitInViewer("the menu to close", () -> !drive.isAdded() || drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG") == null);
  }

  /**
   * A shared drive's screen, opened as its row's comments badge opens it (the shared-drive route),
   * lays out with its photos on a phone; there a co-owner adds a page by touch: More, Add section,
   * a finger takes the first row past the separator, and Done, with a name, makes the page, with
   * that name, on the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aSharedDrivesScreenFromItsBadgeShowsItsPhotosAndACoOwnerAddsAPage() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    MiDriveItemsFragment drive = coOwnersMoreChoice(bob, cloudId, R.id.action_add_section);
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    drag(sidebar, drive.getListView(), -drive.getViewModel().getColumnWidth());
    View separator = drive.getView().findViewById(R.id.mi_drive_items_add_section_separator);
    assertTrue(separator.getHeight() > 0 && separator.isActivated());
    MediaViewerActivityTest.touch(sidebar, drive.getView().findViewById(R.id.mi_drive_items_add_section_done));
    DriveItemSheet sheet = (DriveItemSheet) drive.getChildFragmentManager().findFragmentByTag("DRIVE_ITEM_SHEET");
    ((android.widget.EditText) ((ViewGroup) sheet.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("Day two");
    MediaViewerActivityTest.touch(sheet.getDialog().getWindow(), ((androidx.appcompat.app.AlertDialog) sheet.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, bob).getAsJsonObject("midrive").getAsJsonArray("pages").size() == 2
        && String.valueOf(call("GET", "/familydrive/" + cloudId + "/pages", null, bob).getAsJsonObject("midrive").getAsJsonArray("pages")
        .get(1).getAsJsonObject().get("headerText")).equals("\"Day two\""));
  }

  @Test
  public void aJoinWithAWrongInviteKeyIsRefusedAndShown() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Bob's"), bob).get("id").getAsLong();

    ChatNavigator.requestJoinByLink(app, "refused", cloudId, "not-the-key");
    runActions();

    waitFor(() -> SharedValueBus.getInstance().contains("refused"));
    assertEquals(Long.MIN_VALUE, (long) SharedValueBus.getInstance().<Long>get("refused"));
    assertEquals(1, members(cloudId, bob));
    // The in-app notification waits for the screen in front.
    shadowOf(Looper.getMainLooper()).idle();
    BackEvent shown = ServiceLocator.from(app).getNotificationController().pending.getFirst();
    assertEquals(app.getString(R.string.midrive_join_error_invalid_key_body), shown.text.resolve(app).toString());
  }

  @Test
  public void theOwnerRemovesAMember() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    String bobEmail = "bob" + ++accounts + "@example.com";
    JsonObject bob = signUp(bobEmail);
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + bobEmail + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), bob.get("id").getAsString());

    new MiDriveListLoader(app, true).startLoading();
    String member = "SELECT mi_drive_member_id FROM mi_drive_members WHERE mi_drive_member_user_id = " + bob.get("accountId").getAsLong();
    waitFor(() -> rows(member) == 1);
    ChatNavigator.removeMember(app, longValue(member));
    runActions();

    waitFor(() -> members(cloudId, session) == 1);
  }

  @Test
  public void renamesTheDrive() throws Exception {
    long driveId = createDrive("Family");
    // The owner renames a drive once the list has shown the user's own role in it.
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_user_id = -1 AND mi_drive_member_role = 0") == 1);

    ChatNavigator.renameDrive(app, driveId, "Holidays");
    runActions();

    waitFor(() -> call("GET", "/familydrive/all", null, session).getAsJsonObject("midrives")
        .getAsJsonArray("mediaLists").get(0).getAsJsonObject().get("label").getAsString().equals("Holidays"));
  }

  @Test
  public void postsACommentOnTheDriveAndDeletesIt() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);

    ChatNavigator.sendNewComment(app, driveId, null, "Lovely day");
    runActions();
    // The drive's list is read again, as when the user opens the drive from it: it lists the user's
    // own role, once the drive is made (the log-in's first sync may have read it before).
    new MiDriveListLoader(app, true).startLoading();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).getAsJsonArray("comments").size() == 1);
    JsonObject comment = call("GET", "/familydrive/" + cloudId + "/comments", null, session).getAsJsonArray("comments").get(0).getAsJsonObject();
    assertEquals("Lovely day", comment.get("message").getAsString());
    String posted = "SELECT mi_drive_comment_id FROM mi_drive_comments WHERE mi_drive_comment_cloud_id = " + comment.get("id").getAsLong();
    // The delete is the user's own once the user stands among the drive's members.
    waitFor(() -> rows(posted) == 1 && rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_user_id = -1") == 1);

    ChatNavigator.onCommentDeleted(app, longValue(posted));
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).getAsJsonArray("comments").size() == 0);
  }

  /** Another member's comment shows its count in a badge on the user's drive row, until the user has read the drive's comments. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anotherMembersCommentShowsOnTheDrivesRowUntilRead() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    long driveId = joinsTheInvitationTo(cloudId, bob);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), bob);

    SidebarActivity sidebar = driveList();
    waitFor(() -> shownBadge(sidebar) != null);
    assertEquals(1, shownBadge(sidebar).count);
    // The user reads the comments on the drive's comments screen, opened as the drive's Comments opens it.
    App.navigate(sidebar, new FragmentRoute(MiDriveChatFragment.class, MenuFactory.longArgs("miDriveId", driveId)), SidebarActivity.class);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null && rows("SELECT 1 FROM mi_drive_comments") == 1;
    });
    MiDriveChatFragment chat = CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class);
    waitFor(() -> commentShown(chat, "Lovely day"));
    View placeholder = sidebar.findViewById(R.id.placeholder_chat_title);
    assertTrue(placeholder == null || !placeholder.isShown());
    // A comment synced while the screen is open shows on it.
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "See you there"), bob);
    TaskScheduler.getInstance().finishType3ById(driveId, false);
    waitFor(() -> commentShown(chat, "See you there"));
    runActions();

    // The server has it that the user read the comment, so the drive's row shows no badge.
    assertEquals(0, call("GET", "/familydrive/all", null, session).getAsJsonObject("midrives").getAsJsonArray("mediaLists").get(0)
        .getAsJsonObject().getAsJsonObject("extended").getAsJsonObject("unseen").get("comments").getAsInt());
    SidebarActivity back = driveList();
    waitFor(() -> shownInList(back, R.id.phone_family_drive_name) != null && shownInList(back, R.id.mi_drive_comments_badge) == null);
  }

  @Test
  public void deletesTheOwnersDrive() throws Exception {
    long driveId = createDrive("Family");

    ChatNavigator.deleteMiDrive(app, driveId);
    runActions();

    waitFor(() -> drives() == 0);
    waitFor(() -> rows("SELECT 1 FROM mi_drives") == 0);
  }

  /** A drive deleted at the server, opened on a phone: its screen's refresh finds it gone and says so. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveDeletedAtTheServerSaysSoOnItsScreen() throws Exception {
    long driveId = createDrive("Trip");
    call("DELETE", "/familydrive/" + longValue("SELECT mi_drive_cloud_id FROM mi_drives"), null, session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();

    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();

    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the drive's gone words", () -> drive.deletedPlaceholderView != null && drive.deletedPlaceholderView.isShown() && drive.deletedPlaceholderView.getHeight() > 0);
    assertEquals(app.getString(R.string.midrive_join_error_not_found_body), ((android.widget.TextView) drive.deletedPlaceholderView).getText().toString());
  }

  /**
   * A shared drive its owner deletes at the server leaves the phone's drive list, with its members,
   * when the user comes back to the list from home; the user's own drive, still listed, stays with its member.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveItsOwnerDeletedLeavesTheListWhenTheUserComesBackToIt() throws Exception {
    long family = createDrive("Family");
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitFor(() -> nameInList(sidebar, "Family") && nameInList(sidebar, "Harbour walk"));
    long shared = longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId);

    call("DELETE", "/familydrive/" + cloudId, null, bob);
    sidebar.onBackPressed();
    waitInViewer("home again", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));

    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_id = " + shared) == 0
        && nameInList(sidebar, "Family") && !nameInList(sidebar, "Harbour walk"));
    assertEquals(0, rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + shared));
    assertEquals(1, rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + family));
  }

  /**
   * An invitation whose drive its owner deletes at the server leaves the phone's drive list, with
   * its members, when the user comes back to the list from home; the user's own drive stays.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anInvitationWithdrawnAtTheServerLeavesTheListWhenTheUserComesBackToIt() throws Exception {
    long family = createDrive("Family");
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, bob);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitFor(() -> nameInList(sidebar, "Family") && shownInList(sidebar, R.id.phone_join_midrive_layout) != null);
    long invited = longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId);

    call("DELETE", "/familydrive/" + cloudId, null, bob);
    sidebar.onBackPressed();
    waitInViewer("home again", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));

    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_id = " + invited) == 0
        && nameInList(sidebar, "Family") && shownInList(sidebar, R.id.phone_join_midrive_layout) == null);
    assertEquals(0, rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + invited));
    assertEquals(1, rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + family));
  }

  // ---- the app and the stand-in ----

  /** The photos (their media item ids) that the drive screen's list shows in the window. */
  private static List<Long> shownPhotos(BaseDriveItemsFragment drive) {
    ViewGroup list = drive.getListView();
    shadowOf(Looper.getMainLooper()).idle();
    // A frame's drawing lays the list's rows out.
    list.computeScroll();
    List<Long> shown = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (child instanceof MediaItemView && child.getVisibility() == View.VISIBLE && ((MediaItemView) child).getViewState() != null) {
        shown.add(((MediaItemView) child).getViewState().item.getMediaItemId());
      }
    }
    return shown;
  }

  /** The head in the drive screen's list that holds the page's title, in the window; else null. */
  private static View pageHead(BaseDriveItemsFragment drive, String title) {
    ViewGroup list = drive.getListView();
    list.computeScroll();
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      android.widget.TextView head = child.findViewById(R.id.mi_drive_page_header_text);
      if (head != null && head.getText().toString().equals(title) && child.isShown()) {
        return child;
      }
    }
    return null;
  }

  /**
   * The owner makes a drive with a red and a blue photo, sets the red one as its cover and
   * invites the user; the drive's cloud id.
   */
  private long invitesToADriveWithARedCover(String owner) throws Exception {
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), owner).get("id").getAsLong();
    long red = CloudSyncTest.upload(owner, "harbour.jpg", MediaViewerActivityTest.jpeg(Color.RED));
    JsonArray photos = new JsonArray();
    for (long fileId : new long[] {red, CloudSyncTest.upload(owner, "boats.jpg", MediaViewerActivityTest.jpeg(Color.BLUE))}) {
      JsonObject photo = new JsonObject();
      photo.addProperty("fileId", fileId);
      photos.add(photo);
    }
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", photos, owner);
    JsonObject cover = new JsonObject();
    cover.addProperty("fileId", red);
    call("PUT", "/familydrive/" + cloudId + "/coverImage", cover, owner);
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, owner);
    return cloudId;
  }

  /** The drive list, opened from the sidebar, with its frames paused. */
  private static SidebarActivity driveList() {
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.miDrive);
    // The list binds its rows as frames come, and frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    return sidebar;
  }

  /** The list's view of that id, once frames have laid the list out and it has room; else null. */
  private static View shownInList(SidebarActivity sidebar, int id) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    sidebar.findViewById(R.id.list).computeScroll();
    View view = sidebar.findViewById(id);
    return view != null && view.isShown() && view.getHeight() > 0 ? view : null;
  }

  /**
   * The comments badge shown on the list's rows; else null. Out of touch mode a row that holds the focus
   * keeps the drive's old data and stays under the row bound to the new, so the first badge by id is its hidden one.
   */
  private static MiDriveBadge shownBadge(SidebarActivity sidebar) {
    ViewGroup list = (ViewGroup) shownInList(sidebar, R.id.list);
    for (int i = 0; list != null && i < list.getChildCount(); i++) {
      View badge = list.getChildAt(i).findViewById(R.id.mi_drive_comments_badge);
      if (badge != null && badge.isShown() && badge.getHeight() > 0) {
        return (MiDriveBadge) badge;
      }
    }
    return null;
  }

  /** The picker's source row of that name, once shown; else null. */
  private static View sourceRow(View window, String name) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    window.findViewById(R.id.list).computeScroll();
    ArrayList<View> found = new ArrayList<>();
    window.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
    for (View view : found) {
      if (view.getId() == R.id.source_name && view.isShown() && view.getHeight() > 0) {
        return (View) view.getParent();
      }
    }
    return null;
  }

  /** The picker's photo cell, once the photos' list shows it; else null. */
  private static View pickedCell(ModeFragment photos) {
    ViewGroup list = photos.getListView();
    list.computeScroll();
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i) instanceof MediaItemView && list.getChildAt(i).isShown()) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** Whether the drive list shows a row named so, laid out in the window. */
  private static boolean nameInList(SidebarActivity sidebar, String name) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    View list = sidebar.findViewById(R.id.list);
    if (list == null) {
      return false;
    }
    list.computeScroll();
    return ThisDayLoaderTest.find(list, v -> v.getId() == R.id.phone_family_drive_name && v.isShown() && v.getHeight() > 0
        && name.equals(((android.widget.TextView) v).getText().toString())) != null;
  }

  /** The members screen's row that shows the name of the account with that email, in the window; else null. */
  private static View memberRow(SidebarActivity sidebar, String email) {
    MembersFragment members = CollectionTagJobsTest.find(sidebar, MembersFragment.class);
    if (members == null) {
      return null;
    }
    ViewGroup list = members.getListView();
    list.computeScroll();
    for (int i = 0; i < list.getChildCount(); i++) {
      android.widget.TextView name = list.getChildAt(i).findViewById(R.id.midrive_contact_name);
      android.graphics.Rect shown = new android.graphics.Rect();
      if (name != null && name.getText().toString().equals(email.substring(0, email.indexOf('@'))) && name.getGlobalVisibleRect(shown)
          && shown.height() == name.getHeight() && name.getHeight() > 0) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** A finger, down at the middle of the view, moves dy up or down and rests before it lifts. */
  static void drag(Activity activity, View view, int dy) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int x = at[0] + view.getWidth() / 2;
    int y = at[1] + view.getHeight() / 2;
    View window = activity.getWindow().getDecorView();
    long down = android.os.SystemClock.uptimeMillis();
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
    }
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 510, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /** Whether the middle of the view, as it is drawn, is red. */
  private static boolean drawsRed(View view) {
    if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
      return false;
    }
    Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    return MediaViewerActivityTest.isColour(drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2), Color.RED);
  }

  /** A suggestion of the photos (their row ids), as the suggestions refresh keeps it; its row id. */
  private long suggestion(long... photos) {
    ContentValues suggestion = new ContentValues();
    suggestion.put("location", "Brighton");
    suggestion.put("photo_count", photos.length);
    suggestion.put("media_items", new LongArrayHolder(photos).toJson());
    return ServiceLocator.from(app).getSyncManager().getActiveDatabase().insertOrThrow("mi_drive_suggestions", null, suggestion);
  }

  /** Creates a drive as the screen does; its local id. */
  private long createDrive(String name) throws Exception {
    ChatNavigator.navigateWith(app, "create", new ActionArguments().setMiDriveName(name));
    runActions();
    String row = "SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL AND mi_drive_name = '" + name + "'";
    waitFor(() -> rows(row) == 1);
    return longValue(row);
  }

  private int drives() {
    return call("GET", "/familydrive/all", null, session).getAsJsonObject("midrives").get("listCount").getAsInt();
  }

  /**
   * The drive's owner invites the user, whose drive list then lists the drive and who joins it;
   * returns the drive's row id.
   */
  private long joinsTheInvitationTo(long cloudId, String owner) throws Exception {
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + email + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, owner);
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId) == 1);
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = " + cloudId);
    ChatNavigator.requestJoinById(app, "join", driveId);
    runActions();
    waitFor(() -> members(cloudId, owner) == 2);
    return driveId;
  }

  private static int members(long cloudId, String session) {
    return call("GET", "/familydrive/" + cloudId, null, session).getAsJsonObject("familydrive").getAsJsonArray("contributors").size();
  }

  /** Uploads an empty file to the account on the stand-in; its cloud id. */
  static long upload(String name, String fileType, String session) {
    JsonObject body = json("name", name);
    body.addProperty("fileType", fileType);
    body.addProperty("byteCount", 0);
    long upload = call("POST", "/mediaitems/segmentedupload", body, session).get("uploadId").getAsLong();
    return call("POST", "/mediaitems/segmentedupload/" + upload, null, session).getAsJsonObject("mediaItem").get("fileId").getAsLong();
  }

  /**
   * The app's row of the file with that cloud id, as the media sync keeps it. The file went up
   * after the log-in's sync may have read the list: the app reads it again as its home screen
   * coming to the front has it read.
   */
  static long item(long cloudId) throws InterruptedException {
    ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    waitFor(() -> rows("SELECT 1 FROM media_items WHERE media_item_cloud_id = " + cloudId) == 1);
    return longValue("SELECT media_item_id FROM media_items WHERE media_item_cloud_id = " + cloudId);
  }

  /** Signs the account up on the stand-in and logs the app in to it; its session key. */
  static String logIn(String email) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    String session = signUp(email).get("id").getAsString();
    AccountManager.getInstance(app).loginWithPassword(email, PASSWORD);
    waitFor(() -> AccountManager.getInstance(app).isLoggedIn());
    return session;
  }

  static long longValue(String sql) {
    SQLiteDatabase db = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase();
    try (Cursor cursor = db.rawQuery(sql, null)) {
      assertTrue(cursor.moveToFirst());
      return cursor.getLong(0);
    }
  }

  static JsonObject json(String name, String value) {
    JsonObject json = new JsonObject();
    json.addProperty(name, value);
    return json;
  }

  /** Runs the actions that the app started ActionService with, as its worker thread would. */
  public static void runActions() {
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      if (ActionService.class.getName().equals(intent.getComponent().getClassName())) {
        Robolectric.buildService(ActionService.class, intent).create().get().onHandleIntent(intent);
      }
    }
  }

  /** The network set to that one (null: none) and the change told to the app, as the system does; the network it had. */
  public static android.net.NetworkInfo switchNetwork(android.net.NetworkInfo network) {
    android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo had = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(network);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    return had;
  }

  static int rows(String sql) {
    SQLiteDatabase db = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase();
    try (Cursor cursor = db.rawQuery(sql, null)) {
      return cursor.getCount();
    }
  }

  /** In the drive chooser, a touch on the named drive's cell marks it, and a touch on Done ends the chooser. */
  public static void chooseDrive(AddToMiDrivePhoneActivity add, String name) {
    // The chooser's pull-to-refresh logo draws frame after frame while it shows: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MiDriveListDialog drives = CollectionTagJobsTest.find(add, MiDriveListDialog.class);
    Predicate<View> cell = v -> v.getParent() == drives.listView
        && v.findViewById(R.id.popup_collection_list_item_label) instanceof TextView label && name.contentEquals(label.getText());
    waitInViewer(name + " in the chooser", () -> {
      drives.listView.computeScroll();
      return ThisDayLoaderTest.find(drives.listView, cell) != null;
    });
    MediaViewerActivityTest.touch(add, ThisDayLoaderTest.find(drives.listView, cell));
    waitInViewer("Done", () -> drives.doneButton.isEnabled());
    MediaViewerActivityTest.touch(add, drives.doneButton);
    // The click waits behind the next frame.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    assertTrue(add.isFinishing());
  }

  static void waitFor(BooleanSupplier condition) {
    StandInUser.waitFor("the app", condition);
  }

  /** Signs an account up over HTTP; its session. */
  static JsonObject signUp(String email) {
    JsonObject body = new JsonObject();
    body.addProperty("email", email);
    body.addProperty("password", PASSWORD);
    body.addProperty("firstName", email.substring(0, email.indexOf('@')));
    return call("POST", "/accounts", body, null).getAsJsonObject("session");
  }

  static JsonObject call(String method, String path, JsonElement body, String session) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server.getEndpoint() + path).openConnection();
      connection.setRequestMethod(method);
      if (session != null) {
        connection.setRequestProperty("x-brirotix-session-key", session);
      }
      if (body != null) {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
      }
      int code = connection.getResponseCode();
      try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // A list answer is not kept; its status is.
        JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        JsonObject answer = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        answer.addProperty("status", code);
        return answer;
      }
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Whether the comments screen's list shows a row with that text, in the window. */
  private static boolean commentShown(MiDriveCommentsFragment comments, String text) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    ViewGroup list = comments.getListView();
    list.computeScroll();
    for (int i = 0; i < list.getChildCount(); i++) {
      android.widget.TextView message = list.getChildAt(i).findViewById(R.id.media_viewer_comment_message);
      android.graphics.Rect shown = new android.graphics.Rect();
      if (message != null && message.isShown() && message.getText().toString().equals(text) && message.getGlobalVisibleRect(shown) && shown.height() == message.getHeight()) {
        return true;
      }
    }
    return false;
  }

  /** On the drive's comments screen, the drive's owner swipes a member's comment open to its Delete and confirms. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theOwnerSwipesAMembersCommentOpenToItsDelete() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    String bob = "bob" + ++accounts + "@example.com";
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + bob + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    String bobSession = signUp(bob).get("id").getAsString();
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), bobSession);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), bobSession);
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + driveId) == 2);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, new FragmentRoute(MiDriveChatFragment.class, MenuFactory.longArgs("miDriveId", driveId)), SidebarActivity.class);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null;
    });
    MiDriveChatFragment chat = CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class);
    waitFor(() -> commentShown(chat, "Lovely day"));
    // Loaded, the screen shows no loading row.
    assertFalse(sidebar.findViewById(R.id.mi_drive_comments_activity_indicator).isShown());
    View row = chat.getListView().getChildAt(0);
    swipe(sidebar, row, -row.getWidth() / 2);
    View delete = row.findViewById(R.id.collection_swipe_second_button);
    assertTrue(delete.isShown() && delete.getHeight() >= 40 * sidebar.getResources().getDisplayMetrics().density);
    // A touch on Delete asks to confirm, and the row's swipe closes.
    MediaViewerActivityTest.touch(sidebar, delete);
    shadowOf(Looper.getMainLooper()).idle();
    DeleteCommentDialog confirm = (DeleteCommentDialog) chat.getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof DeleteCommentDialog).findFirst().get();
    // Confirmed, the comment goes at the server and from the screen.
    assertTrue(confirm.positiveButtonLayout.getHeight() >= 40 * sidebar.getResources().getDisplayMetrics().density);
    MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
    runActions();
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).getAsJsonArray("comments").size() == 0);
    waitFor(() -> !commentShown(chat, "Lovely day"));
  }

  /**
   * On the drive's comments screen, the user's own comment's row shows its text with its userpic
   * beside it and its Edit and Delete hidden; a swipe slides them in, and Edit takes the
   * comment into the box: sent, the edit reaches the server and the row shows its new text.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCommentsRowShowsItsEditAndDeleteOnlyWhenSwiped() throws Exception {
    long driveId = createDrive("Family");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, new FragmentRoute(MiDriveChatFragment.class, MenuFactory.longArgs("miDriveId", driveId)), SidebarActivity.class);
    waitFor(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null;
    });
    MiDriveChatFragment chat = CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class);
    waitFor(() -> commentShown(chat, "Lovely day"));
    View row = chat.getListView().getChildAt(0);
    View edit = row.findViewById(R.id.collection_swipe_first_button);
    View delete = row.findViewById(R.id.collection_swipe_second_button);
    View text = row.findViewById(R.id.media_viewer_comment_message);
    View userpic = row.findViewById(R.id.media_viewer_comment_userpic);
    int[] textAt = new int[2], userpicAt = new int[2];
    text.getLocationInWindow(textAt);
    userpic.getLocationInWindow(userpicAt);
    android.graphics.Rect shown = new android.graphics.Rect();
    // The userpic stands beside the text, not stacked under it.
    assertTrue("text at " + textAt[0] + "," + textAt[1] + ", userpic at " + userpicAt[0] + "," + userpicAt[1],
        userpicAt[0] + userpic.getWidth() <= textAt[0] && userpicAt[1] < textAt[1] + text.getHeight());
    assertFalse(edit.isShown() || delete.isShown());
    swipe(sidebar, row, -row.getWidth() / 2);
    assertTrue(edit.isShown() && edit.getGlobalVisibleRect(shown) && shown.width() == edit.getWidth()
        && delete.isShown() && delete.getGlobalVisibleRect(shown) && shown.width() == delete.getWidth());
    MediaViewerActivityTest.touch(sidebar, edit);
    assertEquals("Lovely day", chat.addCommentInput.getText().toString());
    // The edit sent reaches the server, and the row shows its new text.
    chat.addCommentInput.setText("Lovely evening");
    waitInViewer("Send", () -> chat.sendButton.isShown());
    MediaViewerActivityTest.touch(sidebar, chat.sendButton);
    runActions();
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).toString().contains("Lovely evening"));
    waitFor(() -> commentShown(chat, "Lovely evening"));
  }

  /** A finger, down at the middle of the view, moves dx sideways and lifts. */
  public static void swipe(Activity activity, View view, int dx) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    int x = at[0] + view.getWidth() / 2;
    int y = at[1] + view.getHeight() / 2;
    View window = activity.getWindow().getDecorView();
    long down = android.os.SystemClock.uptimeMillis();
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    }
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 210, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  /**
   * Bob's drive of five photos, which the user joins and Bob makes them a co-owner of; opened as
   * its comments badge opens it (the shared-drive route), with the given choice touched in More.
   */
  MiDriveItemsFragment coOwnersMoreChoice(String bob, long cloudId, int choice) throws Exception {
    JsonArray photos = new JsonArray();
    for (int i = 0; i < 5; i++) {
      JsonObject photo = new JsonObject();
      photo.addProperty("fileId", upload("day" + i + ".jpg", "photos", bob));
      photos.add(photo);
    }
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", photos, bob);
    long driveId = joinsTheInvitationTo(cloudId, bob);
    for (JsonElement member : call("GET", "/familydrive/" + cloudId, null, bob).getAsJsonObject("familydrive").getAsJsonArray("contributors")) {
      if (member.getAsJsonObject().get("role").getAsString().equals("contributor")) {
        call("PUT", "/familydrive/" + cloudId + "/members/" + member.getAsJsonObject().get("contributorId").getAsLong(), json("role", "coowner"), bob);
      }
    }
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_user_id = -1 AND mi_drive_member_role = 1") == 1);

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.sharedDrive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    // The screen that the route shows once it is attached.
    waitFor(() -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).isAdded()
        && shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).size() == 5 && !TaskScheduler.getInstance().isType2Active(driveId));
    MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
    MediaViewerActivityTest.touch(sidebar, drive.itemsController.getMoreButton().getClickableView());
    android.app.Dialog more = ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(more.getWindow(), more.findViewById(choice));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return drive;
  }

  /**
   * On the shared drive's phone screen a co-owner's More, Add text card shows the card over the
   * drive's photos; a finger takes it into the grid, and the card's text, with Done, goes to the
   * server as a text card and shows in the drive's grid.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCoOwnerAddsATextCardOnASharedDrivesScreen() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    MiDriveItemsFragment drive = coOwnersMoreChoice(bob, cloudId, R.id.action_add_text_card);
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    View card = drive.getView().findViewById(R.id.mi_drive_items_add_text_card);
    assertTrue(card.isShown() && card.getWidth() >= 40 && card.getHeight() >= 40);
    // The finger takes the card down past the drive's rows, to the grid's end.
    drag(sidebar, card, drive.getListView().getHeight() - card.getHeight());
    TextCardEditorFragment editor = CollectionTagJobsTest.find(sidebar, TextCardEditorFragment.class);
    editor.textEdit.setText("Low tide at six");
    shadowOf(Looper.getMainLooper()).idle();
    MediaViewerActivityTest.touch(sidebar, editor.doneAction.getClickableView());
    runActions();

    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, bob).toString().contains("Low tide at six"));
    // The drive screen, shown again after the editor, shows the card beside the five photos.
    waitFor(() -> shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).size() == 6);
  }

  /**
   * A drive's phone screen (the shared-drive route) keeps its top bar open as frames come and go,
   * with the first page's head right below it, so a touch on the bar's Comments opens the drive's
   * comments, which list the drive's comment.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDrivesPhoneScreenKeepsItsTopBarOpenSoItsCommentsOpenTheComments() throws Exception {
    SidebarActivity sidebar = openDriveWithAComment();
    MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
    // A second of frames.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      drive.getListView().computeScroll();
    }
    // The page's head starts right below the open bar.
    int[] bar = new int[2], head = new int[2];
    drive.topBar.getLocationInWindow(bar);
    pageHead(drive, "Section 1").getLocationInWindow(head);
    assertEquals(bar[1] + drive.topBar.getHeight(), head[1]);
    MediaViewerActivityTest.touch(sidebar, drive.topBar.getCommentsButton());
    waitInViewer("the drive's comments", () -> CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null
        && commentShown(CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class), "Lovely day"));
  }

  /** A comment the user sends on the drive's comments page, opened from its phone screen's top bar, shows in its list. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCommentSentOnTheDrivesCommentsPageShowsInItsList() throws Exception {
    long driveId = createDrive("Trip");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.sharedDrive(driveId), SidebarActivity.class);
    waitInViewer("the drive's phone screen", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).isResumed()
        && CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getCommentsButton().isShown());
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getCommentsButton());
    waitInViewer("the drive's comments", () -> CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class).isResumed()
        && CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class).addCommentInput.isShown());
    MiDriveChatFragment chat = CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class);
    MediaViewerActivityTest.touch(sidebar, chat.addCommentInput);
    chat.addCommentInput.setText("See you there");
    waitInViewer("Send", () -> chat.sendButton.isShown());
    MediaViewerActivityTest.touch(sidebar, chat.sendButton);
    runActions();
    waitInViewer("the comment sent, in the list", () -> commentShown(chat, "See you there"));
  }

  /** The user's comment, swiped on the comments page of the drive's loaded phone screen, its Delete touched and confirmed, goes at the server. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCommentDeletedOnAnOpenedDrivesCommentsPageGoesAtTheServer() throws Exception {
    SidebarActivity sidebar = openDriveWithAComment();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getCommentsButton());
    waitInViewer("the drive's comments", () -> CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null
        && commentShown(CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class), "Lovely day"));
    MiDriveChatFragment chat = CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class);
    View row = chat.getListView().getChildAt(0);
    swipe(sidebar, row, -row.getWidth() / 2);
    MediaViewerActivityTest.touch(sidebar, row.findViewById(R.id.collection_swipe_second_button));
    DeleteCommentDialog confirm = (DeleteCommentDialog) chat.getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof DeleteCommentDialog).findFirst().get();
    MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
    runActions();
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/comments", null, session).getAsJsonArray("comments").size() == 0);
  }

  /** A photo added to a drive whose screen has loaded goes to the drive at the server. */
  @Test
  public void aPhotoAddedToAnOpenedDriveGoesToTheServer() throws Exception {
    openOnePhotoDrive();
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives");
    long fileId = upload("sky.jpg", "photos", session);
    new AddToCollectionDialog().setMiDriveIds(driveId).setMediaItemIds(item(fileId)).start(app);
    runActions();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives");
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("\"fileId\":" + fileId));
  }

  /**
   * On a phone, home's MiDrive, the drive's row and its More's Add files open the picker, whose
   * Photos, a touch on the user's photo and Done put the photo into the drive, here and at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhotoPickedFromADrivesAddOnAPhoneGoesIntoTheDrive() throws Exception {
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    long fileId = upload("sky.jpg", "photos", session);
    item(fileId);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveItemsFragment drive = openFromHome(sidebar, "Trip");
    MediaViewerActivityTest.touch(sidebar, drive.itemsPresenter.getMoreButton().getClickableView());
    android.app.Dialog more = ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(more.getWindow(), more.findViewById(R.id.action_add_files));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    Intent opened = shadowOf(sidebar).getNextStartedActivity();
    FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, opened).setup().visible().get();
    PickerFragmentBase pickerRoute = (PickerFragmentBase) picker.getCurrentFragment();
    View window = picker.getWindow().getDecorView();
    waitInViewer("the picker's Photos", () -> sourceRow(window, app.getString(R.string.media_picker_source_photos)) != null);
    MediaViewerActivityTest.touch(picker, sourceRow(window, app.getString(R.string.media_picker_source_photos)));
    waitInViewer("the photo to pick", () -> pickerRoute.getChildRoute() instanceof ModeFragment
        && pickedCell((ModeFragment) pickerRoute.getChildRoute()) != null);
    MediaViewerActivityTest.touch(picker, pickedCell((ModeFragment) pickerRoute.getChildRoute()));
    MediaViewerActivityTest.touch(picker, ((FilePickerFragment) pickerRoute).doneAction.getClickableView());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    runActions();
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("\"fileId\":" + fileId));
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_mi_drive_id = " + driveId + " AND mi_drive_item_cloud_id IS NOT NULL") == 1);
  }

  /**
   * The user's drive of twelve photos, which Bob has joined, opened on its phone screen as a drive
   * row's comments badge opens it (the shared-drive route), once its photos show.
   */
  private MiDriveItemsFragment twoMembersPhoneScreen() throws Exception {
    SidebarActivity sidebar = twoMembersDriveOpening();
    waitInViewer("the drive's photos", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && !shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).isEmpty());
    return CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
  }

  /** That drive's phone screen as it opens, before a frame has drawn its list. */
  private SidebarActivity twoMembersDriveOpening() throws Exception {
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    JsonArray photos = new JsonArray();
    for (int i = 0; i < 12; i++) {
      JsonObject photo = new JsonObject();
      photo.addProperty("fileId", upload("day" + i + ".jpg", "photos", session));
      photos.add(photo);
    }
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", photos, session);
    String bob = "bob" + ++accounts + "@example.com";
    JsonObject invite = new JsonObject();
    invite.add("emails", JsonParser.parseString("[\"" + bob + "\"]"));
    call("POST", "/familydrive/" + cloudId + "/contributors", invite, session);
    call("POST", "/familydrive/" + cloudId + "/contributors/confirmation", new JsonObject(), signUp(bob).get("id").getAsString());
    new MiDriveListLoader(app, true).startLoading();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_members WHERE mi_drive_member_mi_drive_id = " + driveId) == 2);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    // Frames, and the top bar's slide with them, come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.sharedDrive(driveId), SidebarActivity.class);
    return sidebar;
  }

  /** A second of frames on the drive's phone screen. */
  private static void aSecondOfFrames(MiDriveItemsFragment drive) {
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      drive.getListView().computeScroll();
    }
  }

  /** Whether, after a frame, the drive screen's top bar is closed and its arrow shown. */
  private static boolean arrowShown(MiDriveItemsFragment drive) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    drive.getListView().computeScroll();
    return drive.topBar.getTranslationY() == -drive.topBar.getHeight() && drive.topBar.arrowButton.isShown();
  }

  /** A touch at the middle of the view as it shows, which for a turned view is not its corner's place plus half its size. */
  private static void touchShown(Activity activity, View view) {
    android.graphics.Rect shown = new android.graphics.Rect();
    view.getGlobalVisibleRect(shown);
    View window = activity.getWindow().getDecorView();
    long now = android.os.SystemClock.uptimeMillis();
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
    window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The dark pixels of the window, as drawn, in that box. */
  private static int darkPixels(Activity activity, android.graphics.Rect shown) {
    View window = activity.getWindow().getDecorView();
    Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(drawn));
    int dark = 0;
    for (int x = shown.left; x < shown.right; x++) {
      for (int y = shown.top; y < shown.bottom; y++) {
        int pixel = drawn.getPixel(x, y);
        dark += Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 128 ? 1 : 0;
      }
    }
    return dark;
  }

  /** A drag of the list closes the drive screen's top bar; the arrow then shows over the action bar's white, a finger's size. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theClosedTopBarsArrowShowsOverTheActionBarAtAFingersSize() throws Exception {
    MiDriveItemsFragment drive = twoMembersPhoneScreen();
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    drag(sidebar, drive.getListView(), -150);
    View arrow = drive.topBar.arrowButton;
    waitInViewer("the bar's arrow", () -> arrowShown(drive));
    float density = sidebar.getResources().getDisplayMetrics().density;
    assertTrue("arrow " + arrow.getWidth() + "x" + arrow.getHeight(), arrow.getWidth() >= 40 * density && arrow.getHeight() >= 40 * density);
    // The window as drawn, in the arrow's box where it shows (a turned view's corner stands
    // elsewhere): most of its 24dp icon stands out dark from the bar's white.
    android.graphics.Rect shown = new android.graphics.Rect();
    arrow.getGlobalVisibleRect(shown);
    int dark = darkPixels(sidebar, shown);
    assertTrue("dark pixels in the arrow: " + dark, dark >= 24 * density * 24 * density / 2);
  }

  /** A drag of the list closes the drive screen's top bar; a touch on its arrow opens it again, and it stays open. */
  private static void closeAndReopen(MiDriveItemsFragment drive) {
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    drag(sidebar, drive.getListView(), -150);
    waitInViewer("the bar's arrow", () -> arrowShown(drive));
    touchShown(sidebar, drive.topBar.arrowButton);
    aSecondOfFrames(drive);
    assertTrue(drive.topBar.isOpened() && drive.topBar.getTranslationY() == 0 && drive.topBar.getCommentsButton().isShown());
  }

  /**
   * The drive screen's top bar, closed by a drag of the list, opens again by a touch on its arrow
   * and stays open, every time: its Add then opens the picker, and its Shared with the drive's
   * members.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theTopBarsArrowReopensTheBarEveryTime() throws Exception {
    MiDriveItemsFragment drive = twoMembersPhoneScreen();
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    closeAndReopen(drive);
    MediaViewerActivityTest.touch(sidebar, drive.topBar.getAddItemsButton());
    assertEquals(FilePickerActivity.class.getName(), shadowOf(sidebar).getNextStartedActivity().getComponent().getClassName());
    closeAndReopen(drive);
    MediaViewerActivityTest.touch(sidebar, drive.topBar.getMembersButton());
    waitInViewer("the drive's members", () -> memberRow(sidebar, email) != null);
  }

  /**
   * Back from the drive's comments, by the system's Back and then by the action bar's back icon,
   * brings back the drive's phone screen whole: its open top bar, its photos, and a Shared with
   * that takes a touch.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void backFromTheDrivesCommentsBringsBackItsPhoneScreen() throws Exception {
    SidebarActivity sidebar = (SidebarActivity) twoMembersPhoneScreen().getActivity();
    BooleanSupplier whole = () -> {
      MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
      return drive != null && drive.isResumed() && drive.topBar.getCommentsButton().isShown() && drive.topBar.getTranslationY() == 0
          && !shownPhotos(drive).isEmpty();
    };
    for (int i = 0; i < 2; i++) {
      MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getCommentsButton());
      waitInViewer("the drive's comments", () -> CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class) != null
          && CollectionTagJobsTest.find(sidebar, MiDriveChatFragment.class).isResumed());
      if (i == 0) {
        sidebar.onBackPressed();
      } else {
        MediaViewerActivityTest.touch(sidebar, ((ActionBar) sidebar.getToolbar()).navIconButton);
      }
      waitInViewer("the drive's phone screen", whole);
    }
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getMembersButton());
    waitInViewer("the drive's members", () -> memberRow(sidebar, email) != null);
  }

  /**
   * On the phone screen of a drive its owner is alone in, a touch on Shared with opens the invite
   * page, Add members on its email tab, and a touch on its back icon brings the drive's phone screen
   * back.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void sharedWithOnADriveOfItsOwnerAloneOpensTheInvitePage() throws Exception {
    long driveId = createDrive("Trip");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.sharedDrive(driveId), SidebarActivity.class);
    BooleanSupplier driveShown = () -> {
      MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
      return drive != null && drive.isResumed() && drive.topBar.getMembersButton().isShown();
    };
    waitInViewer("the drive's phone screen", driveShown);
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getMembersButton());
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    waitInViewer("the invite page", () -> CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class).isResumed() && bar.tabsView.getTab(0).isShown());
    assertEquals(app.getString(R.string.midrive_members_add_members), bar.titleView.getText().toString());
    MediaViewerActivityTest.touch(sidebar, bar.navIconButton);
    waitInViewer("the drive's phone screen", driveShown);
  }

  /**
   * On a phone, New on the drive list, a name and Create open the new drive's phone screen and over
   * it the invite page, Add members, for that drive; its back icon brings the drive's phone screen
   * back.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveCreatedFromTheListOpensItsInvitePage() throws Exception {
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitInViewer("the drive list's New", () -> {
      MiDriveListFragment list = CollectionTagJobsTest.find(sidebar, MiDriveListFragment.class);
      return list != null && list.createButton.getClickableView().isShown() && list.createButton.getClickableView().getHeight() > 0;
    });
    MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MiDriveListFragment.class).createButton.getClickableView());
    CreateItemDialog dialog = CollectionTagJobsTest.find(sidebar, CreateItemDialog.class);
    dialog.input.setText("Family");
    MediaViewerActivityTest.touch(dialog.getDialog().getWindow(), dialog.getView().findViewById(R.id.create_collection_button));
    runActions();
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    waitInViewer("the new drive's invite page", () -> CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class).isResumed() && bar.tabsView.getTab(0).isShown());
    long driveId = longValue("SELECT mi_drive_id FROM mi_drives");
    assertEquals(driveId, CollectionTagJobsTest.find(sidebar, MiDriveInviteFragment.class).getMiDriveId());
    assertEquals(app.getString(R.string.midrive_members_add_members), bar.titleView.getText().toString());
    MediaViewerActivityTest.touch(sidebar, bar.navIconButton);
    waitInViewer("the new drive's phone screen", () -> {
      MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
      return drive != null && drive.isResumed() && drive.getDriveId() == driveId && drive.topBar.getMembersButton().isShown();
    });
  }

  /** Once the drive's members load, its phone screen's first page head starts at the open top bar's bottom. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theFirstPageHeadStartsAtTheOpenBarsBottomOnceTheMembersLoad() throws Exception {
    MiDriveItemsFragment drive = twoMembersPhoneScreen();
    waitInViewer("the members' row", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return drive.topBar.getUserLayout().isShown() && drive.topBar.getUserLayout().getHeight() > 0;
    });
    aSecondOfFrames(drive);
    int[] bar = new int[2], head = new int[2];
    drive.topBar.getLocationInWindow(bar);
    pageHead(drive, "Section 1").getLocationInWindow(head);
    assertEquals(bar[1] + drive.topBar.getHeight(), head[1]);
  }

  /**
   * When the members' row grows the open top bar before a frame has drawn the drive's list, its
   * first page head still starts at the bar's bottom once the list is drawn.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theFirstPageHeadStartsAtTheOpenBarsBottomWhenTheMembersLoadBeforeTheListIsDrawn() throws Exception {
    SidebarActivity sidebar = twoMembersDriveOpening();
    waitInViewer("the members' row", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).topBar.getUserLayout().getHeight() > 0);
    MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
    aSecondOfFrames(drive);
    waitInViewer("the first page head", () -> pageHead(drive, "Section 1") != null);
    int[] bar = new int[2], head = new int[2];
    drive.topBar.getLocationInWindow(bar);
    pageHead(drive, "Section 1").getLocationInWindow(head);
    assertEquals(bar[1] + drive.topBar.getHeight(), head[1]);
  }

  /** The drive list's drive screen has no text-card host, so its More offers no Add text card. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDrivesMoreOffersNoTextCardWhereItsScreenCannotPlaceOne() throws Exception {
    long driveId = createDrive("Trip");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    App.navigate(sidebar, MenuFactory.DriveRouteHelper.drive(driveId), SidebarActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    waitInViewer("the drive", drive::isResumed);
    MediaViewerActivityTest.touch(sidebar, drive.itemsPresenter.getMoreButton().getClickableView());
    android.app.Dialog more = ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    assertTrue(more.findViewById(R.id.action_add_section).isShown());
    assertEquals(null, more.findViewById(R.id.action_add_text_card));
  }
  /**
   * A drive's text card, the drive opened from home's MiDrive on a phone with no network (online, an owner's hold drags
   * it): held, it is selected, and the bar's Remove from MiDrive, confirmed, takes it from the server once the network is back
   * and its view from the list.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTextCardRemovedFromItsDriveOfflineGoesAtTheServerOnceOnline() throws Exception {
    long driveId = createDrive("Trip");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + upload("sea.jpg", "photos", session) + "}]"), session);
    call("POST", "/familydrive/" + cloudId + "/textcards", json("text", "Low tide at six"), session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveItemsFragment drive = openFromHome(sidebar, "Trip");
    waitInViewer("the drive's photo and card", () -> shownPhotos(drive).size() == 2);
    android.net.NetworkInfo network = switchNetwork(null);
    // The finger rests on the card a second before it lifts.
    View card = ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() == null);
    MediaViewerActivityTest.hold(sidebar, card);
    waitInViewer("the selection's Remove from MiDrive", () -> drive.selectionPresenter.removeFromMiDriveButton != null
        && drive.selectionPresenter.removeFromMiDriveButton.isShown() && drive.selectionPresenter.removeFromMiDriveButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, drive.selectionPresenter.removeFromMiDriveButton);
    waitInViewer("the confirmation", () -> CollectionTagJobsTest.find(sidebar, RemoveFromMiDriveDialog.class) != null
        && CollectionTagJobsTest.find(sidebar, RemoveFromMiDriveDialog.class).positiveButtonLayout.isShown());
    RemoveFromMiDriveDialog confirm = CollectionTagJobsTest.find(sidebar, RemoveFromMiDriveDialog.class);
    MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_type = 2 AND mi_drive_item_desired_state = 1") == 0);

    switchNetwork(network);
    runActions();
    waitFor(() -> !call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("Low tide at six"));
    waitInViewer("the drive's items without the card", () -> drive.getData().mediaItems.size() == 1);
    // Frames, drawn as on a device, play the card's fade out; then no shown child stands for it.
    android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
    waitInViewer("the card's view gone", () -> {
      sidebar.getWindow().getDecorView().draw(frame);
      return ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
          && ((MediaItemView) v).getViewState().item.getMediaItemId() == null) == null;
    });
  }

  /**
   * The owner's drive of two photos and two text cards, opened from home's MiDrive on a phone, online: a finger rests
   * on a photo a second and lifts without moving; the items keep their places, and a tap on the other photo then opens
   * the viewer on it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aStillHoldOnADrivesPhotoLeavesTheNextTapItsOwn() throws Exception {
    DriveItemsFragment drive = openTrip(upload("sea.jpg", "photos", session), upload("pier.jpg", "photos", session), "Low tide at six", "High tide at noon");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    long driveId = drive.getDriveId();
    // Each shown item's id and place in the window.
    java.util.function.Supplier<List<String>> places = () -> {
      List<String> shown = new ArrayList<>();
      for (int i = 0; i < drive.getListView().getChildCount(); i++) {
        View child = drive.getListView().getChildAt(i);
        int[] at = new int[2];
        child.getLocationInWindow(at);
        if (child instanceof MediaItemView && child.isShown()) shown.add(((MediaItemView) child).getViewState().item.getId() + "@" + at[0] + "," + at[1]);
      }
      return shown;
    };
    List<String> before = places.get();
    MediaItemView held = (MediaItemView) ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
    MediaItemView tapped = (MediaItemView) ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() != null && v != held);

    // The finger rests on the photo a second and lifts where it came down.
    MediaViewerActivityTest.hold(sidebar, held);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    runActions();
    MediaViewerActivityTest.touch(sidebar, tapped);

    Intent viewer = shadowOf(sidebar).getNextStartedActivity();
    assertTrue(viewer != null && MediaViewerActivity.class.getName().equals(viewer.getComponent().getClassName()));
    assertEquals(driveId, viewer.getLongExtra("containerId", 0));
    assertEquals(tapped.getViewState().item.getId(), viewer.getLongExtra("initContainerItemId", 0));
    assertEquals(before, places.get());
  }

  /**
   * The user's own drive of two photos and two text cards, opened from home's MiDrive on a phone: a photo opened in the
   * viewer and removed by its More's Remove from MiDrive, confirmed, is gone at the server, and its row with it; the other
   * photo and both cards stay there.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPhotoRemovedFromItsDriveInTheViewerGoesAtTheServer() throws Exception {
    long sea = upload("sea.jpg", "photos", session);
    DriveItemsFragment drive = openTrip(sea, upload("sky.jpg", "photos", session), "Low tide at six", "High tide at noon");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + drive.getDriveId());
    View photo = ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
    long removed = ((MediaItemView) photo).getViewState().item.getMediaItemId();
    String name = longValue("SELECT media_item_cloud_id FROM media_items WHERE media_item_id = " + removed) == sea ? "sea.jpg" : "sky.jpg";
    MediaViewerActivityTest.touch(sidebar, photo);
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivity()).setup().visible().get();
    MediaPagerFragment pager = viewer.pagerFragment;
    waitInViewer("More on the photo", () -> pager.getMoreAction().view.isShown() && pager.getCurrentMediaItem() != null);
    MediaViewerActivityTest.touch(viewer, pager.getMoreAction().view);
    waitInViewer("the More menu's Remove from MiDrive", () -> pager.getChildFragmentManager().findFragmentByTag("ActionsDialog") instanceof ActionsDialog menu
        && menu.getDialog().findViewById(R.id.action_remove_from_midrive) instanceof com.brirotix.ui.components.actions.ActionView remove && remove.isShown()
        && remove.getWidth() > 0 && !remove.animating);
    android.app.Dialog menu = ((ActionsDialog) pager.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(menu.getWindow(), menu.findViewById(R.id.action_remove_from_midrive));
    waitInViewer("the confirmation", () -> CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class) != null
        && CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class).positiveButtonLayout.isShown()
        && CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class).positiveButtonLayout.getHeight() > 0
        && CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class).contentView.getAlpha() == 1);
    RemoveFromMiDriveDialog confirm = CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class);
    MediaViewerActivityTest.touch(confirm.getDialog().getWindow(), confirm.positiveButtonLayout);
    waitInViewer("the confirmation closed", () -> CollectionTagJobsTest.find(viewer, RemoveFromMiDriveDialog.class) == null);
    runActions();

    waitFor(() -> !call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains(name));
    String left = call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString();
    assertTrue(left, left.contains(name.equals("sea.jpg") ? "sky.jpg" : "sea.jpg") && left.contains("Low tide at six") && left.contains("High tide at noon"));
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_media_item_id = " + removed) == 0);
  }

  /**
   * The owner's drive of two photos and two text cards, opened from home's MiDrive on a phone, online: a hold on the
   * first photo that moves onto the second photo's place and lifts there puts it there, after the second photo; then the
   * second photo held and lifted on the last card's place goes last. Each order shows on the drive's screen, stands at the
   * server and shows again when the drive is opened anew.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDrivesItemDraggedOntoAnotherItemsPlaceTakesThatPlace() throws Exception {
    DriveItemsFragment opened = openTrip(upload("sea.jpg", "photos", session), upload("pier.jpg", "photos", session), "Low tide at six", "High tide at noon");
    SidebarActivity sidebar = (SidebarActivity) opened.getActivity();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + opened.getDriveId());
    // The drive's shown items (their row ids), row by row, each row left to right.
    java.util.function.Function<DriveItemsFragment, List<Long>> shown = drive -> {
      shownPhotos(drive);
      List<int[]> places = new ArrayList<>();
      List<Long> ids = new ArrayList<>();
      for (int i = 0; i < drive.getListView().getChildCount(); i++) {
        View child = drive.getListView().getChildAt(i);
        if (child instanceof MediaItemView && child.isShown()) {
          int[] at = new int[2];
          child.getLocationInWindow(at);
          int place = 0;
          while (place < places.size() && (places.get(place)[1] < at[1] || places.get(place)[1] == at[1] && places.get(place)[0] < at[0])) place++;
          places.add(place, at);
          ids.add(place, ((MediaItemView) child).getViewState().item.getId());
        }
      }
      return ids;
    };
    // The drive's items at the server (their row ids), in their page's order.
    java.util.function.Supplier<List<Long>> atServer = () -> {
      List<Long> ids = new ArrayList<>();
      for (JsonElement item : call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive")
          .getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("items")) {
        ids.add(longValue("SELECT mi_drive_item_id FROM mi_drive_items WHERE mi_drive_item_cloud_id = '" + item.getAsJsonObject().get("itemId").getAsString() + "'"));
      }
      return ids;
    };
    List<Long> items = shown.apply(opened);
    long photo1 = items.get(0);
    long photo2 = items.get(1);
    long card1 = items.get(2);
    long card2 = items.get(3);
    long[][] drops = {{photo1, photo2}, {photo2, card2}};
    List<List<Long>> orders = Arrays.asList(Arrays.asList(photo2, photo1, card1, card2), Arrays.asList(photo1, card1, card2, photo2));

    for (int drop = 0; drop < 2; drop++) {
      List<Long> order = orders.get(drop);
      int[] from = new int[2];
      int[] to = new int[2];
      for (int i = 0; i < 2; i++) {
        long id = drops[drop][i];
        ThisDayLoaderTest.find(opened.getListView(), v -> v instanceof MediaItemView && v.isShown()
            && ((MediaItemView) v).getViewState().item.getId() == id).getLocationInWindow(i == 0 ? from : to);
      }
      // The finger rests on the item a second, moves onto the other's place and lifts there.
      View window = sidebar.getWindow().getDecorView();
      long now = android.os.SystemClock.uptimeMillis();
      window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, from[0] + 20, from[1] + 20, 0));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      for (int i = 1; i <= 10; i++) {
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000 + 20 * i, android.view.MotionEvent.ACTION_MOVE,
            from[0] + 20 + (to[0] - from[0]) * i / 10, from[1] + 20 + (to[1] - from[1]) * i / 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      }
      window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1300, android.view.MotionEvent.ACTION_UP, to[0] + 20, to[1] + 20, 0));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      runActions();
      waitInViewer("the drop's order on the drive's screen", () -> shown.apply(opened).equals(order));
      waitFor(() -> atServer.get().equals(order));
      waitFor(() -> !TaskScheduler.getInstance().isType2Active(opened.getDriveId()));
    }

    sidebar.onBackPressed();
    waitInViewer("the drive's row", () -> nameInList(sidebar, "Trip"));
    MediaViewerActivityTest.touch(sidebar, shownInList(sidebar, R.id.phone_family_drive_name));
    waitInViewer("the drive opened anew", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != opened
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).isResumed()
        && shown.apply(CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class)).size() == 4);
    assertEquals(orders.get(1), shown.apply(CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class)));
    assertEquals(orders.get(1), atServer.get());
  }

  /** The texts that the drive's shown text cards draw, sorted. */
  private static List<String> shownCardTexts(BaseDriveItemsFragment drive) {
    shownPhotos(drive);
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < drive.getListView().getChildCount(); i++) {
      View child = drive.getListView().getChildAt(i);
      if (child.getVisibility() == View.VISIBLE && child instanceof MediaItemView && ((MediaItemView) child).getViewState().textBlock != null) {
        texts.add(((MediaItemView) child).getViewState().textBlock.subtitleLayout.getText().toString());
      }
    }
    java.util.Collections.sort(texts);
    return texts;
  }

  /**
   * The owner's drive of two photos and two text cards, the first given the Bold style at the server and drawn in it once
   * the drive is opened anew from the list on a phone. Offline, that card held, the selection bar's Edit opens the editor
   * on its text, and Done with a new text shows the new text on it in its style, the other card as it was; once online,
   * the server has the new text in that style for that card, and the card's sync then ends, so a cloud sync after it,
   * the drive's rename, reaches the server too.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTextCardEditedFromTheSelectionBarOfflineReachesTheServerOnceOnline() throws Exception {
    DriveItemsFragment opened = openTrip(upload("sea.jpg", "photos", session), upload("sand.jpg", "photos", session), "Low tide at six", "Crabs by the pier");
    SidebarActivity sidebar = (SidebarActivity) opened.getActivity();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + opened.getDriveId());
    long bold = longValue("SELECT id FROM mi_drive_styles WHERE name = 'Bold'");
    int background = (int) longValue("SELECT background FROM mi_drive_styles WHERE id = " + bold);
    java.util.function.Supplier<JsonObject> atServer = () -> {
      for (JsonElement item : call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive")
          .getAsJsonArray("pages").get(0).getAsJsonObject().getAsJsonArray("items")) {
        if (item.getAsJsonObject().has("text") && item.getAsJsonObject().get("text").getAsString().startsWith("Low tide")) return item.getAsJsonObject();
      }
      return null;
    };
    JsonObject styled = json("text", "Low tide at six");
    styled.addProperty("styleId", bold);
    call("PUT", "/familydrive/" + cloudId + "/textcards/" + atServer.get().get("itemId").getAsString(), styled, session);
    // The shown card of this text on the drive's screen.
    java.util.function.Function<String, MediaItemView> card = text -> shownPhotos(CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class)) == null ? null
        : (MediaItemView) ThisDayLoaderTest.find(CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).getListView(), v -> v instanceof MediaItemView
        && v.isShown() && text.equals(((MediaItemView) v).getViewState().item.getText()) && ((MediaItemView) v).getViewState().textBlock != null);
    sidebar.onBackPressed();
    waitInViewer("the drive's row", () -> nameInList(sidebar, "Trip"));
    MediaViewerActivityTest.touch(sidebar, shownInList(sidebar, R.id.phone_family_drive_name));
    waitInViewer("the card in its style", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != opened
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).isResumed() && card.apply("Low tide at six") != null
        && card.apply("Low tide at six").getViewState().textBlock.getTextStyle().getBackgroundColor() == background
        && !TaskScheduler.getInstance().isType2Active(opened.getDriveId()));
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    android.net.NetworkInfo network = switchNetwork(null);
    MediaViewerActivityTest.hold(sidebar, card.apply("Low tide at six"));
    waitInViewer("the selection's Edit", () -> drive.selectionPresenter.editButton != null
        && drive.selectionPresenter.editButton.isShown() && drive.selectionPresenter.editButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, drive.selectionPresenter.editButton);
    editCardText(sidebar, "Low tide at six", "Low tide at seven");

    waitInViewer("the card's new text in the grid", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && card.apply("Low tide at seven") != null);
    assertEquals(background, card.apply("Low tide at seven").getViewState().textBlock.getTextStyle().getBackgroundColor());
    assertEquals(Arrays.asList("Crabs by the pier", "Low tide at seven"), shownCardTexts(CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class)));
    switchNetwork(network);
    runActions();
    waitFor(() -> "Low tide at seven".equals(atServer.get().get("text").getAsString()));
    assertEquals(String.valueOf(bold), String.valueOf(atServer.get().get("styleId")));
    String pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString();
    assertFalse(pages.contains("Low tide at six"));
    assertTrue(pages.contains("Crabs by the pier"));
    ChatNavigator.renameDrive(app, opened.getDriveId(), "Holidays");
    runActions();
    waitFor(() -> call("GET", "/familydrive/all", null, session).toString().contains("Holidays"));
  }

  /**
   * On a phone, a new owner's drive settings, members and Add members open the invite page, which asks for the contacts; with
   * the prompt still open, the bar's Up back on members and Add members again open it whole (it used to close the app),
   * and once the prompt is allowed it shows the device's contacts, as it does when opened once more. Two contacts picked,
   * the app sent to the background and brought back on the invite page, and Done invite both at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theInvitePageOpenedAgainShowsItsContactsAndInvitesTwo() throws Exception {
    String[] names = {"bob" + ++accounts + "@example.com", "carol" + ++accounts + "@example.com"};
    com.brirotix.backup.DeviceProvider.install();
    for (int i = 0; i < names.length; i++) {
      ContentValues contact = new ContentValues();
      contact.put(Data.CONTACT_ID, String.valueOf(7 + i));
      contact.put(Data.DISPLAY_NAME, i == 0 ? "Bob" : "Carol");
      contact.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
      contact.put(Data.DATA1, names[i]);
      app.getContentResolver().insert(Data.CONTENT_URI, contact);
    }
    String[] ids = {signUp(names[0]).get("id").getAsString(), signUp(names[1]).get("id").getAsString()};
    createDrive("Trip");
    ActivityController<SidebarActivity> controller = Robolectric.buildActivity(SidebarActivity.class).setup().visible();
    SidebarActivity sidebar = controller.get();
    DriveItemsFragment drive = openFromHome(sidebar, "Trip");
    openMembers(sidebar, drive);
    // The invite page's row that shows that contact's name, whole in the window; else null.
    java.util.function.Function<String, View> contactName = name -> {
      EmailInviteFragment page = CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class);
      if (page == null || !page.isResumed()) {
        return null;
      }
      page.contactList.computeScroll();
      return ThisDayLoaderTest.find(page.contactList, v -> v.getId() == R.id.midrive_contact_name && v.isShown() && v.getHeight() > 0
          && v.getGlobalVisibleRect(new android.graphics.Rect()) && name.equals(((android.widget.TextView) v).getText().toString()));
    };
    Intent[] prompt = new Intent[1];
    for (int turn = 0; turn < 3; turn++) {
      waitInViewer("the members' Add members", () -> memberRow(sidebar, email) != null && CollectionTagJobsTest.find(sidebar, MembersFragment.class).addMembersView != null
          && CollectionTagJobsTest.find(sidebar, MembersFragment.class).addMembersView.isShown());
      MediaViewerActivityTest.touch(sidebar, CollectionTagJobsTest.find(sidebar, MembersFragment.class).addMembersView);
      waitInViewer("the invite page", () -> CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class) != null
          && CollectionTagJobsTest.find(sidebar, EmailInviteFragment.class).isResumed());
      if (turn == 0) {
        prompt[0] = shadowOf(sidebar).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt[0].getAction());
      } else if (turn == 1) {
        // The prompt's Allow.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        shadowOf(sidebar).receiveResult(prompt[0], Activity.RESULT_OK, new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {android.Manifest.permission.READ_CONTACTS})
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED}));
      }
      if (turn > 0) {
        waitInViewer("the invite page's contacts", () -> contactName.apply("Bob") != null && contactName.apply("Carol") != null);
      }
      if (turn < 2) {
        MediaViewerActivityTest.touch(sidebar, ((ActionBar) sidebar.getToolbar()).navIconButton);
      }
    }
    MediaViewerActivityTest.touch(sidebar, contactName.apply("Bob"));
    MediaViewerActivityTest.touch(sidebar, contactName.apply("Carol"));
    controller.pause().stop().saveInstanceState(new Bundle());
    controller.restart().resume();
    waitInViewer("the invite page whole, both picked", () -> contactName.apply("Bob") != null && contactName.apply("Carol") != null
        && sidebar.findViewById(R.id.invite_done).isShown()
        && CollectionTagJobsTest.find(sidebar, MiDriveInviteFragment.class).getInvitees().size() == 2);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.invite_done));
    runActions();

    for (String id : ids) {
      waitFor(() -> call("GET", "/familydrive/invites", null, id).getAsJsonObject("invites").get("listCount").getAsInt() == 1);
    }
  }

  /**
   * The owner's drive "Harbour walk" of a photo, opened from home's MiDrive on a phone with no network (where a hold
   * selects): held, the photo's selection row (cross, "1 selected", Export) stands over the bar, drawn as on a device
   * with nothing of the drive's title, back arrow or More seen under it; Back brings the title and More back.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void aDrivesSelectionRowCoversItsTitleAndMoreTillBack() throws Exception {
    long driveId = createDrive("Harbour walk");
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + driveId);
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + upload("sea.jpg", "photos", session) + "}]"), session);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    bringHomesMiDriveIn(sidebar);
    DriveItemsFragment drive = openFromHome(sidebar, "Harbour walk");
    waitInViewer("the drive's photo", () -> shownPhotos(drive).size() == 1);
    switchNetwork(null);
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    View more = drive.itemsPresenter.getMoreButton().getClickableView();
    MediaViewerActivityTest.hold(sidebar, ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()));
    waitInViewer("the selection row's count and Export", () -> bar.findViewById(R.id.action_bar_spinner) instanceof android.widget.Spinner count
        && count.getSelectedView() instanceof android.widget.TextView text && "1 selected".equals(text.getText().toString())
        && bar.findViewById(R.id.action_export) != null && bar.findViewById(R.id.action_export).isShown());

    // Within the row, the bar as drawn is the row drawn alone on the bar's background.
    View row = (View) bar.findViewById(R.id.action_bar_spinner).getParent();
    Bitmap seen = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
    bar.draw(new Canvas(seen));
    Bitmap alone = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
    bar.getBackground().setBounds(0, 0, row.getWidth(), row.getHeight());
    bar.getBackground().draw(new Canvas(alone));
    row.draw(new Canvas(alone));
    assertTrue("the drive's title or More seen under the selection row",
        Bitmap.createBitmap(seen, (int) row.getX(), (int) row.getY(), row.getWidth(), row.getHeight()).sameAs(alone));

    View window = sidebar.getWindow().getDecorView();
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    waitInViewer("the drive's title and More again", () -> bar.findViewById(R.id.action_bar_spinner) == null
        && bar.titleView.isShown() && "Harbour walk".equals(bar.titleView.getText().toString()) && more.isShown() && more.isEnabled());
  }

  /** The one who made the drive that bobsDriveOpened opens: the session of that other user. */
  private String bob;

  /** Bob's drive "Harbour walk" of two of his photos, which the user joins and opens from home's MiDrive on a phone; its screen once both show. */
  private DriveItemsFragment bobsDriveOpened() throws Exception {
    bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + upload("harbour.jpg", "photos", bob)
        + "}, {\"fileId\": " + upload("boats.jpg", "photos", bob) + "}]"), bob);
    long driveId = joinsTheInvitationTo(cloudId, bob);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    DriveItemsFragment drive = openFromHome(sidebar, "Harbour walk");
    waitInViewer("the drive's photos", () -> shownPhotos(drive).stream().filter(id -> id != null).count() == 2 && !TaskScheduler.getInstance().isType2Active(driveId));
    return drive;
  }

  /** Held a second, the first of the drive's photos shown; its file name. */
  private static String holdAPhoto(BaseDriveItemsFragment drive) {
    // A notice (the join's, a Keep's) over the photo would take the hold: it is held once they have gone.
    StandInUser.waitFor("the notices to go", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      return ((SidebarActivity) drive.getActivity()).notificationLayout.getChildCount() == 0;
    });
    View photo = ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
    MediaViewerActivityTest.hold(drive.getActivity(), photo);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    try (Cursor cursor = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase().rawQuery(
        "SELECT media_item_file_name FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(((MediaItemView) photo).getViewState().item.getMediaItemId())})) {
      assertTrue(cursor.moveToFirst());
      return cursor.getString(0);
    }
  }

  /** Held, the view's item selected and the bar's action view touched: the selection's actions, once that action shows in them. */
  private static android.app.Dialog selectionActions(MiDriveItemsFragment drive, View held, int action) {
    MediaViewerActivityTest.hold(drive.getActivity(), held);
    waitInViewer("the selection's action view", () -> drive.isSelectionMode() && drive.shareController.getActionView().getClickableView() != null
        && drive.shareController.getActionView().getClickableView().isShown());
    MediaViewerActivityTest.touch(drive.getActivity(), drive.shareController.getActionView().getClickableView());
    waitInViewer("the selection's actions", () -> drive.getChildFragmentManager().findFragmentByTag("ActionsDialog") instanceof ActionsDialog menu
        && menu.getDialog() != null && menu.getDialog().findViewById(action) instanceof com.brirotix.ui.components.actions.ActionView shown
        && shown.isShown() && shown.getWidth() > 0 && !shown.animating);
    return ((ActionsDialog) drive.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
  }

  /** The text card editor, once it shows with the card's text, given the new text and Done by touch; its actions run. */
  private static void editCardText(SidebarActivity sidebar, String text, String newText) {
    waitInViewer("the editor", () -> CollectionTagJobsTest.find(sidebar, TextCardEditorFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, TextCardEditorFragment.class).textEdit != null);
    TextCardEditorFragment editor = CollectionTagJobsTest.find(sidebar, TextCardEditorFragment.class);
    assertEquals(text, editor.textEdit.getText().toString());
    editor.textEdit.setText(newText);
    shadowOf(Looper.getMainLooper()).idle();
    MediaViewerActivityTest.touch(sidebar, editor.doneAction.getClickableView());
    runActions();
  }

  /** The shown confirmation of that kind, its positive button touched once it has come in. */
  private static void confirm(Activity activity, Class<? extends BaseDialogFragment> kind) {
    try {
      waitInViewer("the confirmation", () -> CollectionTagJobsTest.find((SidebarActivity) activity, kind) != null
          && CollectionTagJobsTest.find((SidebarActivity) activity, kind).positiveButtonLayout.isShown()
          && CollectionTagJobsTest.find((SidebarActivity) activity, kind).positiveButtonLayout.getHeight() > 0
          && CollectionTagJobsTest.find((SidebarActivity) activity, kind).contentView.getAlpha() == 1);
    } catch (AssertionError e) {
      BaseDialogFragment seen = CollectionTagJobsTest.find((SidebarActivity) activity, kind);
      DriveItemsFragment drive = CollectionTagJobsTest.find((SidebarActivity) activity, DriveItemsFragment.class);
      throw new AssertionError(e.getMessage() + ": " + (seen == null ? "no dialog" : "dialog shown " + seen.positiveButtonLayout.isShown()
          + ", button height " + seen.positiveButtonLayout.getHeight() + ", alpha " + seen.contentView.getAlpha())
          + (drive == null ? "" : "; selection mode " + drive.isSelectionMode() + ", selected " + drive.getSelection().getSelectedCount()), e);
    }
    BaseDialogFragment dialog = CollectionTagJobsTest.find((SidebarActivity) activity, kind);
    MediaViewerActivityTest.touch(dialog.getDialog().getWindow(), dialog.positiveButtonLayout);
  }

  /** How many of the account's files at the server have that name. */
  private static int files(String name, String session) {
    int count = 0;
    for (JsonElement item : call("GET", "/mediaitems/sortedlist", null, session).getAsJsonObject("mediaList").getAsJsonArray("mediaItems")) {
      count += name.equals(item.getAsJsonObject().get("name").getAsString()) ? 1 : 0;
    }
    return count;
  }

  /** How many of the photos in the drive of that cloud id at the server have that name. */
  private int inDrive(String name, long cloudId) {
    int count = 0;
    for (JsonElement page : call("GET", "/familydrive/" + cloudId + "/pages", null, session).getAsJsonObject("midrive").getAsJsonArray("pages")) {
      for (JsonElement item : page.getAsJsonObject().getAsJsonArray("items")) {
        JsonObject photo = item.getAsJsonObject().getAsJsonObject("mediaItem");
        count += photo != null && name.equals(photo.get("name").getAsString()) ? 1 : 0;
      }
    }
    return count;
  }

  /**
   * A member's Keep on another member's photo, from the drive's selection bar on a phone and confirmed, puts a copy of it
   * in the user's own files at the server, the other's photo staying his; a second Keep puts a second copy.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aMembersKeepOnAnotherMembersPhotoPutsACopyInTheirFiles() throws Exception {
    DriveItemsFragment drive = bobsDriveOpened();
    for (int copies = 1; copies <= 2; copies++) {
      String name = holdAPhoto(drive);
      MediaViewerActivityTest.touch(drive.getActivity(), drive.getView().findViewById(R.id.edit_action_keep));
      confirm(drive.getActivity(), KeepMediaConfirmDialog.class);
      runActions();
      int kept = copies;
      waitFor(() -> files(name, session) == kept && files(name, bob) == 1);
    }
  }

  /**
   * A member's Add to mi drive on another member's photo, from the drive's selection bar on a phone, asks to keep it
   * first; kept, it opens the drive chooser, whose Done on the user's own drive "Shed" puts the kept copy in Shed at the
   * server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aMembersAddToMiDriveOnAnotherMembersPhotoKeepsItAndAddsItToTheChosenDrive() throws Exception {
    long shed = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + createDrive("Shed"));
    DriveItemsFragment drive = bobsDriveOpened();
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    String name = holdAPhoto(drive);
    MediaViewerActivityTest.touch(sidebar, drive.getView().findViewById(R.id.edit_action_add_to_mi_drive));
    confirm(sidebar, ActionConfirmDialog.class);
    ShadowActivity.IntentForResult opened = shadowOf(sidebar).getNextStartedActivityForResult();
    assertTrue(opened != null && AddToMiDrivePhoneActivity.class.getName().equals(opened.intent.getComponent().getClassName()));
    chooseDrive(Robolectric.buildActivity(AddToMiDrivePhoneActivity.class, opened.intent).setup().visible().get(), "Shed");
    runActions();
    waitFor(() -> files(name, session) == 1 && inDrive(name, shed) == 1);
  }

  /** A member online joins "Harbour walk" from the drive list; its notice shows its title above its text, whole in the window, on its background. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theJoinedNoticeShowsItsTitleAboveItsTextOnItsBackground() throws Exception {
    String bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    call("POST", "/familydrive/" + cloudId + "/contributors", JsonParser.parseString("{\"emails\": [\"" + email + "\"]}"), bob);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    bringHomesMiDriveIn(sidebar);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitInViewer("the invite's Join", () -> shownInList(sidebar, R.id.phone_join_midrive_layout) != null);
    MediaViewerActivityTest.touch(sidebar, shownInList(sidebar, R.id.phone_join_midrive_layout));
    CloudSyncTest.runActionService("ACTION_JOIN_MI_DRIVE");

    com.brirotix.notification.layout.NotificationView[] notice = {null};
    waitInViewer("the joined notice", () -> sidebar.notificationLayout.getChildAt(0) instanceof com.brirotix.notification.layout.NotificationView shown
        && (notice[0] = shown).textView.isShown() && "You joined a MiDrive".equals(shown.titleView.getText().toString()));
    android.graphics.Rect title = new android.graphics.Rect(), text = new android.graphics.Rect(), background = new android.graphics.Rect();
    assertTrue("the title whole in the window", notice[0].titleView.getGlobalVisibleRect(title)
        && title.width() == notice[0].titleView.getWidth() && title.height() == notice[0].titleView.getHeight() && title.right <= 320 && title.bottom <= 470);
    assertTrue("the text whole in the window", notice[0].textView.getGlobalVisibleRect(text)
        && text.width() == notice[0].textView.getWidth() && text.height() == notice[0].textView.getHeight() && text.right <= 320 && text.bottom <= 470);
    assertTrue("the title " + title + " above the text " + text, title.bottom <= text.top);
    assertTrue("the background " + background + " behind " + title + " and " + text, notice[0].backgroundView.getGlobalVisibleRect(background)
        && notice[0].backgroundView.getBackground() != null && background.contains(title) && background.contains(text));
    View arrow = notice[0].arrowView;
    assertTrue("the arrow drawn: shown " + arrow.isShown() + ", art " + arrow.getBackground() + ", " + arrow.getWidth() + "x" + arrow.getHeight(), arrow.isShown() && arrow.getBackground() != null && arrow.getWidth() > 0 && arrow.getHeight() > 0);
  }

  /** Drawn as on a device, home's menu row runs past the window: a swipe brings MiDrive in, and frames play its fling out. */
  private static void bringHomesMiDriveIn(SidebarActivity sidebar) {
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    View menu = sidebar.findViewById(R.id.home_menu);
    swipe(sidebar, menu, -200);
    Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
    int[] scrolled = {-1};
    waitInViewer("the menu row at rest", () -> {
      sidebar.getWindow().getDecorView().draw(frame);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      return scrolled[0] == (scrolled[0] = menu.getScrollX());
    });
  }

  /**
   * The same Add to mi drive, whose chooser's new-MiDrive cell, touched, opens the create dialog; a name and its
   * OK make the drive, which the chooser marks, and Done puts the kept copy in that drive at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveMadeFromTheChoosersNewCellGetsTheHeldPhoto() throws Exception {
    DriveItemsFragment drive = bobsDriveOpened();
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    String name = holdAPhoto(drive);
    MediaViewerActivityTest.touch(sidebar, drive.getView().findViewById(R.id.edit_action_add_to_mi_drive));
    confirm(sidebar, ActionConfirmDialog.class);
    // The chooser's pull-to-refresh logo draws frame after frame while it shows: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    AddToMiDrivePhoneActivity add = Robolectric.buildActivity(AddToMiDrivePhoneActivity.class,
        shadowOf(sidebar).getNextStartedActivityForResult().intent).setup().visible().get();
    MiDriveListDialog drives = CollectionTagJobsTest.find(add, MiDriveListDialog.class);
    Predicate<View> newCell = v -> v.getParent() == drives.listView && v.findViewById(R.id.popup_midrive_list_new_item_label) != null;
    waitInViewer("the new-MiDrive cell", () -> {
      drives.listView.computeScroll();
      return ThisDayLoaderTest.find(drives.listView, newCell) != null;
    });
    MediaViewerActivityTest.touch(add, ThisDayLoaderTest.find(drives.listView, newCell));
    CreateItemDialog[] create = {null};
    waitInViewer("the create dialog laid out", () -> (create[0] = CollectionTagJobsTest.find(add, CreateItemDialog.class)) != null
        && create[0].getView().findViewById(R.id.create_collection_button).getHeight() > 0);
    create[0].input.setText("Attic");
    MediaViewerActivityTest.touch(create[0].getDialog().getWindow(), create[0].getView().findViewById(R.id.create_collection_button));
    // The click waits behind the next frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    runActions();
    String attic = "SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id IS NOT NULL AND mi_drive_name = 'Attic'";
    try {
      waitInViewer("Attic marked and Done", () -> rows(attic) == 1 && drives.selectedIds.contains(longValue(attic)) && drives.doneButton.isEnabled());
    } catch (AssertionError e) {
      throw new AssertionError(e.getMessage() + ": Attic rows " + rows(attic) + ", marked " + drives.selectedIds + ", Done " + drives.doneButton.isEnabled(), e);
    }
    MediaViewerActivityTest.touch(add, drives.doneButton);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(add.isFinishing());
    runActions();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_name = 'Attic'");
    waitFor(() -> inDrive(name, cloudId) == 1);
  }

  /**
   * On a phone, a photo held on home, Add to mi drive: the chooser, as drawn, shows each drive's name under its
   * cover and Harbour walk's cover blue; a touch on Shed checks its cover and enables Done, a second takes both away, a
   * third checks it again, and Done puts the held photo in Shed at the server.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void theChoosersCellsShowTheirNamesCoversAndCheck() throws Exception {
    createDrive("Garden");
    long harbour = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + createDrive("Harbour walk"));
    JsonObject blue = new JsonObject();
    blue.addProperty("fileId", CloudSyncTest.upload(session, "harbour.jpg", MediaViewerActivityTest.jpeg(Color.BLUE)));
    call("PUT", "/familydrive/" + harbour + "/items/bulk", JsonParser.parseString("[" + blue + "]"), session);
    call("PUT", "/familydrive/" + harbour + "/coverImage", blue, session);
    long shed = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + createDrive("Shed"));
    long sea = item(upload("sea.jpg", "photos", session));
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    Predicate<View> seaShown = v -> v instanceof MediaItemView shown && shown.isShown() && shown.getHeight() > 0
        && shown.getViewState().item != null && Long.valueOf(sea).equals(shown.getViewState().item.getMediaItemId());
    waitInViewer("sea.jpg on home", () -> {
      home.getListView().computeScroll();
      return ThisDayLoaderTest.find(home.getListView(), seaShown) != null;
    });
    MediaViewerActivityTest.hold(sidebar, ThisDayLoaderTest.find(home.getListView(), seaShown));
    waitInViewer("home's Add to mi drive", () -> home.addToMiDriveButton.isShown() && home.addToMiDriveButton.isEnabled());
    MediaViewerActivityTest.touch(sidebar, home.addToMiDriveButton);
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    AddToMiDrivePhoneActivity add = Robolectric.buildActivity(AddToMiDrivePhoneActivity.class,
        shadowOf(sidebar).getNextStartedActivityForResult().intent).setup().visible().get();
    MiDriveListDialog drives = CollectionTagJobsTest.find(add, MiDriveListDialog.class);
    // The window as drawn, and each drive's cover and name there as {x, y, width, height}.
    Bitmap seen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    java.util.Map<String, int[]> covers = new java.util.HashMap<>(), names = new java.util.HashMap<>();
    BooleanSupplier drawn = () -> {
      drives.listView.computeScroll();
      add.getWindow().getDecorView().draw(new Canvas(seen));
      for (int i = 0; i < drives.listView.getChildCount(); i++) {
        if (drives.listView.getChildAt(i).findViewById(R.id.popup_collection_list_item_label) instanceof TextView name) {
          View cover = drives.listView.getChildAt(i).findViewById(R.id.popup_collection_list_item_thumbnail);
          int[] at = new int[2], under = new int[2];
          cover.getLocationInWindow(at);
          name.getLocationInWindow(under);
          covers.put(name.getText().toString(), new int[] {at[0], at[1], cover.getWidth(), cover.getHeight()});
          names.put(name.getText().toString(), new int[] {under[0], under[1], name.getWidth(), name.getHeight()});
        }
      }
      return names.keySet().containsAll(List.of("Garden", "Harbour walk", "Shed"));
    };
    waitInViewer("each drive's name drawn under its cover, and Harbour walk's cover blue", () -> drawn.getAsBoolean()
        && names.entrySet().stream().allMatch(e -> e.getValue()[1] >= covers.get(e.getKey())[1] + covers.get(e.getKey())[3] && written(seen, e.getValue()))
        && MediaViewerActivityTest.isColour(seen.getPixel(covers.get("Harbour walk")[0] + covers.get("Harbour walk")[2] / 2, covers.get("Harbour walk")[1] + covers.get("Harbour walk")[3] / 2), Color.BLUE));
    // The check, at the top right of Shed's cover, as drawn before a touch.
    int check = Utilities.dpToPx(app, 29.0f);
    java.util.function.Supplier<Bitmap> shedsCheck = () -> Bitmap.createBitmap(seen, covers.get("Shed")[0] + covers.get("Shed")[2] - check, covers.get("Shed")[1], check, check);
    Bitmap unchecked = shedsCheck.get();
    for (boolean checked : new boolean[] {true, false, true}) {
      MediaViewerActivityTest.touch(add, ThisDayLoaderTest.find(drives.listView, v -> v.getParent() == drives.listView
          && v.findViewById(R.id.popup_collection_list_item_label) instanceof TextView name && "Shed".contentEquals(name.getText())));
      waitInViewer("Shed " + (checked ? "checked" : "unchecked") + " as drawn, and Done " + (checked ? "on" : "off"),
          () -> drawn.getAsBoolean() && checked != shedsCheck.get().sameAs(unchecked) && drives.doneButton.isEnabled() == checked);
    }
    MediaViewerActivityTest.touch(add, drives.doneButton);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertTrue(add.isFinishing());
    runActions();
    waitFor(() -> inDrive("sea.jpg", shed) == 1);
  }

  /** Whether the place {x, y, width, height} of the window as drawn holds more than one colour, as written text does. */
  private static boolean written(Bitmap seen, int[] place) {
    for (int y = place[1]; y < place[1] + place[3]; y++) {
      for (int x = place[0]; x < place[0] + place[2]; x++) {
        if (seen.getPixel(x, y) != seen.getPixel(place[0], place[1])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * On a tablet: a photo touched on home, the viewer's More > Add to midrive: the chooser dialog, as drawn,
   * shows each drive's name under its cover, whole, and Harbour walk's cover blue; touches on Shed check it (Done on),
   * uncheck it (Done off) and check it again, and Done puts the photo in Shed at the server.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aTabletsChooserDialogShowsNamesCoversAndTheCheck() throws Exception {
    createDrive("Garden");
    long harbour = createDrive("Harbour walk");
    new AddToCollectionDialog().setMiDriveIds(harbour)
        .setMediaItemIds(item(CloudSyncTest.upload(session, "harbour.jpg", MediaViewerActivityTest.jpeg(Color.BLUE)))).start(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drive_items WHERE mi_drive_item_cloud_id IS NOT NULL") == 1);
    // Its photo is its cover, as its settings' cover screen makes it.
    new MiDriveCoverBuilder().setMiDriveId(harbour).setCoverItemId(longValue("SELECT mi_drive_item_id FROM mi_drive_items")).startAddCover(app);
    runActions();
    waitFor(() -> rows("SELECT 1 FROM mi_drives WHERE cover_media_item_id IS NOT NULL") == 1);
    long shed = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + createDrive("Shed"));
    long sea = item(CloudSyncTest.upload(session, "sea.jpg", MediaViewerActivityTest.jpeg(Color.RED), ",\"width\":40,\"height\":30"));
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    View[] photo = new View[1];
    waitInViewer("the sea photo on home", () -> {
      home.getListView().computeScroll();
      return (photo[0] = ThisDayLoaderTest.find(home.getListView(), v -> v instanceof MediaItemView cell && v.isShown() && v.getHeight() > 0
          && cell.getViewState().item != null && Long.valueOf(sea).equals(cell.getViewState().item.getMediaItemId()))) != null;
    });
    MediaViewerActivityTest.touch(sidebar, photo[0]);
    // The viewer's spinner, and the chooser's pull-to-refresh logo, draw frame after frame: frames come only as the clock moves.
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(sidebar).getNextStartedActivityForResult().intent)
        .setup().visible().get();
    View moreButton = viewer.pagerFragment.getMoreAction().view;
    waitInViewer("the viewer's item", () -> viewer.pagerFragment.getCurrentMediaItem() != null);
    // More slides in with the viewer's bar: it is touched once it stands still.
    MediaViewerActivityTest.touchAtRest(viewer, "the viewer's More", () -> moreButton);
    waitInViewer("More's Add to midrive", () -> viewer.pagerFragment.getChildFragmentManager().findFragmentByTag("ActionsDialog") instanceof ActionsDialog more
        && more.getDialog().findViewById(R.id.action_add_to_midrive) instanceof com.brirotix.ui.components.actions.ActionView add
        && add.isShown() && add.getWidth() > 0 && !add.animating);
    android.app.Dialog more = ((ActionsDialog) viewer.pagerFragment.getChildFragmentManager().findFragmentByTag("ActionsDialog")).getDialog();
    MediaViewerActivityTest.touch(more.getWindow(), more.findViewById(R.id.action_add_to_midrive));
    waitInViewer("the chooser dialog", () -> CollectionTagJobsTest.find(viewer, MiDriveListDialog.class) != null
        && CollectionTagJobsTest.find(viewer, MiDriveListDialog.class).getDialog() != null);
    MiDriveListDialog drives = CollectionTagJobsTest.find(viewer, MiDriveListDialog.class);
    View window = drives.getDialog().getWindow().getDecorView();
    Bitmap[] drawn = {null};
    // What the dialog's picture shows of a drive's cell: its name drawn under its cover, the cover's middle blue, its check.
    java.util.function.Function<String, String> shown = name -> {
      View cell = ThisDayLoaderTest.find(drives.listView, v -> v.getParent() == drives.listView
          && v.findViewById(R.id.popup_collection_list_item_label) instanceof TextView label && name.contentEquals(label.getText()));
      if (cell == null) return "no cell";
      View cover = cell.findViewById(R.id.popup_collection_list_item_thumbnail), label = cell.findViewById(R.id.popup_collection_list_item_label);
      int[] at = new int[2], top = new int[2], list = new int[2];
      label.getLocationInWindow(at);
      cover.getLocationInWindow(top);
      drives.listView.getLocationInWindow(list);
      if (at[0] + label.getWidth() > list[0] + drives.listView.getWidth() || at[1] + label.getHeight() > list[1] + drives.listView.getHeight()
          || cover.getWidth() < 34 || cover.getHeight() < 34) {
        return "not whole: name " + label.getWidth() + "x" + label.getHeight() + " at " + at[0] + "," + at[1] + ", cover " + cover.getWidth() + "x" + cover.getHeight();
      }
      int ink = 0, check = 0;
      for (int x = at[0]; x < at[0] + label.getWidth(); x++) {
        for (int y = at[1]; y < at[1] + label.getHeight(); y++) ink += Color.red(drawn[0].getPixel(x, y)) < 128 ? 1 : 0;
      }
      // The check's art, 24dp at the cover's top right, is pink when checked.
      for (int x = top[0] + cover.getWidth() - 34; x < top[0] + cover.getWidth(); x++) {
        for (int y = top[1]; y < top[1] + 34; y++) check += MediaViewerActivityTest.isColour(drawn[0].getPixel(x, y), Color.rgb(216, 27, 96)) ? 1 : 0;
      }
      return (ink > 20 && label.getTop() >= cover.getBottom() ? "named" : "name " + label.getWidth() + "x" + label.getHeight() + " unwritten")
          + (MediaViewerActivityTest.isColour(drawn[0].getPixel(top[0] + cover.getWidth() / 2, top[1] + cover.getHeight() / 2), Color.BLUE) ? ", blue" : "")
          + (check > 100 ? ", checked" : "");
    };
    String[] seen = {""};
    java.util.function.Consumer<String> looks = want -> {
      try {
        waitInViewer(want, () -> {
          drives.listView.computeScroll();
          drawn[0] = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
          window.draw(new Canvas(drawn[0]));
          seen[0] = "Garden " + shown.apply("Garden") + "; Harbour walk " + shown.apply("Harbour walk") + "; Shed " + shown.apply("Shed")
              + "; Done " + drives.doneButton.isEnabled();
          return seen[0].equals(want);
        });
      } catch (AssertionError e) {
        throw new AssertionError(e.getMessage() + ", saw " + seen[0] + " in a " + window.getWidth() + "x" + window.getHeight() + " window", e);
      }
    };
    looks.accept("Garden named; Harbour walk named, blue; Shed named; Done false");
    View shedCell = ThisDayLoaderTest.find(drives.listView, v -> v.getParent() == drives.listView
        && v.findViewById(R.id.popup_collection_list_item_label) instanceof TextView label && "Shed".contentEquals(label.getText()));
    for (String want : new String[] {"Shed named, checked; Done true", "Shed named; Done false", "Shed named, checked; Done true"}) {
      MediaViewerActivityTest.touch(drives.getDialog().getWindow(), shedCell);
      looks.accept("Garden named; Harbour walk named, blue; " + want);
    }
    MediaViewerActivityTest.touch(drives.getDialog().getWindow(), drives.doneButton);
    // The click waits behind the next frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    runActions();
    waitFor(() -> inDrive("sea.jpg", shed) == 1);
  }

  /**
   * On a tablet: Photos, opened by its route, shows its photo under a bar titled "Photos"; a touch on the title
   * opens the navigation, whose MiDrive shows the drive list under its bar; from there the navigation's Videos shows the
   * video under "Videos", and its Photos brings Photos back.
   */
  @Test
  @Config(qualifiers = "w960dp-h600dp")
  public void aTabletsPhotosAndVideosShowTheirBarWhoseNavigationReachesMiDrive() throws Exception {
    long sea = item(upload("sea.jpg", "photos", session));
    long clip = item(upload("clip.mp4", "videos", session));
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    App.navigate(sidebar, MenuFactory.photoRoutes.tablet(), SidebarActivity.class);
    TextView title = sidebar.findViewById(R.id.action_bar_sidebar_title);
    // Whether the screen shown shows the item under the bar's title of that name.
    java.util.function.BiPredicate<Long, String> shows = (item, name) -> {
      View list = ThisDayLoaderTest.shown(sidebar).getView() == null ? null : ThisDayLoaderTest.shown(sidebar).getView().findViewById(R.id.list);
      if (list == null || !title.isShown() || !name.contentEquals(title.getText())) return false;
      list.computeScroll();
      return ThisDayLoaderTest.find(list, v -> v instanceof MediaItemView cell && v.isShown() && v.getHeight() > 0
          && cell.getViewState() != null && cell.getViewState().item != null && item.equals(cell.getViewState().item.getMediaItemId())) != null;
    };
    waitInViewer("Photos", () -> shows.test(sea, "Photos"));
    Object[][] sections = {{R.id.navigation_menu_midrive_layout, null, "MiDrive"}, {R.id.navigation_menu_videos, clip, "Videos"}, {R.id.navigation_menu_photos, sea, "Photos"}};
    for (Object[] section : sections) {
      MediaViewerActivityTest.touch(sidebar, title);
      waitInViewer("the navigation", sidebar::isInNavigationMode);
      View button = sidebar.findViewById((Integer) section[0]);
      waitInViewer(section[2] + "'s button", () -> button.isShown() && button.getWidth() > 0);
      MediaViewerActivityTest.touch(sidebar, button);
      waitInViewer(section[2].toString(), () -> section[1] != null ? shows.test((Long) section[1], (String) section[2])
          : ThisDayLoaderTest.shown(sidebar) instanceof MiDriveTabletListFragment && ThisDayLoaderTest.shown(sidebar).isResumed()
          && title.isShown() && title.getHeight() > 0 && "MiDrive".contentEquals(title.getText()));
      // The title, shown on the section's bar, is whole in its row, where a touch reaches it.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      android.graphics.Rect in = new android.graphics.Rect();
      assertTrue(section[2] + "'s title, at alpha " + title.getAlpha(), title.isShown() && title.getGlobalVisibleRect(in) && in.height() == title.getHeight() && title.getAlpha() == 1f);
    }
  }

  /**
   * A page with a cover: a touch on its head, the cover band, opens its menu whole in the window,
   * where a touch on its first item, Edit, opens the page's cover screen.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aCoveredPagesMenuLiesWholeInTheWindow() throws Exception {
    SidebarActivity sidebar = openOnePhotoDrive();
    DriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class);
    new DrivePageBuilder().setPageId(longValue("SELECT mi_drive_page_id FROM mi_drive_pages")).setCoverItemId(longValue("SELECT mi_drive_item_id FROM mi_drive_items")).applyCover(app);
    runActions();
    waitInViewer("the head's cover", () -> pageHead(drive, "Section 1") != null && pageHead(drive, "Section 1").findViewById(R.id.media_item_view).isShown());

    MediaViewerActivityTest.touch(sidebar, pageHead(drive, "Section 1"));
    waitInViewer("the page's menu", () -> drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG") instanceof PageEditDialog
        && ((PageEditDialog) drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG")).getDialog().findViewById(R.id.edit_style).isShown());
    PageEditDialog menu = (PageEditDialog) drive.getChildFragmentManager().findFragmentByTag("TAG_MENU_DIALOG");
    View list = menu.menuLayout.getList();
    android.graphics.Rect in = new android.graphics.Rect();
    assertTrue("the menu at " + list.getTop(), list.getGlobalVisibleRect(in) && in.height() == list.getHeight() && in.width() == list.getWidth());
    MediaViewerActivityTest.touch(menu.getDialog().getWindow(), menu.getDialog().findViewById(R.id.edit_style));
    waitInViewer("the cover screen", () -> CollectionTagJobsTest.find(sidebar, AddSectionCoverFragment.class) != null);
  }

  /**
   * The owner's drive "Trip" of two photos, two text cards and a member's comment, opened by its row's comments badge
   * on a phone, offline: a hold on a card selects it, the bar shows the count and the action view,
   * whose touch offers the selection's actions, Edit text among them; Back ends the selection, the bar back to "Trip"
   * and More.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aHoldOnACardOfADriveOpenedByItsBadgeSelectsItAndItsBarOffersTheCardsActions() throws Exception {
    MiDriveItemsFragment drive = openTripByItsBadge(upload("sea.jpg", "photos", session), upload("pier.jpg", "photos", session), "Boats at dawn", "Low tide at six");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    switchNetwork(null);

    android.app.Dialog actions = selectionActions(drive, ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() == null), R.id.action_edit_text);
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    waitInViewer("the selection's count", () -> bar.findViewById(R.id.action_bar_spinner) instanceof android.widget.Spinner count
        && count.getSelectedView() instanceof android.widget.TextView text && "1 selected".equals(text.getText().toString()));
    MediaViewerActivityTest.touch(actions.getWindow(), actions.findViewById(R.id.outside_click_target));

    View window = sidebar.getWindow().getDecorView();
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    View more = drive.itemsController.getMoreButton().getClickableView();
    waitInViewer("the drive's title and More again", () -> bar.findViewById(R.id.action_bar_spinner) == null
        && bar.titleView.isShown() && "Trip".equals(bar.titleView.getText().toString()) && more.isShown() && more.isEnabled());
  }

  /**
   * The owner's drive "Trip" of two photos and two text cards, with a member's comment, opened on a phone by its row's
   * comments badge. Offline, the card "Boats at dawn" held, the selection's Remove text card, confirmed, takes that card
   * from the grid, and from the server once online; the other card stays.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTextCardRemovedFromTheBadgesDriveSelectionGoesAtTheServerOnceOnline() throws Exception {
    MiDriveItemsFragment drive = openTripByItsBadge(upload("sea.jpg", "photos", session), upload("pier.jpg", "photos", session), "Boats at dawn", "High tide at noon");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + drive.getDriveId());
    android.net.NetworkInfo network = switchNetwork(null);
    android.app.Dialog menu = selectionActions(drive, ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && "Boats at dawn".equals(((MediaItemView) v).getViewState().item.getText())), R.id.action_remove_text_card);
    MediaViewerActivityTest.touch(menu.getWindow(), menu.findViewById(R.id.action_remove_text_card));
    confirm(sidebar, TextCardDialog.class);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    runActions();

    waitInViewer("the grid without the card", () -> shownCardTexts(drive).equals(Arrays.asList("High tide at noon")));
    assertEquals(2, shownPhotos(drive).stream().filter(id -> id != null).count());
    switchNetwork(network);
    runActions();
    waitFor(() -> !call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("Boats at dawn"));
    assertTrue(call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("High tide at noon"));
  }

  /**
   * The owner's drive "Trip" of two photos, two text cards and a member's comment, opened on a phone from home's MiDrive by
   * its row's comments badge. Offline, a card held, the selection's Edit text opens the editor on the card's text, and Done
   * with a new text shows it on that card in the drive's grid, the other card as it was; once online, the server has it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aTextCardEditedFromTheSelectionsActionsOnADriveOpenedByItsBadgeReachesTheServerOnceOnline() throws Exception {
    MiDriveItemsFragment drive = openTripByItsBadge(upload("sea.jpg", "photos", session), upload("sand.jpg", "photos", session), "Low tide at six", "Crabs by the pier");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    long cloudId = longValue("SELECT mi_drive_cloud_id FROM mi_drives WHERE mi_drive_id = " + drive.getDriveId());
    android.net.NetworkInfo network = switchNetwork(null);
    android.app.Dialog actions = selectionActions(drive, ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && "Low tide at six".equals(((MediaItemView) v).getViewState().item.getText())), R.id.action_edit_text);
    MediaViewerActivityTest.touch(actions.getWindow(), actions.findViewById(R.id.action_edit_text));
    editCardText(sidebar, "Low tide at six", "Low tide at seven");

    // The drive screen shown again; the sync that the edit starts may still run, and a load of the drive may show the
    // card's old text a while before its new one.
    waitInViewer("the card's new text in the grid", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class).isResumed()
        && shownCardTexts(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).equals(Arrays.asList("Crabs by the pier", "Low tide at seven")));
    assertEquals(Arrays.asList("Crabs by the pier", "Low tide at seven"), shownCardTexts(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)));
    switchNetwork(network);
    runActions();
    waitFor(() -> call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString().contains("Low tide at seven"));
    String pages = call("GET", "/familydrive/" + cloudId + "/pages", null, session).toString();
    assertFalse(pages.contains("Low tide at six"));
    assertTrue(pages.contains("Crabs by the pier"));
  }

  /**
   * The owner's drive "Trip" of two photos, two text cards and a member's comment, opened on a phone by its row's
   * comments badge; offline, a held photo's Favorite in the selection's actions marks that photo alone as a favourite, in the app
   * and on the Favorites screen, and once online at the server; the other photo stays as it was.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aHeldPhotosFavoriteOnADriveOpenedByItsBadgeMarksItAlone() throws Exception {
    long sea = upload("sea.jpg", "photos", session);
    MiDriveItemsFragment drive = openTripByItsBadge(sea, upload("sky.jpg", "photos", session), "Boats at dawn", "Low tide at six");
    SidebarActivity sidebar = (SidebarActivity) drive.getActivity();
    android.net.NetworkInfo network = switchNetwork(null);
    MediaItemView photo = (MediaItemView) ThisDayLoaderTest.find(drive.getListView(), v -> v instanceof MediaItemView && v.isShown()
        && ((MediaItemView) v).getViewState().item.getMediaItemId() != null);
    long held = photo.getViewState().item.getMediaItemId();
    String name = longValue("SELECT media_item_cloud_id FROM media_items WHERE media_item_id = " + held) == sea ? "sea.jpg" : "sky.jpg";
    android.app.Dialog menu = selectionActions(drive, photo, R.id.action_favorite_add);
    MediaViewerActivityTest.touch(menu.getWindow(), menu.findViewById(R.id.action_favorite_add));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    runActions();

    waitFor(() -> rows("SELECT 1 FROM media_items WHERE state & 128") == 1);
    assertEquals(1, rows("SELECT 1 FROM media_items WHERE state & 128 AND media_item_id = " + held));
    sidebar.navigateToSection(NavigationSection.favorites);
    waitInViewer("the favourite on Favorites", () -> {
      FavoritesFragment shown = CollectionTagJobsTest.find(sidebar, FavoritesFragment.class);
      if (shown == null || shown.getView() == null) return false;
      shown.getListView().computeScroll();
      return ThisDayLoaderTest.find(shown.getListView(), v -> v instanceof MediaItemView && v.isShown() && v.getHeight() > 0
          && ((MediaItemView) v).getViewState().item.getMediaItemId() == held) != null;
    });
    switchNetwork(network);
    runActions();
    waitFor(() -> call("GET", "/mediaitems/sortedlist?filterByFavorites=true", null, session).toString().contains(name));
    assertFalse(call("GET", "/mediaitems/sortedlist?filterByFavorites=true", null, session).toString().contains(name.equals("sea.jpg") ? "sky.jpg" : "sea.jpg"));
  }

  /**
   * A member of Bob's drive "Harbour walk", online on a phone, opens it by its row's comments badge;
   * a hold on a photo shows the selection's row, count and action view, with nothing of the closed top bar's arrow over
   * it; Back ends the selection, the bar back to the drive's name, More and the arrow.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aMembersHoldOnAPhotoOfTheBadgesDriveShowsTheSelectionsRowClear() throws Exception {
    bob = signUp("bob" + ++accounts + "@example.com").get("id").getAsString();
    long cloudId = call("POST", "/familydrive", json("name", "Harbour walk"), bob).get("id").getAsLong();
    call("PUT", "/familydrive/" + cloudId + "/items/bulk", JsonParser.parseString("[{\"fileId\": " + upload("harbour.jpg", "photos", bob) + "}]"), bob);
    long driveId = joinsTheInvitationTo(cloudId, bob);
    call("POST", "/familydrive/" + cloudId + "/comments", json("message", "Lovely day"), bob);
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    bringHomesMiDriveIn(sidebar);
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    waitInViewer("the drive's comments badge", () -> shownBadge(sidebar) != null);
    MediaViewerActivityTest.touch(sidebar, shownBadge(sidebar));
    waitInViewer("the drive's photo", () -> CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class) != null
        && shownPhotos(CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class)).stream().filter(id -> id != null).count() == 1
        && !TaskScheduler.getInstance().isType2Active(driveId));
    MiDriveItemsFragment drive = CollectionTagJobsTest.find(sidebar, MiDriveItemsFragment.class);
    holdAPhoto(drive);
    ActionBar bar = (ActionBar) sidebar.getToolbar();
    waitInViewer("the selection's count and action view", () -> bar.findViewById(R.id.action_bar_spinner) instanceof android.widget.Spinner count
        && count.getSelectedView() instanceof android.widget.TextView text && "1 selected".equals(text.getText().toString())
        && drive.shareController.getActionView().getClickableView() != null && drive.shareController.getActionView().getClickableView().isShown());

    // Within the row, the window as drawn is the row drawn alone on the bar's background.
    View row = (View) bar.findViewById(R.id.action_bar_spinner).getParent();
    View window = sidebar.getWindow().getDecorView();
    Bitmap seen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(seen));
    Bitmap alone = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
    bar.getBackground().setBounds(0, 0, row.getWidth(), row.getHeight());
    bar.getBackground().draw(new Canvas(alone));
    row.draw(new Canvas(alone));
    int[] at = new int[2];
    row.getLocationInWindow(at);
    assertTrue("something drawn over the selection's row",
        Bitmap.createBitmap(seen, at[0], at[1], row.getWidth(), row.getHeight()).sameAs(alone));

    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    View more = drive.itemsController.getMoreButton().getClickableView();
    waitInViewer("the drive's name, More and the arrow again", () -> bar.findViewById(R.id.action_bar_spinner) == null && arrowShown(drive)
        && bar.titleView.isShown() && "Harbour walk".equals(bar.titleView.getText().toString()) && more.isShown() && more.isEnabled());
  }

  /**
   * On a phone, home's MiDrive for a member of two drives shows no create help at any frame while its list
   * loads, and a touch on Harbour walk's cover as soon as it shows opens that drive.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aDriveListThatHoldsDrivesShowsNoCreateHelpAsItLoadsAndACoverOpensItsDriveAtOnce() throws Exception {
    long harbour = createDrive("Harbour walk");
    createDrive("Quay");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class).isResumed());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.home_menu_midrive_layout));
    View[] cover = new View[1];
    waitInViewer("Harbour walk's cover", () -> {
      View help = sidebar.findViewById(R.id.midrive_help_create);
      assertFalse("the create help shows", help != null && help.isShown());
      View list = sidebar.findViewById(R.id.list);
      if (list != null) list.computeScroll();
      View name = list == null ? null : ThisDayLoaderTest.find(list, v -> v.getId() == R.id.phone_family_drive_name
          && "Harbour walk".equals(((android.widget.TextView) v).getText().toString()));
      cover[0] = name == null ? null : ((View) name.getParent()).findViewById(R.id.phone_family_drive_cover);
      return cover[0] != null && cover[0].isShown() && cover[0].getHeight() > 0;
    });
    MediaViewerActivityTest.touch(sidebar, cover[0]);
    waitInViewer("Harbour walk's screen", () -> CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class) != null
        && CollectionTagJobsTest.find(sidebar, DriveItemsFragment.class).getArguments().getLong("miDriveId") == harbour);
  }
}
