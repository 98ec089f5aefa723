/*
 * Runs one sync step inside a single database transaction, clearing text from the drive items
 * named by database.getDriveItemIds that pass a role or parent filter. Items with a media item
 * lose their title and text and get syncText set to 1. Items without one get desiredState 0. Each
 * non-empty update logs, sends an analytics count and notifies observers, and a notification with
 * the total is then shown.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.List;

public final class RemoveTextCardsTask implements PaintFactory {

    public final DriveItemActionBuilder database;

    public RemoveTextCardsTask(DriveItemActionBuilder database) {
        this.database = database;
    }

    private void removeTextCards(SyncContext context, SQLiteDatabase db, SyncCallback callback) {
        // Only ids that pass findTextCardIds are touched; other ids passed in stay unchanged.
        List<Long> cardIds = findTextCardIds(db, database.getDriveItemIds());
        // Matches rows with a media item and a non-null title or text, so already cleared rows are
        // not counted again. For example, with ids 1, 2 and 3 where only 2 has media and a title,
        // removedCards is 1.
        int removedCards = DriveItemsTable.getTable().update(db)
                .setWhere(DriveItemsTable.driveItemIdColumn.in(cardIds)
                        .and(DriveItemsTable.mediaItemIdColumn.isNotNull())
                        .and(DriveItemsTable.titleColumn.isNotNull()
                                .or(DriveItemsTable.textColumn.isNotNull())))
                .setValues(new RowBuilder()
                        .addEntry(DriveItemsTable.titleColumn, JsonValue.nullValue())
                        .addEntry(DriveItemsTable.textColumn, JsonValue.nullValue())
                        .addLong(DriveItemsTable.syncTextColumn, 1L))
                .execute();
        if (removedCards != 0) {
            AppLog.info("RemoveTextCards", "removed text cards from items: count=%s", removedCards);
            MiDriveAnalytics.getCardRequests().setCount(removedCards).send();
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyItemType(ItemTypeRegistry.TEXT_CARD_SYNC);
        }
        // Rows without a media item are not deleted here; only their desiredState column is set to
        // 0.
        int removedSingleCards = DriveItemsTable.getTable().update(db)
                .setWhere(DriveItemsTable.driveItemIdColumn.in(cardIds)
                        .and(DriveItemsTable.mediaItemIdColumn.isNull()))
                .setValues(new RowBuilder()
                        .addLong(DriveItemsTable.desiredStateColumn, 0L))
                .execute();
        if (removedSingleCards != 0) {
            AppLog.info("RemoveTextCards", "removed text cards: count=%s", removedSingleCards);
            MiDriveAnalytics.getCardRequests().setCount(removedSingleCards).send();
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyItemType(ItemTypeRegistry.TEXT_CARD_DELETER);
        }
        // The notification is shown even when both counts are 0, using the plural form for 0.
        notifyRemoved(context, removedCards + removedSingleCards);
    }

    public final List<Long> findTextCardIds(SQLiteDatabase db, long[] cardIds) {
        // Keeps ids whose member role is 0 or 1 or whose media parent id is -1, and blocks until
        // the list is complete.
        return DriveItemsTable.create(db)
                // A left join on the media, so that text cards, which have none, are kept.
                .join(DriveItemsTable.driveItemJoin(), new Join(MediaColumns.getTable(), DriveItemsTable.mediaItemIdColumn.eq(MediaColumns.ID), true), DriveQueries.join())
                .where(DriveItemsTable.driveItemIdColumn.in(cardIds)
                        .and(DriveMemberTable.roleColumn.in(0L, 1L)
                                .or(MediaColumns.PARENT_ID.eq(-1L))))
                .observeList(new DriveItemRecord(new Column[]{DriveItemsTable.driveItemIdColumn}))
                .map(DriveItemRecord::getId)
                .toList()
                .blockingGet();
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // The result is Ok whatever the counts, including when nothing matched.
        context.runInTransaction((db, cb) -> removeTextCards(context, db, cb));
        return SyncResult.Ok;
    }

    public final void notifyRemoved(SyncContext context, int count) {
        context.getNotifications()
                .setText(Text.ofPlural(R.plurals.remove_text_cards_notification, count, count))
                .show();
    }
}
