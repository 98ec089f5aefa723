/*
 * Reads every row of the SMS content provider into a list of SmsRecord, and lists READ_SMS as the
 * permission it needs. A missing permission is logged under the caller's tag and rethrown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class SmsLogReader implements ListLoader<SmsRecord> {

    public static final String[] PERMISSIONS = {
        "android.permission.READ_SMS"
    };

    public final String tag;

    public SmsLogReader(String tag) {
        this.tag = tag;
    }

    @Override
    public String[] getRequiredPermissions() {
        return PERMISSIONS;
    }

    @Override
    public List<SmsRecord> loadItems(Context context) throws IOException, SecurityException {
        List<SmsRecord> records = new LinkedList<>();
        Cursor query = null;
        try {
            query = new QueryBuilder()
                .queryWithContext(context, Telephony.Sms.CONTENT_URI, SmsRecord.PROJECTION);

            while (query.moveToNext()) {
                records.add(SmsRecord.fromCursor(query, 0));
            }
        } catch (SecurityException ex) {
            AppLog.warn(tag, "No permission to read SMS log.", ex);
            throw ex;
        } finally {
            // query stays null if queryWithContext throws, so the cursor is closed only when one
            // was opened, on success and failure alike.
            if (query != null) {
                query.close();
            }
        }
        return records;
    }
}
