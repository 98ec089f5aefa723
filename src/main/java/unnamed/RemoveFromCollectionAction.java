/*
 * Adds flag 8 to the requested collection items and notifies the user how many were changed.
 * createPaint sends a "Remove Items" event with the id count and, when ids exist, runs a
 * transaction. The transaction updates each item not yet flagged, counts it, posts change
 * notifications for item and collection URIs and records the first collection's title.
 * showNotification then shows a plural message with that count and name.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

public final class RemoveFromCollectionAction implements PaintFactory {
  public final long[] ids;

  public final RemoveFromCollectionArgs collection;

  public int count;
  public String name;

  public RemoveFromCollectionAction(RemoveFromCollectionArgs collection) {
    this.collection = collection;
    this.ids = collection.getItemIds();
  }

  @Override
  public SyncResult createPaint(final SyncContext context) {
    ((EventBuilder<ActionRequest>) MediaEvents.getMiDriveItemsEvent("Remove Items")).setCount(ids.length).send();
    // An empty id array skips the transaction and the notification and still returns Ok.
    if (ids.length == 0) {
      return SyncResult.Ok;
    }

    context.runInTransaction(new DatabaseAction() {
      @Override
      public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        ItemSyncState[] items = CollectionDbHelper.getCollectionItemsByIds(db, ids);
        // A null lookup leaves count at 0, so neither the stats update nor the notification
        // happens.
        if (items == null) {
          return;
        }

        for (ItemSyncState item : items) {
          // Items already carrying flag 8 are left untouched.
          if (item.hasFlag(8)) {
            continue;
          }

          // The change is made on a copy; saveCollectionItem receives both copy and original and
          // returns the id used for the item URI.
          ItemSyncState updated = new ItemSyncState(item);
          updated.addFlag(8L);
          long id = CollectionDbHelper.saveCollectionItem(updated, item, db);
          count++;

          syncCallback.notifyChange(CollectionItemsContract.CONTENT_URI);
          syncCallback.notifyChange(CollectionItemsContract.buildUri(id));
          syncCallback.notifyChange(CollectionUriBuilder.build(updated.serverTime));
          syncCallback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);

          // Only the first updated item's collection is looked up, so the notification names that
          // collection.
          if (name == null) {
            name = queryName(db, updated.serverTime);
          }
        }

        if (RemoveFromCollectionAction.this.count > 0) {
          new CollectionStatsUpdater().update(db, syncCallback);
        }
      }
    });

    showNotification(context);
    return SyncResult.Ok;
  }

  public final String queryName(SQLiteDatabase db, long collectionId) {
    StateSnapshot collection = CollectionDbHelper.getCollectionById(db, collectionId);

    return collection != null ? collection.title : null;
  }

  public final void showNotification(SyncContext context) {
    // A missing title becomes an empty string in the message.
    if (name == null) {
      name = "";
    }
    if (count > 0) {
      context.getNotifications()
          .setPluralText(R.plurals.remove_from_micollection_notification_items_remove, count, count, name)
          .show();
    }

  }
}
