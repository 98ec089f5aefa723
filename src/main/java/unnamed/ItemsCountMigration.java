/*
 * Sync step that reads itemsCount from its arguments, 0 when absent, and when run queues a write
 * of that count to SettingsStore, reporting Ok at once without waiting for the write.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class ItemsCountMigration implements PaintFactory {

    public int itemsCount;

    public Bundle arguments;

    private void migrate(SQLiteDatabase sqLiteDatabase, SyncCallback syncCallback) {
        SettingsStore.setLastItemsCount(sqLiteDatabase, itemsCount);
    }

    public ItemsCountMigration(Bundle arguments) {
        this.arguments = arguments;
        this.itemsCount = arguments.getInt("itemsCount", 0);
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.enqueue(this::migrate);
        return SyncResult.Ok;
    }
}
