/*
 * Runs discover's search end to end under Robolectric. It logs a user in against
 * AppTestRunner.server, uploads a photo placed in Paris and tags it "Party" through the server's
 * API, then starts SidebarActivity and opens discover with a touch. The search is opened only
 * after the places have loaded and the "Party" row has reached the app's tag table. Typing then
 * checks two cases: text that matches a place and a tag, and text that matches nothing.
 */
package com.brirotix.discover;

import static com.brirotix.discover.DiscoverLoaderTest.photo;
import static com.brirotix.discover.DiscoverLoaderTest.places;
import static com.brirotix.discover.DiscoverLoaderTest.shown;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.touch;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.Cursor;
import android.widget.TextView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CollectionSortColumns;
import unnamed.DiscoverFragment;
import unnamed.DiscoverSearchFragment;
import unnamed.ServiceLocator;

/** Discover's search on a phone, from the app's start, of a logged-in user (one test: UserState keeps the first test's account). */
@RunWith(AppTestRunner.class)
public class DiscoverSearchTest extends StandInServerFixture {

  /** The search action takes a finger; the search finds a tag and a place, and says when nothing matches. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void searchesTagsAndPlacesFromDiscoversAction() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The returned user carries the account's session, and the upload and the two posts below go
    // through it.
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "search@example.com", "secret1");
    long photo = user.upload("paris.jpg", "photos", photo(48.85, 2.35, "France", "Paris"));
    // The server answers the tag creation with JSON, and its "id" field becomes the path segment
    // of the bulk call.
    String tag = JsonParser.parseString(user.post("/tags", "{\"tag\":\"Party\"}")).getAsJsonObject().get("id").getAsString();
    // The body is a JSON array holding the one photo id, for example "[42]" when the upload
    // returned 42.
    user.post("/tags/" + tag + "/bulk", "[" + photo + "]");
    // blockingGet waits for the check's result, so it is done before the activity is built.
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();

    // visible() attaches the window so that views lay out and the touches below land on real
    // bounds.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_discover) != null);
    touch(sidebar, sidebar.findViewById(R.id.home_menu_discover));
    // The search looks in the tags the app holds: the place's, and the tag's once the tags sync.
    waitInViewer("discover's place and tag", () -> {
      // places(...) is null until discover has loaded its places, so the wait keeps polling.
      if (places(shown(sidebar)) == null) {
        return false;
      }
      // This reads the local tag table for the server's tag; try-with-resources closes the cursor
      // on every poll.
      try (Cursor tags = app.getContentResolver().query(CollectionSortColumns.TAGS.uri, null, "tag_name = ?", new String[] {"Party"}, null)) {
        return tags != null && tags.getCount() == 1;
      }
    });
    // The touch goes to the action's clickable view, the same view a finger would hit.
    touch(sidebar, ((DiscoverFragment) shown(sidebar)).actionSearchMenu.getClickableView());
    // The search is a child fragment of the discover fragment, found by its tag, so it exists only
    // once the touch has opened it.
    DiscoverSearchFragment search = (DiscoverSearchFragment) shown(sidebar).getChildFragmentManager().findFragmentByTag("DiscoverSearchFragment");
    assertNotNull("the search opens", search);

    // Both expected results start with "par" in a different case, so the match must ignore case.
    search.searchLayout.input.setText("par");
    // Results arrive after the text changes, so the test waits for the row count instead of
    // reading the list at once.
    waitInViewer("Paris and Party", () -> search.resultsList.getChildCount() == 2);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      names.add(((TextView) search.resultsList.getChildAt(i).findViewById(R.id.discover_search_result_name)).getText().toString());
    }
    // Paris must come before Party.
    assertEquals(List.of("Paris", "Party"), names);
    search.searchLayout.input.setText("zzz");
    // The no-match row is a bare TextView, unlike the result rows, and a height above 0 shows it
    // has been laid out and not only added.
    waitInViewer("the no-match row", () -> search.resultsList.getChildCount() == 1 && search.resultsList.getChildAt(0).getHeight() > 0
        && search.resultsList.getChildAt(0) instanceof TextView);
    // Its text must be exactly the string resource.
    assertEquals(app.getString(R.string.discover_search_no_match), ((TextView) search.resultsList.getChildAt(0)).getText().toString());
  }
}
