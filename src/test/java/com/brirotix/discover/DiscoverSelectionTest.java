/*
 * Checks discover's selection mode on a phone-sized screen. A logged-in user uploads one photo
 * placed in Paris. The test opens discover, waits for the single place row, holds it, and then
 * checks on-screen visibility: the action bar spinner reads "1 selected", Rename and Remove lie
 * fully inside the window, and the search action is hidden. Back must undo all of it. The private
 * whole helper carries every "fully visible" check, and the catch block turns a timed-out wait
 * into a snapshot of each of those states.
 */
package com.brirotix.discover;

import static com.brirotix.discover.DiscoverLoaderTest.photo;
import static com.brirotix.discover.DiscoverLoaderTest.places;
import static com.brirotix.discover.DiscoverLoaderTest.shown;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.hold;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.touch;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.DiscoverFragment;
import unnamed.ServiceLocator;

/** Discover's selection on a phone, from the app's start, of a logged-in user (one test: an earlier test's discover screen hears this one's log-in). */
@RunWith(AppTestRunner.class)
public class DiscoverSelectionTest extends StandInServerFixture {

  /** A hold on a place shows the selection's bar with its count "1 selected" and the edit bar's Rename and Remove whole in place of the search; Back leaves it. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aHeldPlaceShowsTheSelectionsBarAndBackLeavesIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Clears the static AccountManager instance before this test logs in.
    AccountManager.instance = null;
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "placebar@example.com", "secret1");
    user.upload("paris.jpg", "photos", photo(48.85, 2.35, "France", "Paris"));
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_discover) != null);
    touch(sidebar, sidebar.findViewById(R.id.home_menu_discover));
    // The place list exists only once discover has laid it out, so the wait requires the view, the
    // loaded places and exactly one row.
    waitInViewer("Paris", () -> places(shown(sidebar)) != null && sidebar.findViewById(R.id.discover_places_list) != null
        && ((RecyclerView) sidebar.findViewById(R.id.discover_places_list)).getChildCount() == 1);
    // A hold, not a tap, enters selection mode; a tap opens the place's grid.
    hold(sidebar, ((RecyclerView) sidebar.findViewById(R.id.discover_places_list)).getChildAt(0));
    DiscoverFragment discover = (DiscoverFragment) shown(sidebar);
    // The search view is taken once, before selection, so the later checks follow the same view as
    // it hides and returns.
    View search = discover.actionSearchMenu.getClickableView();
    // A one-element array lets the lambda store the spinner it finds, because lambdas can only
    // capture effectively final locals, and the catch block and the final wait read it back.
    Spinner[] count = new Spinner[1];
    try {
      // All five conditions must hold in the same poll. The count text must be exactly "1
      // selected", and whole(title) also requires the title to lie inside the window, not merely
      // exist.
      waitInViewer("the bar's count, Rename and Remove, no search", () -> (count[0] = sidebar.findViewById(R.id.action_bar_spinner)) != null
          && count[0].getSelectedView() instanceof TextView title && "1 selected".equals(title.getText().toString()) && whole(title)
          && whole(sidebar.findViewById(R.id.discover_edit_bar_rename)) && whole(sidebar.findViewById(R.id.discover_edit_bar_remove)) && !search.isShown());
    } catch (AssertionError e) {
      // What the screen stood at when the wait gave up.
      throw new AssertionError(e.getMessage() + ": selecting " + discover.selectionManager.isSelectionMode() + ", shown " + shown(sidebar)
          + ", count " + (count[0] != null && count[0].getSelectedView() instanceof TextView title ? title.getText() + " whole " + whole(title) : null)
          + ", Rename whole " + whole(sidebar.findViewById(R.id.discover_edit_bar_rename))
          + ", Remove whole " + whole(sidebar.findViewById(R.id.discover_edit_bar_remove)) + ", search shown " + search.isShown(), e);
    }
    // Back must leave selection mode instead of leaving discover.
    sidebar.onBackPressed();
    // count[0] is not null here because the wait above succeeded only after assigning it. The
    // search must again lie fully in the window.
    waitInViewer("the selection left, search back", () -> !discover.selectionManager.isSelectionMode() && !count[0].isShown()
        && !discover.isEditBarVisible() && whole(search));
  }

  /** Whether the view shows whole in the window. */
  private static boolean whole(View view) {
    // getGlobalVisibleRect fills this with the part of the view that the window shows.
    Rect in = new Rect();
    // A view counts as whole only when its visible part matches its full size. A 100x48 view
    // clipped to 100x30 fails. A null view fails before any call on it.
    return view != null && view.isShown() && view.getGlobalVisibleRect(in) && in.width() == view.getWidth() && in.height() == view.getHeight();
  }
}
