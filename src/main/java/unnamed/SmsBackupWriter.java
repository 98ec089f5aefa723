/*
 * Writes a list of SMS records into the backup archive as sms.json and records their count in the
 * backup metadata.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.brirotix.backup.BackupMetadata;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public final class SmsBackupWriter implements DataOperation<List<SmsRecord>, Void> {
    public final ArchiveWriter backupStorage;
    public final BackupMetadata.Builder metadata;
    public final String logTag;
    public SmsBackupWriter(ArchiveWriter backupStorage, BackupMetadata.Builder metadata, String logTag) {
        this.backupStorage = backupStorage;
        this.metadata = metadata;
        this.logTag = logTag;
    }
    @Override
    public String[] getRequiredPermissions() {
        return NullSafeStrings.EMPTY_STRINGS;
    }
    @Override
    public Void execute(List<SmsRecord> records, Context context) throws IOException {
        // The count is stored even for an empty list, but sms.json is created only when there is
        // at least one record.
        metadata.setSmsCount(records.size());
        if(records.size() != 0) {
            Writer os = backupStorage.openTextEntry("sms.json");
            // The anonymous TypeToken gives Gson the List<SmsRecord> type for serialising the
            // elements.
            new Gson().toJson(records, new TypeToken<List<SmsRecord>>() { }.getType(), new JsonWriter(os));
            AppLog.info(logTag, "sms are written to the backup: count=%d", records.size());
        }
        // Returns null because the operation yields Void.
        return null;
    }
}
