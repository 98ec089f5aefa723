/*
 * Checks that the log-in screen's server address dialog fills its address field from the API
 * provider: the fallback address when shown with analytics, the primary address otherwise. A
 * class-level runner hook stores a fallback address first, and each dialog is then found among the
 * route fragment's children after the main looper runs pending fragment transactions.
 */
package com.brirotix.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.ApiProvider;
import unnamed.ServerEndpointDialog;

/** The log-in screen's server address dialogs, for the API and for analytics, each at its own address. */
@RunWith(AppTestRunner.class)
public class ServerEndpointDialogTest extends StandInServerFixture {
  @BeforeClass
  public static void analyticsAtItsOwnAddress() {
    // The fallback names the test server by host name instead of the loopback number, so it
    // reaches the same server yet reads differently from the endpoint as the server reports it.
    AppTestRunner.beforeStart = app -> app.getSharedPreferences("install", Context.MODE_PRIVATE).edit()
        .putString("fallbackEndpoint", AppTestRunner.server.getEndpoint().replace("127.0.0.1", "localhost")).commit();
  }

  @Test
  public void eachDialogShowsTheAddressThatItsApplyStores() {
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    FragmentManager fragments = activity.routeFragment.getChildFragmentManager();

    ServerEndpointDialog.showWithAnalytics(fragments, true);
    assertEquals(ApiProvider.getInstance().getFallbackUrl(), shown(fragments).apiUriInput.getText().toString());
    // The first dialog must go, because shown returns the first match it finds.
    shown(fragments).dismiss();
    ServerEndpointDialog.showWithAnalytics(fragments, false);
    assertEquals(ApiProvider.getInstance().getPrimaryUrl(), shown(fragments).apiUriInput.getText().toString());
  }

  private static ServerEndpointDialog shown(FragmentManager fragments) {
    shadowOf(Looper.getMainLooper()).idle();
    for (Fragment fragment : fragments.getFragments()) {
      if (fragment instanceof ServerEndpointDialog) {
        return (ServerEndpointDialog) fragment;
      }
    }
    throw new AssertionError("no server address dialog");
  }
}
