/*
 * Loads the call-log rows that the query returns into a list of CallLogEntry objects, one entry
 * per cursor row, in cursor order. getRequiredPermissions tells a caller which runtime permission
 * to hold before calling loadItems.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public final class CallLogSource implements ListLoader<CallLogEntry> {

    public static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.READ_CALL_LOG
    };

    public final String logTag;

    public CallLogSource(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public List<CallLogEntry> loadItems(Context context) throws IOException, SecurityException {
        final Uri uri = CallLog.Calls.CONTENT_URI;
        final LinkedList<CallLogEntry> result = new LinkedList<>();
        Cursor cursor = null;
        try {
            cursor = new QueryBuilder().queryWithContext(context, uri, null);
            while (cursor.moveToNext()) {
                result.add(CallLogEntry.fromCursor(cursor));
            }
        } catch (SecurityException e) {
            // The failure is logged under logTag and rethrown, so the caller still receives the
            // SecurityException.
            AppLog.warn(logTag, "No permission to read calls log.", e);
            throw e;
        } finally {
            // cursor is still null if the query itself threw, so the check is needed before
            // closing.
            if (cursor != null) cursor.close();
        }
        return result;
    }
}
