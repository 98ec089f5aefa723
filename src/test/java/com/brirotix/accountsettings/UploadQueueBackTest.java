/*
 * Opens the upload queue from the home screen, taps the action bar and checks that the same queue
 * fragment is still shown, then presses Back and waits for home and for the queue to be removed.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertSame;

import android.view.View;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import unnamed.HomeTimelineFragment;
import unnamed.UploadQueueFragment;

/** The upload queue stays on a tap of its action bar, and Back closes it for the home screen. */
public class UploadQueueBackTest extends AccountSettingsScreen {
  @Test
  public void barTapStaysAndBackGoesHome() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    waitForScreen(HomeTimelineFragment.class);
    sidebar.openUploads();
    UploadQueueFragment queue = waitForScreen(UploadQueueFragment.class);

    ((View) sidebar.getToolbar()).performClick();
    ShadowLooper.idleMainLooper();
    // assertSame proves it is the very same instance, not a new queue.
    assertSame(queue, waitForScreen(UploadQueueFragment.class));

    sidebar.onBackPressed();
    waitForScreen(HomeTimelineFragment.class);
    // Removal can come after home shows, so it is waited for.
    StandInUser.waitFor("the queue closed", () -> !queue.isAdded());
  }
}
