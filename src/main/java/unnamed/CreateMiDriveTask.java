package unnamed;

import android.content.ContentValues;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Creates a drive on the server with the chosen name and description, then keeps its row and adds
 * the items chosen for it. The new drive's id is posted under the request id; Long.MIN_VALUE is
 * posted when it failed.
 */
public final class CreateMiDriveTask implements PaintFactory {

    public final String requestId;
    public final ActionArguments args;

    public CreateMiDriveTask(String requestId, ActionArguments args) {
        this.requestId = requestId;
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final String name = args.getMiDriveName();
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("description", args.getMiDriveDescription());

        long cloudId;
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<JsonObject> response = context.getApi().query("/familydrive", body.toString(), JsonObject.class, null);
            int code = response.getStatusCode();
            JsonElement id = response.body != null ? response.body.get("id") : null;
            if ((code != 200 && code != 201) || id == null) {
                AppLog.warn("CreateMiDrive", "create failed: code=%d %s", code, response.error);
                postResult(Long.MIN_VALUE);
                return code >= 500 ? SyncResult.ServerError : code == 0 ? SyncResult.NetworkError : SyncResult.Ok;
            }
            cloudId = id.getAsLong();
        } finally {
            lock.unlock();
        }

        final long driveCloudId = cloudId;
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("mi_drive_cloud_id", driveCloudId);
            values.put("mi_drive_owner_id", context.getActiveCloudId());
            values.put("mi_drive_name", name);
            values.put("mi_drive_created_on", System.currentTimeMillis());
            values.put("mi_drive_desired_state", 1);
            // The user's own drive, as the list's merge marks the drives the user is in.
            values.put("mi_drive_state", 1);
            long driveId = db.insert("mi_drives", null, values);
            AppLog.info("CreateMiDrive", "created midrive id=%d cloudId=%d", driveId, driveCloudId);
            postResult(driveId);
            callback.notifyChange(CollectionSortColumns.DRIVES.uri);
            callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
            // A drive made from a suggestion gets the chosen items, and the suggestion its answer.
            AddToCollectionDialog addItems = args.getAddToMiDriveBuilder();
            if (addItems != null) {
                addItems.setMiDriveIds(driveId).start(context.getContext());
            }
            UserResponseAction response = args.getSuggestionActionsBuilder();
            if (response != null) {
                response.sendResponse(context.getContext());
            }
        });
        return SyncResult.Ok;
    }

    /**
     * The screens that asked read the result as a PlaybackPosition: enabled when the drive was
     * created, with the new drive's id as its position.
     */
    public final void postResult(long driveId) {
        if (requestId != null) {
            SharedValueBus.getInstance().put(requestId, new PlaybackPosition(driveId != Long.MIN_VALUE, driveId, false));
        }
    }
}
