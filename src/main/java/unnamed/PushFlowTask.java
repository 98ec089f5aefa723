package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * The last step of the local pass: once what the pass found on the device is committed, the
 * upload group is run, so that new local items go on to the cloud.
 */
public class PushFlowTask implements DatabaseAction {
    @Override
    public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        syncCallback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_UPLOAD);
    }
}
