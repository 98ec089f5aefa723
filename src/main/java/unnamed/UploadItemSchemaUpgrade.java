/*
 * Migration that adds two TEXT columns, ADD_TO_COLLECTION_IDS and ADD_TO_MI_DRIVE_IDS, to
 * UPLOAD_ITEM; existing rows get NULL.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Add the upload_item new fields.
 */
public class UploadItemSchemaUpgrade implements Migration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE UPLOAD_ITEM ADD ADD_TO_COLLECTION_IDS TEXT");
        db.execSQL("ALTER TABLE UPLOAD_ITEM ADD ADD_TO_MI_DRIVE_IDS TEXT");
    }
}
