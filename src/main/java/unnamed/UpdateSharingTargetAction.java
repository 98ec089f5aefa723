/*
 * Sync task that records when a sharing target app was last used. The intent's component name
 * string identifies the row, and timeMillis is written to its LAST_ACCESS column. An update runs
 * first, and a new row is inserted only when the update matched nothing, so an existing row for
 * the component is reused rather than duplicated.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

public final class UpdateSharingTargetAction implements PaintFactory {

    public final Intent intent;
    public final long timeMillis;

    public UpdateSharingTargetAction(Intent intent, long timeMillis) {
        this.intent = intent;
        this.timeMillis = timeMillis;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // A null intent, or one without an explicit component, is skipped and reports Ok.
        ComponentName componentName = this.intent != null ? this.intent.getComponent() : null;
        if (componentName == null) {
            return SyncResult.Ok;
        }
        String componentString = componentName.toString();
        SQLiteDatabase database = context.getDatabase();
        int affectedRows = SharingTargetsTable.getTableDefinition()
                .update(database)
                .setWhere(SharingTargetsTable.NAME.eq(componentString))
                .setValues(new RowBuilder()
                .addLong(SharingTargetsTable.LAST_ACCESS, this.timeMillis))
                .execute();
        // Zero affected rows means the component has no row yet, so one is inserted with the same
        // timestamp.
        if (affectedRows == 0) {
            AppLog.debug("SyncUpdateSharingTarget", "Insert sharing target, app: %s", componentString);
            SharingTargetsTable.getTableDefinition()
                    .insert(database)
                    .setValues(new RowBuilder()
                    .addString(SharingTargetsTable.NAME, componentString)
                    .addLong(SharingTargetsTable.LAST_ACCESS, this.timeMillis))
                    .executeInsert();
        } else {
            AppLog.debug("SyncUpdateSharingTarget", "Update sharing target, app: %s", componentString);
        }
        // Ok is returned on every path; the insert's return value is not checked.
        return SyncResult.Ok;
    }

}
