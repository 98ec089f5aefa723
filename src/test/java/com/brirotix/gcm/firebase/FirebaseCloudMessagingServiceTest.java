/*
 * Tests how FirebaseCloudMessagingService handles pushes. The deliver method builds the service,
 * calls onMessageReceived directly and idles the main looper, and the notification and bundle
 * methods build a message whose fields sit under "gcm.n." keys. Each test puts the app in one
 * state: SidebarActivity or StartupActivity created, or no activity at all. It then checks where
 * the notice ended up: on the main screen, in the NotificationController's pending queue, or left
 * to the system. Two tests take longer paths: a broadcast that must start the service, and an
 * invite passed to GcmSyncManager's listener that must post a system notification whose tap starts
 * SidebarActivity.
 */
package com.brirotix.gcm.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.StartupActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BackEvent;
import unnamed.CollectionTagJobsTest;
import unnamed.DriveItemsFragment;
import unnamed.GcmSyncManager;
import unnamed.NotificationController;
import unnamed.NotificationType;
import unnamed.PushMessage;
import unnamed.ServiceLocator;
import unnamed.TipPreferences;

@RunWith(AppTestRunner.class)
public class FirebaseCloudMessagingServiceTest {

  @Test
  public void onTheMainScreenTheNotificationShows() {
    Application app = RuntimeEnvironment.getApplication();
    new TipPreferences(app).setEnabled(false); // a user who has turned the tips off
    // With SidebarActivity set up, the app is in front and the main screen itself can show
    // notices.
    SidebarActivity main = Robolectric.buildActivity(SidebarActivity.class).setup().get();

    deliver(notification("Storage almost full", "Free up space", "warning"));

    // The notice must show on the main screen and leave nothing in the controller's pending queue.
    assertTrue(main.hasNotifications());
    assertTrue(ServiceLocator.from(app).getNotificationController().pending.isEmpty());
  }

  /** A drive invite pushed while the app is in the background: a system notification that opens the drives. */
  @Test
  public void aDriveInviteInTheBackgroundIsASystemNotificationThatOpensTheDrives() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The push is built as an object and given to the sync manager's listener below, without going
    // through the service.
    PushMessage push = new PushMessage();
    push.type = NotificationType.NEW_FAMILY_DRIVE_INVITATION.getType();
    push.primaryId = 7L;
    push.tag = "invite-7";
    push.payload = new PushMessage.Payload();
    push.payload.contributorName = "Ann";
    push.payload.midriveLabel = "Family Photos 2024";

    GcmSyncManager.getInstance().getListener().onNotification(push);

    NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The shadow finds the posted notification by the push's tag "invite-7" and the app's GCM
    // notification id.
    Notification invite = shadowOf(system).getNotification("invite-7", com.brirotix.R.id.notification_gcm);
    assertNotNull("posted on a channel that exists", system.getNotificationChannel(invite.getChannelId()));
    // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable.
    assertTrue(shadowOf(invite.contentIntent).isImmutable() && shadowOf(invite.deleteIntent).isImmutable());
    // Sending the content intent and then idling the main looper records the activity start that
    // it causes.
    invite.contentIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(SidebarActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aNotificationPushedWhileTheAppIsInFrontIsShownInTheApp() {
    Application app = RuntimeEnvironment.getApplication();
    // StartupActivity alone puts the app in front, so the notice is expected to wait in the
    // controller's pending queue.
    Robolectric.buildActivity(StartupActivity.class).setup();

    deliver(notification("Storage almost full", "Free up space", "warning"));

    BackEvent shown = ServiceLocator.from(app).getNotificationController().pending.getLast();
    assertEquals("Storage almost full", shown.title.resolve(app).toString());
    assertEquals("Free up space", shown.text.resolve(app).toString());
    // The "warning" style must give the notice a holo_red_dark background.
    assertEquals(android.R.color.holo_red_dark, shown.backgroundRes);
  }

  @Test
  public void inTheBackgroundTheAppLeavesTheNotificationToTheSystem() {
    Application app = RuntimeEnvironment.getApplication();

    // No activity is built here, so the app counts as in the background; a null style leaves the
    // style key out of the bundle.
    deliver(notification("Storage almost full", "Free up space", null));

    // In the background the controller must queue nothing.
    assertTrue(ServiceLocator.from(app).getNotificationController().pending.isEmpty());
  }

  /**
   * A push as Play services hands it to the app: its broadcast reaches the messaging library's
   * receiver, which starts the service that answers the messaging event, and the notice shows.
   */
  @Test
  public void aPushFromPlayServicesReachesTheServiceAndShowsInTheApp() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(StartupActivity.class).setup();

    // A high-priority push, which the library hands to its service by starting it.
    app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
        .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtras(bundle("Backup done", "All your photos are safe", null)));
    // This component picks the messaging service out of all the services that were started.
    ComponentName service = new ComponentName(app, FirebaseCloudMessagingService.class);
    Intent[] start = new Intent[1];
    StandInUser.waitFor("the messaging service's start", () -> {
      // Each poll drains every started service and keeps the last one aimed at the messaging
      // service.
      for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
        start[0] = service.equals(started.getComponent()) ? started : start[0];
      }
      return start[0] != null;
    });
    // Robolectric only records a started service, so the test builds the service from the recorded
    // intent and runs its start command itself.
    Robolectric.buildService(FirebaseCloudMessagingService.class, start[0]).create().startCommand(0, 1);

    NotificationController notices = ServiceLocator.from(app).getNotificationController();
    // The notice arrives asynchronously after the start command, so the test waits for it.
    StandInUser.waitFor("the notice", () -> !notices.pending.isEmpty());
    assertEquals("Backup done", notices.pending.getLast().title.resolve(app).toString());
  }

  /** A new-content push that names its drive and no item: its notice's tap opens that drive. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aNewContentNoticeThatNamesNoItemOpensTheDrive() {
    new TipPreferences(RuntimeEnvironment.getApplication()).setEnabled(false);
    SidebarActivity main = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    Bundle push = new Bundle();
    push.putString("type", NotificationType.NEW_DRIVE_CONTENT.getType());
    // The primary id is the drive's cloud id, 7, and the payload names no item.
    push.putString("primaryId", "7");
    push.putString("payload", "{\"contributorName\":\"Ann\",\"midriveLabel\":\"Family\"}");
    // The message is built from the raw bundle, with no "gcm.n." keys.
    deliver(new RemoteMessage(push));

    // The touch goes to the first notice in the main screen's notification layout.
    MediaViewerActivityTest.touch(main, main.notificationLayout.getChildAt(0));
    shadowOf(Looper.getMainLooper()).idle();

    // The local drive whose cloud id is 7 must be the drive that the opened DriveItemsFragment
    // shows.
    assertEquals(DatabaseUtils.longForQuery(ServiceLocator.from(main).getSyncManager().getActiveDatabase(),
        "SELECT mi_drive_id FROM mi_drives WHERE mi_drive_cloud_id = 7", null),
        CollectionTagJobsTest.find(main, DriveItemsFragment.class).getDriveId());
  }

  /** A notification message as Firebase hands it over: its fields in the "gcm.n." keys. */
  private static RemoteMessage notification(String title, String body, String style) {
    return new RemoteMessage(bundle(title, body, style));
  }

  private static Bundle bundle(String title, String body, String style) {
    Bundle bundle = new Bundle();
    bundle.putString("gcm.n.e", "1");
    bundle.putString("gcm.n.title", title);
    bundle.putString("gcm.n.body", body);
    // A null style leaves the key out entirely instead of storing a null string.
    if (style != null) {
      bundle.putString("style", style);
    }
    return bundle;
  }

  private static void deliver(RemoteMessage message) {
    // create() runs the service's onCreate before onMessageReceived is called directly.
    Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(message);
    // Idling runs the main-thread work that the message posted, so the assertions see its result.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
