package unnamed;

import android.content.Context;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the list of the user's backups from the server, and again whenever a backup or a restore
 * changes state.
 */
public final class RestoreDataLoader extends AsyncLoader<RestoreData> {

    /**
     * The server's answer to the list request; it names the backups as mobileData, as it names
     * the one it returns after an upload.
     */
    public static final class BackupList implements KeepFields {
        public List<RestoreData.Backup> mobileData;
    }

    public RestoreDataLoader(Context context) {
        super(context);
        observeAction("com.brirotix.intent.backup.STATE_CHANGED");
    }

    /**
     * A failed request is logged and gives an empty list, so the screen shows that there is
     * nothing to restore.
     */
    @Override
    public RestoreData loadInBackground(RestoreData data, int reasons) {
        RestoreData.Builder builder = new RestoreData.Builder();
        RemoteApi api = ApiProvider.getApi();
        JsonApiResponse<BackupList> response = api.fetch("/mobileData", BackupList.class, null);
        if (response.getStatusCode() == 200 && response.body != null && response.body.mobileData != null) {
            List<RestoreData.Backup> backups = new ArrayList<>(response.body.mobileData);
            Collections.sort(backups, (lhs, rhs) -> Long.compare(rhs.createdOn, lhs.createdOn));
            for (RestoreData.Backup backup : backups) {
                builder.addBackup(backup);
            }
        } else {
            AppLog.warn("RestoreDataLoader", "backups are not listed: code=%d %s", response.getStatusCode(), response.error);
        }
        return builder.build();
    }
}
