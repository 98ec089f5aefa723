package unnamed;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Sends to the server the drive pages whose name, cover or style the user changed (sync info 1),
 * one page at a time, in the fields that PageModel reads back. The mark is cleared once the server
 * has the page, so the next refresh takes the server's page.
 */
public class MiDriveUploadTask implements PaintFactory {

    public String path;

    public JsonObject page;

    /** The page's id and the values sent, which the mark is cleared against. */
    public Object[] sent;

    @Override
    public SyncResult createPaint(SyncContext context) {
        int refused = 0;
        // Each pass loads and sends one marked page. A page the server refuses stays marked and is
        // passed over for the rest of the run, which is then returned as refused. Any other failure
        // ends the run and is returned.
        while (context.isRunning() && loadNextPendingPage(context, refused)) {
            SyncResult result = uploadPage(context);
            if (result == SyncResult.IOError) {
                refused++;
            } else if (result != SyncResult.Ok) {
                return result;
            }
        }
        return refused == 0 ? SyncResult.Ok : SyncResult.IOError;
    }

    /** Loads the marked page after the given number refused in this run, as they come first. */
    public final boolean loadNextPendingPage(SyncContext context, int refused) {
        // The cover is sent as its media's cloud id, the file id that the server's items carry.
        final Cursor cursor = context.getDatabase().rawQuery("SELECT p.mi_drive_page_id, d.mi_drive_cloud_id,"
                + " p.mi_drive_page_cloud_id, p.mi_drive_page_name, p.cover_item_id, p.cover_position, p.style_id,"
                + " m.media_item_cloud_id FROM mi_drive_pages p JOIN mi_drives d ON d.mi_drive_id = p.mi_drive_page_mi_drive_id"
                + " LEFT JOIN mi_drive_items i ON i.mi_drive_item_id = p.cover_item_id"
                + " LEFT JOIN media_items m ON m.media_item_id = i.mi_drive_item_media_item_id"
                + " WHERE p.mi_drive_page_sync_info != 0 AND p.mi_drive_page_cloud_id IS NOT NULL"
                + " ORDER BY p.mi_drive_page_id LIMIT 1 OFFSET ?", new String[]{String.valueOf(refused)});
        try {
            if (!cursor.moveToNext()) {
                return false;
            }
            path = "/familydrive/" + cursor.getLong(1) + "/pages/" + cursor.getString(2);
            sent = new Object[]{cursor.getLong(0), cursor.getString(3), cursor.isNull(4) ? null : cursor.getLong(4),
                    cursor.getBlob(5), cursor.isNull(6) ? null : cursor.getLong(6)};
            IntQuad cover = IntQuad.fromBytes(cursor.getBlob(5));
            page = new JsonObject();
            page.addProperty("headerText", cursor.getString(3));
            page.addProperty("imgItemId", cursor.isNull(7) ? null : cursor.getLong(7));
            page.add("imgUpperLeft", cover == null ? null : new Gson().toJsonTree(new int[]{cover.x, cover.y}));
            page.add("imgLowerRight", cover == null ? null : new Gson().toJsonTree(new int[]{cover.width, cover.height}));
            page.addProperty("styleId", (Long) sent[4]);
        } finally {
            cursor.close();
        }
        return true;
    }

    public final SyncResult uploadPage(SyncContext context) {
        AppLog.info("SyncUploadPages", "uploading page %s", path);
        final Lock lock = context.getLock();
        lock.lock();
        try {
            final int httpStatus = context.getApi().update(path, page.toString(), null).getStatusCode();
            if (httpStatus == 200) {
                // The mark stays if the page changed meanwhile, and the next pass sends it again.
                context.runInTransaction((db, notifier) -> db.execSQL("UPDATE mi_drive_pages SET mi_drive_page_sync_info = 0"
                        + " WHERE mi_drive_page_id = ? AND mi_drive_page_name IS ? AND cover_item_id IS ?"
                        + " AND cover_position IS ? AND style_id IS ?", sent));
                return SyncResult.Ok;
            }
            AppLog.warn("SyncUploadPages", "upload of page %s failed: code=%d", path, httpStatus);
            if (httpStatus == 0) {
                return SyncResult.NetworkError;
            }
            // A page the server refuses stays marked until the next change.
            return httpStatus >= 500 ? SyncResult.ServerError : SyncResult.IOError;
        } finally {
            lock.unlock();
        }
    }
}
