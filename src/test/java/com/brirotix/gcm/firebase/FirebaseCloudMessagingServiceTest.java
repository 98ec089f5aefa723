package com.brirotix.gcm.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.StartupActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.BackEvent;
import unnamed.ServiceLocator;

@RunWith(AppTestRunner.class)
public class FirebaseCloudMessagingServiceTest {

  @Test
  public void aNotificationPushedWhileTheAppIsInFrontIsShownInTheApp() {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.buildActivity(StartupActivity.class).setup();

    deliver(notification("Storage almost full", "Free up space", "warning"));

    BackEvent shown = ServiceLocator.from(app).getNotificationController().pending.getLast();
    assertEquals("Storage almost full", shown.title.resolve(app).toString());
    assertEquals("Free up space", shown.text.resolve(app).toString());
    assertEquals(android.R.color.holo_red_dark, shown.backgroundRes);
  }

  @Test
  public void inTheBackgroundTheAppLeavesTheNotificationToTheSystem() {
    Application app = RuntimeEnvironment.getApplication();

    deliver(notification("Storage almost full", "Free up space", null));

    assertTrue(ServiceLocator.from(app).getNotificationController().pending.isEmpty());
  }

  /** A notification message as Firebase hands it over: its fields in the "gcm.n." keys. */
  private static RemoteMessage notification(String title, String body, String style) {
    Bundle bundle = new Bundle();
    bundle.putString("gcm.n.e", "1");
    bundle.putString("gcm.n.title", title);
    bundle.putString("gcm.n.body", body);
    if (style != null) {
      bundle.putString("style", style);
    }
    return new RemoteMessage(bundle);
  }

  private static void deliver(RemoteMessage message) {
    Robolectric.buildService(FirebaseCloudMessagingService.class).create().get().onMessageReceived(message);
    shadowOf(Looper.getMainLooper()).idle();
  }
}
