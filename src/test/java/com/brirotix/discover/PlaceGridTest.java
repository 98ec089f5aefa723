package com.brirotix.discover;

import static com.brirotix.discover.DiscoverLoaderTest.photo;
import static com.brirotix.discover.DiscoverLoaderTest.places;
import static com.brirotix.discover.DiscoverLoaderTest.shown;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.AccountManager;
import unnamed.DiscoverFragment;
import unnamed.DiscoverGridFragment;
import unnamed.DiscoverMapFragment;
import unnamed.LevelItem;
import unnamed.MenuFactory;
import unnamed.NavigationSection;
import unnamed.ServiceLocator;

/** A place's grid and map, of a logged-in user (one test: UserState keeps the first test's account). */
@RunWith(AppTestRunner.class)
public class PlaceGridTest extends StandInServerFixture {

  /** A touch on a place opens its grid, which holds the place's map (empty without Play services); Back leaves it. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aPlaceOpensItsGridWithItsMapAndBackLeavesIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AccountManager.instance = null;
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "grid@example.com", "secret1");
    user.upload("paris.jpg", "photos", photo(48.85, 2.35, "France", "Paris"));
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    sidebar.navigateToSection(NavigationSection.discover);
    // The list lays out its rows at a frame, which comes as the clock moves.
    MediaViewerActivityTest.waitInViewer("Paris", () -> places(shown(sidebar)) != null && sidebar.findViewById(R.id.discover_places_list) != null
        && ((RecyclerView) sidebar.findViewById(R.id.discover_places_list)).getChildCount() == 1);
    List<LevelItem> paris = places(shown(sidebar)).getPlaces();
    MediaViewerActivityTest.touch(sidebar, ((RecyclerView) sidebar.findViewById(R.id.discover_places_list)).getChildAt(0));
    StandInUser.waitFor("Paris's grid and map", () -> {
      if (shown(sidebar) instanceof DiscoverGridFragment) {
        // Robolectric draws the window only now and then; each frame the list runs its step.
        ((DiscoverGridFragment) shown(sidebar)).getListView().computeScroll();
      }
      return shown(sidebar) instanceof DiscoverGridFragment && shown(sidebar).getChildFragmentManager().findFragmentByTag("mapFragment") != null;
    });
    sidebar.onBackPressed();
    StandInUser.waitFor("discover", () -> shown(sidebar) instanceof DiscoverFragment);
    // The places' map route, which the map action opens on a device with Play services.
    ((DiscoverFragment) shown(sidebar)).navigateTo(MenuFactory.discover.forPlaces(DiscoverMapFragment.boundsOf(paris)));
    StandInUser.waitFor("the map", () -> shown(sidebar) instanceof DiscoverMapFragment);
    sidebar.onBackPressed();
    StandInUser.waitFor("discover again", () -> shown(sidebar) instanceof DiscoverFragment);
  }
}
