package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.MiDriveJobsTest.call;
import static unnamed.MiDriveJobsTest.item;
import static unnamed.MiDriveJobsTest.longValue;
import static unnamed.MiDriveJobsTest.rows;
import static unnamed.MiDriveJobsTest.runActions;
import static unnamed.MiDriveJobsTest.upload;
import static unnamed.MiDriveJobsTest.waitFor;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Collections and tags, from the started app logged in to the stand-in server. */
@RunWith(AppTestRunner.class)
public class CollectionTagJobsTest {
  private static int accounts;

  private Application app;
  private String session;

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  @Before
  public void logIn() throws Exception {
    app = RuntimeEnvironment.getApplication();
    session = MiDriveJobsTest.logIn("tess" + ++accounts + "@example.com");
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

  @Test
  public void tagsAnItemOnTheServerAndListsItByItsTag() throws Exception {
    // Only videos' tags go to the server (MediaItemTagSync); the app lists videos on their own
    // screen, so the row stands here as that listing writes it.
    ContentValues row = new ContentValues();
    row.put("media_item_cloud_id", upload("beach.mp4", "videos", session));
    row.put("media_item_media_type", 2);
    row.put("state", 0);
    long video = ServiceLocator.from(app).getSyncManager().getActiveDatabase().insertOrThrow("media_items", null, row);

    new MediaActionBuilder().setMediaItemIds(video).setAddTags("Beach").start(app);
    runActions();

    waitFor(() -> tagged("Beach") == 1);
    long tag = longValue("SELECT tag_id FROM tags WHERE tag_name = 'Beach'");
    FilterState list = new TagLoader(app, tag).loadInBackground(null, -1);
    assertEquals(1, list.entries.size());
    assertEquals(video, list.entries.get(0).getId());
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
}
