package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

/**
 * The user's upload preferences, kept as JSON in app_users.app_user_upload_prefs. A value is never
 * changed in place: each with-method gives a copy, and UpdateUploadPrefsAction stores its JSON.
 */
public final class SyncPreparer {

    public static final Gson gson = new Gson();

    public boolean wifiOnly = true;
    public boolean uploadWhileRoaming;
    public boolean uploadPhotos = true;
    public boolean uploadVideos = true;
    public boolean notifyUpload = true;
    public boolean uploadIon;
    public boolean paused;

    /**
     * Reads the active user's stored preferences; the defaults stand in when none are stored.
     */
    public static SyncPreparer from(Context context) {
        Cursor cursor = new QueryBuilder()
                .queryWithContext(context, CollectionSortColumns.ACTIVE_USER_URI, new String[]{"app_user_upload_prefs"});
        try {
            if (cursor != null && cursor.moveToNext()) {
                return parse(cursor.getString(0));
            }
            return new SyncPreparer();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Null or empty JSON gives the defaults.
     */
    public static SyncPreparer parse(String json) {
        SyncPreparer prefs = json == null || json.isEmpty() ? null : gson.fromJson(json, SyncPreparer.class);
        return prefs != null ? prefs : new SyncPreparer();
    }

    /**
     * Readies the uploads for items that the user has just asked to upload: uploads that the user
     * paused resume, through the stored preferences.
     */
    public static void prepare(SyncContext context) {
        SyncPreparer prefs = from(context.getContext());
        if (prefs.isPaused()) {
            context.run(new SaveUploadPrefsTask(new UpdateUploadPrefsAction()
                    .setUploadPrefsJson(prefs.withPaused(false).toJson())));
        }
    }

    public String toJson() {
        return gson.toJson(this);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isUploadWhileRoaming() {
        return uploadWhileRoaming;
    }

    public boolean isUploadPhotos() {
        return uploadPhotos;
    }

    public boolean isUploadVideos() {
        return uploadVideos;
    }

    public boolean isNotifyUpload() {
        return notifyUpload;
    }

    public boolean isUploadIon() {
        return uploadIon;
    }

    public boolean isPaused() {
        return paused;
    }

    public SyncPreparer withWifiOnly(boolean wifiOnly) {
        SyncPreparer copy = copy();
        copy.wifiOnly = wifiOnly;
        return copy;
    }

    public SyncPreparer withUploadWhileRoaming(boolean uploadWhileRoaming) {
        SyncPreparer copy = copy();
        copy.uploadWhileRoaming = uploadWhileRoaming;
        return copy;
    }

    public SyncPreparer withUploadPhotos(boolean uploadPhotos) {
        SyncPreparer copy = copy();
        copy.uploadPhotos = uploadPhotos;
        return copy;
    }

    public SyncPreparer withUploadVideos(boolean uploadVideos) {
        SyncPreparer copy = copy();
        copy.uploadVideos = uploadVideos;
        return copy;
    }

    public SyncPreparer withNotifyUpload(boolean notifyUpload) {
        SyncPreparer copy = copy();
        copy.notifyUpload = notifyUpload;
        return copy;
    }

    public SyncPreparer withUploadIon(boolean uploadIon) {
        SyncPreparer copy = copy();
        copy.uploadIon = uploadIon;
        return copy;
    }

    public SyncPreparer withPaused(boolean paused) {
        SyncPreparer copy = copy();
        copy.paused = paused;
        return copy;
    }

    private SyncPreparer copy() {
        return parse(toJson());
    }
}
