/*
 * Builds the backup's contact list from two content-resolver queries. The first reads the raw
 * contacts whose DELETED flag is 0, in cursor order. The second reads every data row and attaches
 * each one to its contact through the raw contact id. Data rows whose id matches no loaded
 * contact, such as those of deleted ones, are dropped. A missing contacts permission is logged and
 * the SecurityException is rethrown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts for a backup: every raw contact that is not deleted, with its data
 * rows.
 */
public final class ContactsBackupReader implements ListLoader<RawContact> {

    public static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_CONTACTS
    };

    public final String logTag;

    public ContactsBackupReader(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public String[] getRequiredPermissions() {
        // Returns the shared static array itself, so a caller that writes into it changes it for
        // every later caller.
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public List<RawContact> loadItems(Context context) throws IOException, SecurityException {
        // Raw contacts keep the cursor's row order; their data rows are attached by id.
        final List<RawContact> result = new LinkedList<>();
        final Map<Long, RawContact> byId = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = new QueryBuilder()
                    .whereIntEquals(ContactsContract.RawContacts.DELETED, 0)
                    .queryWithContext(context, ContactsContract.RawContacts.CONTENT_URI, RawContact.PROJECTION);
            while (cursor.moveToNext()) {
                // Offset 0 because this query's columns are exactly RawContact.PROJECTION.
                RawContact contact = RawContact.fromCursor(cursor, 0);
                result.add(contact);
                byId.put(contact.id, contact);
            }
            cursor.close();

            List<String> projection = new ArrayList<>();
            // RAW_CONTACT_ID goes first, so column 0 links the row to its contact and ContactData
            // reads its own columns from offset 1.
            projection.add(ContactsContract.Data.RAW_CONTACT_ID);
            for (String column : ContactData.PROJECTION) {
                projection.add(column);
            }
            cursor = new QueryBuilder()
                    .queryWithContext(context, ContactsContract.Data.CONTENT_URI, projection.toArray(new String[0]));
            while (cursor.moveToNext()) {
                RawContact contact = byId.get(cursor.getLong(0));
                if (contact != null) {
                    contact.addData(ContactData.fromCursor(cursor, 1));
                }
            }
        } catch (SecurityException e) {
            AppLog.warn(logTag, "No permission to read contacts.", e);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        AppLog.info(logTag, "contacts are read from the device: count=%d", result.size());
        return result;
    }
}
