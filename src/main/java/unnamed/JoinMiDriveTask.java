/*
 * Accepts an invitation to a shared drive and reports the outcome. The task gets the cloud id and
 * invite key either from its constructor or from the local mi_drives row for driveId. It posts the
 * key to the confirmation endpoint under the sync lock, updates local data according to the HTTP
 * status, then shows a notification. When resultKey is set, the id of the joined local drive, or
 * Long.MIN_VALUE when not joined, is published on SharedValueBus under that key.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.concurrent.locks.Lock;

public class JoinMiDriveTask implements PaintFactory {
    public final String resultKey;
    public final long driveId;
    /**
     * Long.MIN_VALUE until a join sets it from the contributor sync or a local lookup; it is
     * published only when joined is true.
     */
    public long joinedDriveId = Long.MIN_VALUE;
    public long cloudId;
    public String inviteKey;
    public boolean joined;
    public int responseCode;

    /**
     * Used when the cloud id and invite key are already known; passing Long.MIN_VALUE as driveId
     * makes createPaint skip loadDrive.
     */
    public JoinMiDriveTask(String str, long j, String str2) {
        this(str, Long.MIN_VALUE);
        this.cloudId = j;
        this.inviteKey = str2;
    }

    public JoinMiDriveTask(String str, long j) {
        this.resultKey = str;
        this.driveId = j;
    }

    /**
     * Runs for a 409 reply: clears the stored invite key on every row with this cloud id, notifies
     * the drives URI, then resolves the local id of that drive.
     */
    private void clearInviteKey(long driveCloudId, SQLiteDatabase database, SyncCallback callback) {
        ContentValues values = new ContentValues();
        values.putNull("mi_drive_invite_key");
        new QueryBuilder().whereLongEquals("mi_drive_cloud_id", driveCloudId).update(database, "mi_drives", values);
        callback.notifyChange(CollectionSortColumns.DRIVES.uri);
        this.joinedDriveId = MiDriveRepository.getLocalDriveId(database, callback, driveCloudId);
    }

    @Override
    public SyncResult createPaint(SyncContext ee) {
        SyncResult result = SyncResult.Ok;
        // With a real driveId and no matching row from loadDrive, nothing is joined, no message is
        // shown and the result stays Ok.
        if (this.driveId == Long.MIN_VALUE || loadDrive(ee.getDatabase())) {
            result = joinDrive(ee);
            showResultMessage(ee);
        }
        // Runs on every path, including a skipped join, so the key is written with either the
        // joined id or Long.MIN_VALUE.
        if (this.resultKey != null) {
            SharedValueBus.getInstance().put(this.resultKey, this.joined ? this.joinedDriveId : Long.MIN_VALUE);
        }
        return result;
    }

    public final boolean loadDrive(SQLiteDatabase sQLiteDatabase) {
        // Only rows that have both a cloud id and an invite key match, so a drive whose invite key
        // was cleared by clearInviteKey is not loaded again.
        Cursor cursor = new QueryBuilder().whereLongEquals("mi_drive_id", this.driveId).whereIsNotNull("mi_drive_cloud_id").whereIsNotNull("mi_drive_invite_key").queryDatabase(sQLiteDatabase, "mi_drives", new String[]{"mi_drive_cloud_id", "mi_drive_invite_key"});
        try {
            if (!cursor.moveToNext()) {
                return false;
            }
            this.cloudId = cursor.getLong(0);
            this.inviteKey = cursor.getString(1);
            return true;
        } finally {
            cursor.close();
        }
    }

    public final SyncResult joinDrive(SyncContext ee) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("inviteKey", this.inviteKey);
        Lock lock = ee.getLock();
        // The lock is held across the request and every transaction below and released in finally,
        // even when the request or a transaction throws.
        lock.lock();
        String str = "JoinMiDrive";
        try {
            AppLog.info(str, "accepting invitation to midrive cloud id = " + this.cloudId);
            JsonApiResponse<ApiJsonResponse> response = ee.getApi().query("/familydrive/" + this.cloudId + "/contributors/confirmation", jsonObject.toString(), ApiJsonResponse.class, null);
            this.responseCode = response.code();
            // 200 and 201 both count as joined; the reply body feeds FamilyContributorsSync, which
            // supplies the local drive id.
            if (this.responseCode == 200 || this.responseCode == 201) {
                this.joined = true;
                FamilyContributorsSync familyContributorsSync = new FamilyContributorsSync(this.cloudId, response.body);
                ee.runInTransaction(familyContributorsSync);
                this.joinedDriveId = familyContributorsSync.getFamilyId();
                return SyncResult.Ok;
            } else if (this.responseCode == 409) {
                this.joined = true;
                final long j = this.cloudId;
                ee.runInTransaction((sQLiteDatabase, syncCallback) -> clearInviteKey(j, sQLiteDatabase, syncCallback));
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(this.responseCode)) {
                AppLog.warn(str, "network error: " + response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(this.responseCode)) {
                AppLog.warn(str, "server error: " + this.responseCode);
                return SyncResult.ServerError;
            } else {
                AppLog.error(str, "unexpected response: " + this.responseCode);
                ee.runInTransaction(new RowDeleteAction(this.cloudId));
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    public final void showResultMessage(SyncContext ee) {
        int i;
        // A 200 or 201 join gives a notification only when the app's notifications are enabled;
        // tapping it opens the joined drive.
        if (this.joined && this.responseCode != 409) {
            if (NotificationManagerCompat.from(ee.getContext()).areNotificationsEnabled()) {
                ee.getNotifications().withDefaults().title(R.string.wallpaper_midrive_joined_notification_title).setText(R.string.wallpaper_midrive_joined_notification_text).setAction(new OnClickListener<AppActivity>() {
                    public void onClick(AppActivity appActivity) {
                        JoinMiDriveTask.this.openDrive(appActivity);
                    }
                }).show();
            }
        } else if (this.responseCode == 403) {
            ee.getNotifications().error().title(R.string.midrive_join_error_title).setText(R.string.midrive_join_error_invalid_key_body).show();
        } else if (this.responseCode == 404) {
            ee.getNotifications().error().title(R.string.midrive_join_error_title).setText(R.string.midrive_join_error_not_found_body).show();
        } else if (!this.joined) {
            i = R.string.error_server_title;
            ee.getNotifications().error().title(i).setText(R.string.error_server_text).show();
        }
    }

    /**
     * Reached only from the notification action, after joinedDriveId was set by the 200 or 201
     * path.
     */
    private void openDrive(AppActivity appActivity) {
        App.navigate(appActivity, MenuFactory.DriveRouteHelper.drive(this.joinedDriveId), SidebarActivity.class);
    }
}
