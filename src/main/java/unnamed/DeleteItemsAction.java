/*
 * Carries out one delete request described by an UpdateDeleteMediaAction. createPaint takes media
 * rows either from explicit ids or from a device folder, sorts them into per-copy and restore
 * lists, and in one transaction rewrites their state bits and DELETED column. When undo is
 * offered, the ids are held in PendingDeleteIds and a notification appears: its dismiss callback
 * finalizes the deletes on the background handler, its action writes the bits back, and a shared
 * AtomicBoolean lets only the first of the two act. Otherwise the final syncs are triggered inside
 * the same transaction.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.collection.LongSparseArray;

public class DeleteItemsAction implements PaintFactory {
  private static final String TAG = "DeleteMediaItems";

  /**
   * Background handler shared by both notification callbacks; their database work is posted here
   * rather than run on the thread that fires the callback.
   */
  public final Handler handler = BackgroundHandler.getInstance();
  /**
   * Delete request read by nearly every method here: which copies to delete, the item ids or
   * folder id, and the skip flags for analytics and notifications.
   */
  public final UpdateDeleteMediaAction selection;

  public DeleteItemsAction(UpdateDeleteMediaAction selection) {
    this.selection = selection;
  }

  /**
   * A one-sided delete (exactly one of the two flags set) picks its own plural first. With both
   * flags true or both false, a zero count or empty name falls back to a count-only plural. Only a
   * named folder with items gets the default string with the name. Example: 5 items, name set,
   * both flags true → default string with the folder name.
   */
  public static Text buildFolderDeletedText(int media_count, String folder_name, boolean delete_local_copy, boolean delete_cloud_copy) {
    if (delete_local_copy && !delete_cloud_copy) {
      return Text.ofPlural(R.plurals.delete_folder_notification_deleted_folder_cloud, media_count, media_count);
    }
    if (!delete_local_copy && delete_cloud_copy) {
      return Text.ofPlural(R.plurals.delete_folder_notification_deleted_folder_device, media_count, media_count);
    }
    if (media_count == 0 || TextUtils.isEmpty(folder_name)) {
      return Text.ofPlural(R.plurals.delete_items_notification_deleted_folder, media_count, media_count);
    }
    return Text.ofResource(R.string.delete_folder_notification_deleted_folder_default, folder_name);
  }

  /**
   * Signed-out users get one simple plural of the device count. Otherwise: both counts nonzero and
   * equal → one plural for both; unequal → device plural with the cloud plural nested as its
   * format argument; one count nonzero → that side's plural; both zero → the nothing string.
   * Example: 3 device, 2 upload → device part for 3 wrapping cloud part for 2. App.isAltBuild
   * selects the alternate plural set for the cloud-related texts.
   */
  public static Text buildDeleteItemsText(boolean logged_in, int device_delete_count, int upload_delete_count) {
    if (!logged_in) {
      return Text.ofPlural(R.plurals.notification_delete_simple, device_delete_count, device_delete_count);
    }
    if (device_delete_count != 0 && upload_delete_count != 0) {
      if (device_delete_count == upload_delete_count) {
        return Text.ofPlural(
            (App.isAltBuild() ? R.plurals.notification_delete_both_migallery : R.plurals.notification_delete_both_brirotix),
            device_delete_count, device_delete_count);
      }
      return Text.ofPlural(R.plurals.notification_delete_device_part, device_delete_count, device_delete_count,
          Text.ofPlural(
              (App.isAltBuild() ? R.plurals.notification_delete_cloud_part_migallery : R.plurals.notification_delete_cloud_part_brirotix),
              upload_delete_count, upload_delete_count));
    }
    if (device_delete_count != 0) {
      return Text.ofPlural(R.plurals.notification_delete_device_only, device_delete_count, device_delete_count);
    }
    if (upload_delete_count != 0) {
      return Text.ofPlural(
          (App.isAltBuild() ? R.plurals.notification_delete_cloud_only_migallery : R.plurals.notification_delete_cloud_only_brirotix),
          upload_delete_count, upload_delete_count);
    }
    return Text.ofResource(R.string.notification_delete_nothing);
  }

  /**
   * A request counts as a folder delete if it came from the folders screen or carries a folder
   * name; then the folder count and the request's copy flags pick the text, else the login state
   * and the two per-copy counts do.
   */
  public static Text buildDeleteText(
      UpdateDeleteMediaAction dedd, boolean logged_in, int media_count_from_folder,
      int device_delete_count, int upload_delete_count) {
    final boolean folder_deleted = dedd.isFromFoldersScreen() || !TextUtils.isEmpty(dedd.getFolderName());
    if (folder_deleted) {
      return buildFolderDeletedText(media_count_from_folder, dedd.getFolderName(), dedd.isDeleteCloudCopy(), dedd.isDeleteLocalCopy());
    }
    return buildDeleteItemsText(logged_in, device_delete_count, upload_delete_count);
  }

  private void runDeleteTransaction(AtomicBoolean deleted_callback_called, SyncContext context, List<Long> ids, AppActivity activity) {
    // Dismiss and restore share this flag; compareAndSet lets only the first of them act, so a
    // restore after dismissal, or the reverse, does nothing.
    if (!deleted_callback_called.compareAndSet(false, true)) {
      return;
    }
    handler.post(() -> {
      // Releases the ids that createPaint held in PendingDeleteIds before the final syncs are
      // triggered.
      context.getService(PendingDeleteIds.class).deselect(ids);
      context.runInTransaction((db, callback) -> {
        callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        // The notice is gone, so the deletes are final: the syncs that carry them out run, and
        // the items left with no copy at all leave the database.
        callback.notifyItemType(ItemTypeRegistry.DELETE_CLOUD_COPY);
        callback.notifyItemType(ItemTypeRegistry.SYNC_DELETE_LOCAL_COPY);
        callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_CLEANUP);
      });
    });
  }

  /**
   * Restore action of the undo notification, guarded by the same flag as the dismiss path. It
   * queues the database restore on the background handler and, without waiting for it, posts a
   * restored message carrying the ids to the activity.
   */
  private void onDeleteCompleted(
      AtomicBoolean deleted_callback_called, SyncContext context,
      List<Long> ids, List<Long> id_list_to_restore_cloud_state, List<Long> id_list_to_restore_local_state,
      AppActivity activity) {
    if (!deleted_callback_called.compareAndSet(false, true)) {
      return;
    }
    handler.post(() -> {
      deleteRecords(context, ids, id_list_to_restore_cloud_state, id_list_to_restore_local_state);
    });
    Bundle args = new Bundle();
    args.putLongArray("mediaItemIds", Utilities.toLongArray(ids));
    activity.postMessage(R.id.message_media_items_restored, args);
  }

  /**
   * Undoes createPaint's changes: updateItemFlags writes -1 under bit 8 for the first list and
   * under bit 2 for the second, then DELETED is reset to 0 for every id. Both writes share the
   * caller's transaction.
   */
  private void applyDeleteChanges(
      List<Long> id_list_to_restore_cloud_state, List<Long> id_list_to_restore_local_state,
      List<Long> ids,
      SQLiteDatabase db, SyncCallback callback) {

    updateItemFlags(db, callback, id_list_to_restore_cloud_state, id_list_to_restore_local_state);
    MediaColumns.update(db)
        .setValues(new RowBuilder()
            .addLong(MediaColumns.DELETED, 0L))
        .setWhere(MediaColumns.ID.in(ids))
        .execute();
  }

  /**
   * Reached only through the restore action, on the background handler; releases the held ids
   * first, then applies the restore in one transaction.
   */
  private void deleteRecords(
      SyncContext context, List<Long> ids,
      List<Long> id_list_to_restore_cloud_state, List<Long> id_list_to_restore_local_state) {

    context.getService(PendingDeleteIds.class).deselect(ids);
    context.runInTransaction((db, callback) -> {
      applyDeleteChanges(id_list_to_restore_cloud_state, id_list_to_restore_local_state, ids, db, callback);
    });
  }

  /**
   * Sorts one item into the per-copy lists and the restore lists; items with an owner id other than
   * -1 are skipped entirely.
   */
  private void collectItemState(boolean delete_fullsize, List<Long> local_mediaId, boolean delete_thumbnail, List<Long> cloud_mediaId, boolean delete_caches, ArrayList<Long> local_media_needed_for_restore, boolean delete_local_copy, ArrayList<Long> cloud_media_needed_for_restore, int ignore_cloud_content_types, int ignore_local_content_types, boolean allow_full_delete, ArrayList<Long> id_list_to_restore_cloud_state, ArrayList<Long> id_list_to_restore_local_state, final PageTarget stats, final MediaFileInfo item) throws Exception {
    if (item.getOwnerId() == -1L) {
      // ssc starts as the stored state and may gain bit 8 or bit 2 below; the mask test and the
      // analytics event both see the widened value.
      int ssc = item.getState();
      // Bit 8 counts toward local_mediaId when the local copy is deleted, and bit 2 toward
      // cloud_mediaId when the cloud copy is; these lists feed the notification counts and the
      // restore.
      if (delete_fullsize && (ssc & 8) != 0) {
        local_mediaId.add(item.getId());
      }
      if (delete_thumbnail && (ssc & 2) != 0) {
        cloud_mediaId.add(item.getId());
      }
      // Cloud-only delete of an item with bit 4 set and bit 8 clear: its id is queued so
      // createPaint writes -1 under bit 8, and bit 8 is also set here so the mask test sees it.
      if (delete_caches && isCloudLinked(ssc)) {
        local_media_needed_for_restore.add(item.getId());
        ssc |= 8;
      }
      // Local-only delete of an item with bit 1 set and bit 2 clear is handled the same way, with
      // bit 2.
      if (delete_local_copy && isCloudOnlyState(ssc)) {
        cloud_media_needed_for_restore.add(item.getId());
        ssc |= 2;
      }
      // Only items whose state changes once the masked bits are dropped get updated.
      int remaining_state = ~ignore_cloud_content_types & ssc;
      // Example, cloud-only delete (mask 2, no full delete) with state 0x0A: remaining is 8, which
      // overlaps 10 and differs from 0x0A, so the item is taken; isLocalOnlyState(0x0A) holds, so
      // it also lands in the restore-cloud list. With state 8, remaining equals ssc and the item
      // is skipped.
      if ((allow_full_delete || (remaining_state & ignore_local_content_types) != 0) && remaining_state != ssc) {
        if (delete_caches && isLocalOnlyState(ssc)) {
          id_list_to_restore_cloud_state.add(item.getId());
        }
        // This list is createPaint's ids: the rows whose masked bits are cleared later.
        id_list_to_restore_local_state.add(item.getId());
        updateMediaState(stats, item.getInt(MediaColumns.TYPE), ssc);
      }
    }
  }

  /**
   * Sends one event per taken item unless analytics are skipped: full delete when both copies go,
   * else the local-copy or cloud-copy event; with neither flag set nothing is sent. Bit 8 of the
   * mask goes to withLocal, bit 2 to withNetwork.
   */
  public final void updateMediaState(PageTarget stats, int itemType, int deletedItemsMask) {
    if (selection.isSkipAnalytics()) {
      return;
    }
    final boolean in_cloud_before_delete = (deletedItemsMask & 8) != 0;
    final boolean on_device_before_delete = (deletedItemsMask & 2) != 0;
    if (selection.isDeleteCloudCopy() && selection.isDeleteLocalCopy()) {
      MediaActionEvents.fullDelete().proceed(stats)
          .setItemType(itemType).withLocal(in_cloud_before_delete).withNetwork(on_device_before_delete).send();
    } else {
      if (selection.isDeleteLocalCopy()) {
        MediaActionEvents.deleteLocalCopy().proceed(stats)
            .setItemType(itemType).withLocal(in_cloud_before_delete).withNetwork(on_device_before_delete).send();
      } else if (selection.isDeleteCloudCopy()) {
        MediaActionEvents.deleteCloudCopy().proceed(stats)
            .setItemType(itemType).withLocal(in_cloud_before_delete).withNetwork(on_device_before_delete).send();
      }
    }
  }

  /**
   * State bits the request clears: 2 for the cloud copy, 8 for the local copy, 0xc000 when saving
   * is aborted. Example: both copies plus abort → 0xc00a; with nothing set the mask is 0, so
   * collectItemState takes no item.
   */
  public final int buildFlags() {
    int result = 0;
    if (selection.isDeleteCloudCopy()) {
      result |= 2;
    }
    if (selection.isDeleteLocalCopy()) {
      result |= 8;
    }
    if (selection.isAbortSaveFile()) {
      result |= 0xc000;
    }
    return result;
  }

  /**
   * Gathers the items, logs their collection and drive links, applies the state changes in one
   * transaction, then shows the result notification when required; it returns SyncResult.Ok on
   * every path that returns.
   */
  @Override
  public SyncResult createPaint(SyncContext context) {
    final PageTarget from_screen = selection.getFromScreen();
    final int state_mask = buildFlags();
    final List<Long> local_mediaId = new ArrayList<>();
    final List<Long> cloud_mediaId = new ArrayList<>();

    // Full delete lets collectItemState take items with no copy bit left and lets the folder path
    // take every owned item.
    final boolean allow_full_delete = (selection.isDeleteCloudCopy() && selection.isDeleteLocalCopy()) || selection.isAllowFullDelete();
    final boolean delete_fullsize = selection.isDeleteLocalCopy();
    final boolean delete_thumbnail = selection.isDeleteCloudCopy();
    // The one-sided cases: delete_caches means cloud copy only, delete_local_copy means local copy
    // only.
    final boolean delete_caches = delete_thumbnail && !delete_fullsize;
    final boolean delete_local_copy = delete_fullsize && !delete_thumbnail;
    // Long.MIN_VALUE marks that no folder is set; explicit ids, when present, win over the folder.
    final boolean use_folder_items = selection.getFolderId() != Long.MIN_VALUE;

    final ArrayList<Long> ids = new ArrayList<>();
    final ArrayList<Long> local_media_needed_for_restore = new ArrayList<>();
    final ArrayList<Long> cloud_media_needed_for_restore = new ArrayList<>();

    final ArrayList<Long> id_list_to_restore_cloud_state = new ArrayList<>();

    // Keeps only rows with bit 2 or 8 set (10 = 2 | 8); collectItemState gets the request mask as
    // the bits to clear and 10 as the bits that must remain unless the delete is full.
    if (selection.getMediaItemIds().length != 0) {
      MediaColumns.query(context.getDatabase())
          .where(MediaColumns.ID.in(selection.getMediaItemIds()).and(MediaColumns.STATE.bitAnd(10).notEq(0)))
          .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.OWNER_ID, MediaColumns.TYPE, MediaColumns.STATE))
          .forEach(item -> collectItemState(delete_fullsize, local_mediaId, delete_thumbnail, cloud_mediaId, delete_caches,
              local_media_needed_for_restore, delete_local_copy, cloud_media_needed_for_restore, state_mask, 10, allow_full_delete,
              id_list_to_restore_cloud_state, ids,
              from_screen, item));
    } else if (use_folder_items) {
      // Takes owned items by bit 4 for a local-only delete, bit 1 for a cloud-only delete, or any
      // for a full delete. It fills only ids and the restore-cloud list, so the per-copy counts
      // passed to the notification stay zero and no analytics are sent.
      DeviceFolderItemsTable.createTable(context.getDatabase())
          .join(DeviceFolderItemsTable.createMediaItemJoin())
          .where(DeviceFolderItemsTable.deviceFolderIdColumn.eq(selection.getFolderId()))
          .observeList(new MediaFileInfo(MediaColumns.ID, MediaColumns.OWNER_ID, MediaColumns.TYPE, MediaColumns.STATE))
          .forEach(item -> {
            if (item.getOwnerId() == -1L
                && ((delete_local_copy && (item.getState() & 4) != 0)
                || (delete_caches && (item.getState() & 1) != 0)
                || allow_full_delete)) {
              int ssc = item.getState();
              if (delete_caches && isLocalOnlyState(ssc)) {
                id_list_to_restore_cloud_state.add(item.getId());
              }
              ids.add(item.getId());
            }
          });
    }
    AppLog.info(TAG, "deleting media items: count=%s", ids.size());

    // Keyed by media id with null values, so an item found in several collections or drives is
    // recorded once.
    final LongSparseArray questions = new LongSparseArray<>();

    // blockingGet waits for each query, so all logging finishes before the transaction starts.
    CollectionItemsTable.createTable(context.getDatabase())
        .join(CollectionItemsTable.createJoin())
        .where(CollectionItemsTable.mediaItemIdColumn.in(ids).and(CollectionItemsTable.stateColumn.hasFlags(0, 8)))
        .observeList(new CursorReader<>(new Column[]{CollectionItemsTable.collectionIdColumn, CollectionItemsTable.mediaItemIdColumn, CollectionsTable.nameColumn}))
        .collectInto(questions, (batch, cursor) -> {
          long cid = cursor.getLong(CollectionItemsTable.collectionIdColumn);
          long mid = cursor.getLong(CollectionItemsTable.mediaItemIdColumn);
          String name = cursor.getString(CollectionsTable.nameColumn);
          AppLog.info(TAG, "  item id=%s is also removing from collection id=%s name=%s", mid, cid, name);
          batch.put(mid, null);
        })
        .blockingGet();

    DriveItemsTable.create(context.getDatabase())
        .join(DriveItemsTable.driveItemJoin())
        .where(DriveItemsTable.mediaItemIdColumn.in(ids).and(DriveItemsTable.desiredStateColumn.eq(1L)))
        .observeList(new CursorReader<>(new Column[]{DriveItemsTable.driveIdColumn, DriveItemsTable.mediaItemIdColumn, DriveQueries.nameColumn}))
        .collectInto(questions, (batch, cursor) -> {
          long cid = cursor.getLong(DriveItemsTable.driveIdColumn);
          long mid = cursor.getLong(DriveItemsTable.mediaItemIdColumn);
          String name = cursor.getString(DriveQueries.nameColumn);
          AppLog.info(TAG, "  item id=%s is also removing from midrive id=%s name=%s", mid, cid, name);
          batch.put(mid, null);
        })
        .blockingGet();

    // Undo is offered only for explicit-id full deletes that took something; those ids stay
    // selected in PendingDeleteIds until a callback releases them.
    final boolean deselect_after_delete = allow_full_delete && !use_folder_items && ids.size() != 0;
    if (deselect_after_delete) {
      context.getService(PendingDeleteIds.class).select(ids);
    }

    context.runInTransaction((db, callback) -> {
      // Writes -1 under bits 8 and 2 for the widened items, then 0 under bit 8 for the
      // restore-cloud list and 0 under the request mask for every taken id.
      SyncHelper.updateStateBits(db, callback, local_media_needed_for_restore, -1, 8);
      SyncHelper.updateStateBits(db, callback, cloud_media_needed_for_restore, -1, 2);

      SyncHelper.updateStateBits(db, callback, id_list_to_restore_cloud_state, 0, 8);
      SyncHelper.updateStateBits(db, callback, ids, 0, state_mask);
      // DELETED becomes 1 only for full or folder deletes, and only on rows matching
      // STATE.hasFlags(0, 10) after the bit updates above.
      if (allow_full_delete || use_folder_items) {
        MediaColumns.update(db)
            .setValues(new RowBuilder()
                .addLong(MediaColumns.DELETED, 1L))
            .setWhere(MediaColumns.ID.in(ids)
                .and(MediaColumns.STATE.hasFlags(0, 10)))
            .execute();
      }
      if (!deselect_after_delete) {
        // No notice can undo these deletes, so they are final at once, as when a notice is hidden.
        callback.notifyItemType(ItemTypeRegistry.DELETE_CLOUD_COPY);
        callback.notifyItemType(ItemTypeRegistry.SYNC_DELETE_LOCAL_COPY);
        callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_CLEANUP);
      }
    });

    // Undo-capable deletes show the notification even when the request asks to skip it.
    final boolean need_show_result_notification = (deselect_after_delete || !selection.isSkipNotification());
    // Created fresh on each run and shared by both callbacks, so at most one of them acts.
    final AtomicBoolean deleted_callback_called = new AtomicBoolean(false);
    if (need_show_result_notification) {
      // ids.size() serves as the folder count. Both callbacks are null unless undo is offered; the
      // restore action receives local_mediaId and cloud_mediaId, whose bits it writes back.
      context.getNotifications()
          .setText(buildDeleteText(selection, context.isLoggedIn(), ids.size(), local_mediaId.size(), cloud_mediaId.size()))
          .setOnDismiss(createDeleteCallback(context, deselect_after_delete, deleted_callback_called, ids))
          .setAction(createRestoreCallback(context, deselect_after_delete, deleted_callback_called, ids, local_mediaId, cloud_mediaId))
          .show();
    }
    return SyncResult.Ok;
  }

  /**
   * True when bit 2 is set and bits 1 and 0x20 are clear: 0x0A & 0x23 = 2 → true, 0x0B & 0x23 = 3
   * → false.
   */
  public static boolean isLocalOnlyState(int ssc) {
    return (ssc & 0x23) == 2;
  }

  /**
   * True when bit 1 is set and bit 2 is clear.
   */
  public static boolean isCloudOnlyState(int ssc) {
    return (ssc & 3) == 1;
  }

  /**
   * True when bit 4 is set and bit 8 is clear.
   */
  public static boolean isCloudLinked(int ssc) {
    return (ssc & 0xc) == 4;
  }

  /**
   * mediaItemIds gets -1 under bit 8; flagsToUpdate gets -1 under bit 2.
   */
  public final void updateItemFlags(SQLiteDatabase db, SyncCallback callback, List<Long> mediaItemIds, List<Long> flagsToUpdate) {
    SyncHelper.updateStateBits(db, callback, flagsToUpdate, -1, 2);
    SyncHelper.updateStateBits(db, callback, mediaItemIds, -1, 8);
  }

  /**
   * Returns null, so the notification has no action, unless undo is offered; otherwise the action
   * runs onDeleteCompleted with the two lists as passed.
   */
  public final OnClickListener<AppActivity> createRestoreCallback(SyncContext context, boolean deselect_after_delete, AtomicBoolean deleted_callback_called, List<Long> ids, List<Long> id_list_to_restore_cloud_state, List<Long> id_list_to_restore_local_state) {
    if (!deselect_after_delete) {
      return null;
    }
    return activity -> onDeleteCompleted(deleted_callback_called, context, ids, id_list_to_restore_cloud_state, id_list_to_restore_local_state, activity);
  }

  /**
   * Returns null unless undo is offered; otherwise dismissal runs runDeleteTransaction.
   */
  public final OnClickListener<AppActivity> createDeleteCallback(SyncContext context, boolean deselect_after_delete, AtomicBoolean deleted_callback_called, List<Long> ids) {
    if (!deselect_after_delete) {
      return null;
    }
    return activity -> runDeleteTransaction(deleted_callback_called, context, ids, activity);
  }
}
