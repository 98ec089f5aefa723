package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class CheckCorruptedMediaItemsMigration implements DatabaseAction {
    @Override
    public void execute(SQLiteDatabase database, SyncCallback syncCallback) {
        Column column = MediaColumns.FLAGS;
        SqlExpression flaggedValue = column.bitOr(512);

        // Matches rows with cloudId -1, a path, and a hash that is set and differs from
        // the server's checksum, filtered by matchesBits(3, 512). Matching rows get flag 512 set.
        SqlExpression condition = MediaColumns.CLOUD_ID.eq(-1L).and(MediaColumns.PATH.isNotNull()).and(MediaColumns.HASH.isNotNull()).and(MediaColumns.HASH.notEq(MediaColumns.CHECKSUM)).and(column.hasFlags(3, 512));
        int i = MediaColumns.update(database).setValues(new RowBuilder().addEntry(column, flaggedValue)).setWhere(condition).execute();
        // The replace job is scheduled only when at least one row was updated.
        if (i != 0) {
            AppLog.error("CheckCorruptedMediaItems", "corrupt check: found %d corrupted media items, try to replace", i);
            syncCallback.notifyItemType(ItemTypeRegistry.CORRUPT_FILE_REPORTER);
        }
    }
}
