package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirotix.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TimelineLoaderTest {

  /** Merges the active account's items from the server into the database as the app's sync does. */
  static void syncItems(Application app, RemoteMediaItem... items) {
    SyncManager sync = ServiceLocator.from(app).getSyncManager();
    sync.submit(context -> {
      context.runInTransaction((db, callback) -> {
        for (RemoteMediaItem item : items) {
          item.accountId = sync.getActiveCloudId();
          SyncHelper.saveMediaItem(db, callback, item, 0);
        }
      });
      return SyncResult.Ok;
    });
  }

  static RemoteMediaItem item(long fileId, String name, int mediaType, long encodedOn) {
    RemoteMediaItem item = new RemoteMediaItem();
    item.fileId = fileId;
    item.name = name;
    item.mediaType = mediaType;
    item.encodedOn = encodedOn;
    return item;
  }

  static List<String> names(List<MediaItem5> items) {
    List<String> names = new ArrayList<>();
    for (MediaItem5 item : items) {
      names.add(item.getFileName());
    }
    return names;
  }

  @Test
  public void listsTheSyncedItemsNewestFirstWithoutHiddenOnes() {
    Application app = RuntimeEnvironment.getApplication();
    RemoteMediaItem hidden = item(5, "hidden.jpg", 1, 1_600_000_000_000L);
    hidden.hidden = true;
    syncItems(app,
        item(1, "march.jpg", 1, 1_583_020_800_000L),
        item(2, "june.mp4", 2, 1_590_969_600_000L),
        item(3, "june-b.jpg", 1, 1_590_969_600_000L),
        item(4, "jan.jpg", 1, 1_577_836_800_000L),
        hidden);

    DateSelection all = new TimelineLoader(app, 0, false).loadInBackground(null, 1);
    assertEquals(List.of("june-b.jpg", "june.mp4", "march.jpg", "jan.jpg"), names(all.items));
    assertEquals(4, all.itemsById.size());

    DateSelection photos = new TimelineLoader(app, 1, false).loadInBackground(null, 1);
    assertEquals(List.of("june-b.jpg", "march.jpg", "jan.jpg"), names(photos.items));
  }
}
