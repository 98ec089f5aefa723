package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ShareControllerTest extends StandInServerFixture {

  /** The sidebar's long press is a beta build's hidden entry: this release build offers nothing. */
  @Test
  public void theSidebarsLongPressOffersNothingOnAReleaseBuild() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser.logIn(app, AppTestRunner.server, "release@example.test", "secret1");
    SidebarActivity main = Robolectric.buildActivity(SidebarActivity.class).setup().get();

    ((ActionBar) main.getToolbar()).sidebarTitleView.performLongClick();

    // Each getNextStartedService call removes one recorded service intent, so this loop checks
    // every queued start, and an empty queue passes at once.
    for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
      assertTrue(!"ACTION_COLLECT_SUPPORT_BUNDLE".equals(started.getAction()));
    }
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /** The bug report asked for in the account settings: the support bundle, offered in a send chooser. */
  @Test
  public void aBugReportAskedForIsCollectedAndOfferedToSend() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    StandInUser.logIn(app, AppTestRunner.server, "bugs@example.test", "secret1");
    SidebarActivity main = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    main.navigateToSection(NavigationSection.account);
    // The account view is polled rather than read at once, because it may not exist yet when
    // navigation returns.
    StandInUser.waitFor("the account settings", () -> main.findViewById(R.id.account_bug_report) != null);

    main.findViewById(R.id.account_bug_report).performClick();
    CloudSyncTest.runActionService("ACTION_COLLECT_SUPPORT_BUNDLE");

    // A one-element array lets the lambda store the intent it finds, since a lambda can only
    // capture effectively final locals.
    Intent[] chooser = new Intent[1];
    StandInUser.waitFor("the send chooser", () -> {
      Intent started = shadowOf(app).getNextStartedActivity();
      // Each poll consumes one started activity, so a chooser seen earlier is kept rather than
      // overwritten by a later non-chooser or null.
      chooser[0] = started != null && Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser[0];
      return chooser[0] != null;
    });
    // The chooser wraps the actual send intent in its EXTRA_INTENT extra, and the checks below
    // read its type from there.
    Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("application/zip", send.getType());
    assertEquals(1, SupportBundleHelper.getBundlesDir(app).listFiles().length);
  }
}
