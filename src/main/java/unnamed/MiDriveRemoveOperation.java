/*
 * Removes a selection of drive items and text cards, then reports the outcome. createPaint first
 * stops, with an error, if the selection came from a media view screen while offline. Otherwise it
 * merges both id arrays, queries which ids may be removed, sends analytics counts, enqueues the
 * removal of those ids and shows a notification. Ids that the query drops are reported as skipped,
 * counted per kind as selected minus tallied.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MiDriveRemoveOperation implements PaintFactory {
   public final ActionArgs selection;

   public MiDriveRemoveOperation(ActionArgs selection) {
      this.selection = selection;
   }

   /**
    * Folds the query's (drive item id, media item id) rows into one RemovalTally of counts, ids
    * and the first item's id.
    */
   private MiDriveRemoveOperation.RemovalTally tallyResults(List rows) throws Exception {
      MiDriveRemoveOperation.RemovalTally tally = new MiDriveRemoveOperation.RemovalTally();
      for (Pair row : (List<Pair>) rows) {
         ((Set) tally.ids).add(row.first);
         // rows without a media item are text cards
         if (row.second == null) {
            ++tally.cardCount;
         } else {
            ++tally.itemCount;
         }

         // The item count is 1 only on the first item row, so firstId is the first item's id. With
         // no item rows it stays Long.MIN_VALUE.
         if (row.second != null && tally.itemCount == 1) {
            tally.firstId = (Long) row.first;
         }
      }

      return tally;
   }

   /**
    * Returns true, after showing an error notification, only when the selection came from one of
    * the two media view screens and no network is available; every other case lets the removal go
    * on.
    */
   public final boolean blockedByMiDrive(SyncContext context) {
      PageTarget screen = this.selection.getFromScreen();
      boolean fromMediaView;
      if (PageTarget.mediaView().equals(screen) || PageTarget.mediaViewDragAndDrop().equals(screen)) {
         fromMediaView = true;
      } else {
         fromMediaView = false;
      }

      if (!fromMediaView) {
         return false;
      } else if (Utilities.isNetworkAvailable()) {
         return false;
      } else {
         context.getNotifications().error().title(R.string.error_remove_from_mi_drive_title).setText(R.string.error_remove_from_mi_drive_description).show();
         return true;
      }
   }

   public final String getItemName(SQLiteDatabase database, long id) {
      // Reads the display name of the drive item with this id, for the notification text.
      return DriveItemsTable.getTable().select(database).join(DriveItemsTable.driveItemJoin()).where(DriveItemsTable.driveItemIdColumn.eq(id)).queryString(DriveQueries.nameColumn);
   }

   public final MiDriveRemoveOperation.RemovalTally queryTally(SyncContext context, List<Long> ids) {
      // A left join on the media, so that text cards, which have none, are kept (tallyResults counts them).
      SelectQuery query = DriveItemsTable.getTable().select(context.getDatabase()).join(DriveItemsTable.driveItemJoin(),
            new Join(MediaColumns.getTable(), DriveItemsTable.mediaItemIdColumn.eq(MediaColumns.ID), true), DriveQueries.join());
      Column idColumn = DriveItemsTable.driveItemIdColumn;
      // Keeps ids whose member role is 0 or 1, or whose media status is -1; selected ids that fail
      // both end up counted as skipped.
      return (MiDriveRemoveOperation.RemovalTally) query.where(idColumn.in(ids).and(DriveMemberTable.roleColumn.in(0L, 1L).or(MediaColumns.STATUS.eq(-1L))))
            .observeList(new CursorReader<>(new Column[]{idColumn, DriveItemsTable.mediaItemIdColumn}))
            .map(row -> new Pair<>(row.getLong(idColumn), row.getLong(DriveItemsTable.mediaItemIdColumn))).toList().map(rows -> tallyResults(rows)).blockingGet();
   }

   public final void showNotification(SyncContext context, MiDriveRemoveOperation.RemovalTally tally) {
      // Selecting 3 items and 2 cards with a tally of 2 items and 2 cards gives 1 skipped item and
      // 0 skipped cards.
      int skippedItems = this.selection.getMiDriveItemIds().length - tally.itemCount;
      int skippedCards = this.selection.getTextCardIds().length - tally.cardCount;
      NotificationBuilder notification = new NotificationBuilder();
      int removedItems = tally.itemCount;
      Text content = null;
      Text message;
      // Nothing removed but something skipped: a default-style notification saying all were
      // skipped, using the singular string when exactly one was.
      if (removedItems == 0 && tally.cardCount == 0 && (skippedItems != 0 || skippedCards != 0)) {
         notification.withDefaults();
         int skippedTotal = skippedItems + skippedCards;
         if (skippedTotal == 1) {
            message = Text.ofResource(R.string.remove_from_midrive_notification_all_skipped_one);
         } else {
            message = Text.ofPlural(R.plurals.remove_from_midrive_notification_all_skipped, skippedTotal, skippedTotal);
         }
         content = message;
      } else if (removedItems != 0 || tally.cardCount != 0) {
         // Something was removed: a success notification whose message names the first removed
         // item or counts cards only, followed by the skipped part.
         notification.success();
         Text skippedItemsText;
         if (skippedItems != 0) {
            skippedItemsText = Text.ofPlural(R.plurals.items_count, skippedItems, skippedItems);
         } else {
            skippedItemsText = null;
         }

         Text skippedCardsText = null;
         if (skippedCards != 0) {
            skippedCardsText = Text.ofPlural(R.plurals.text_cards_count, skippedCards, skippedCards);
         }

         if (tally.itemCount != 0) {
            // firstId is set whenever itemCount is nonzero, so the name lookup never uses the
            // Long.MIN_VALUE default.
            String name = this.getItemName(context.getDatabase(), tally.firstId);
            int itemCount = tally.itemCount;
            message = Text.ofPlural(R.plurals.remove_from_midrive_notification_removed, itemCount, itemCount, name);
            int cardCount = tally.cardCount;
            if (cardCount != 0) {
               message = Text.ofPlural(R.plurals.remove_from_midrive_notification_removed_with_text_cards, cardCount, message, cardCount);
            }
         } else {
            int cardCount = tally.cardCount;
            message = Text.ofPlural(R.plurals.delete_items_notification_deleted_text_cards, cardCount, cardCount);
         }

         if (skippedItemsText != null && skippedCardsText != null) {
            // When both items and cards were skipped, both counts go into one string; with one
            // kind, the plural uses the skipped total and that kind's text.
            content = Text.ofResource(R.string.delete_items_notification_skipped_multiple_types, message, skippedItems, skippedCards);
         } else if (skippedItemsText != null || skippedCardsText != null) {
            content = Text.ofPlural(R.plurals.delete_items_notification_skipped_single_type, skippedItems + skippedCards, message,
                  skippedItemsText == null ? skippedCardsText : skippedItemsText);
         } else {
            content = message;
         }
      }

      // When nothing was removed or skipped, no style is applied and the text is null.
      notification.setText(content).show();
   }

   @Override
   public SyncResult createPaint(SyncContext context) {
      if (this.blockedByMiDrive(context)) {
         return SyncResult.Ok;
      } else {
         // Sized for both arrays; item ids come first, then text card ids, and all are queried
         // together.
         int total = this.selection.getMiDriveItemIds().length + this.selection.getTextCardIds().length;
         ArrayList<Long> ids = new ArrayList<>(total);
         ids.addAll(Utilities.toLongList(this.selection.getMiDriveItemIds()));
         ids.addAll(Utilities.toLongList(this.selection.getTextCardIds()));
         if (ids.size() == 0) {
            return SyncResult.Ok;
         } else {
            MiDriveRemoveOperation.RemovalTally tally = this.queryTally(context, ids);
            if (tally.cardCount > 0) {
               MiDriveAnalytics.getCardRequests().setCount(tally.cardCount).send();
            }

            if (tally.itemCount > 0) {
               MiDriveAnalytics.getCache().proceed(this.selection.getFromScreen()).setCount(tally.itemCount).send();
            }

            // The removal goes to the context's queue with the tallied ids only, not the whole
            // selection.
            context.enqueue((database, uris) -> RemovalWriter.removeItems(database, uris, tally.ids, true, false));
            this.showNotification(context, tally);
            return SyncResult.Ok;
         }
      }
   }

   /**
    * A firstId of Long.MIN_VALUE means no item row was tallied.
    */
   public class RemovalTally {
      public int cardCount = 0;
      public long firstId = Long.MIN_VALUE;
      public int itemCount = 0;
      /**
       * Every tallied id, items and cards alike, with duplicates collapsed by the set.
       */
      public Set<Long> ids = new HashSet<>();
   }
}
