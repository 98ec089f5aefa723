/*
 * Backup step that records the call-log entry count in the backup metadata. When there are
 * entries, it also serializes them with Gson into a calls.json text entry of the archive.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.brirotix.backup.BackupMetadata;

import java.io.IOException;
import java.util.List;

public final class CallsBackupStep implements DataOperation<List<CallLogEntry>, Void> {
   public final ArchiveWriter backupDir;
   public final BackupMetadata.Builder metadataBuilder;
   public final String logTag;

   public CallsBackupStep(ArchiveWriter backupDir, BackupMetadata.Builder metadataBuilder, String logTag) {
      this.backupDir = backupDir;
      this.metadataBuilder = metadataBuilder;
      this.logTag = logTag;
   }

   @Override
   public Void execute(List<CallLogEntry> calls, Context context) throws IOException {
      this.metadataBuilder.setCallsCount(calls.size());
      // An empty list still sets the count to 0 but creates no calls.json entry.
      if (calls.size() != 0) {
         (new Gson()).toJson(calls, (new TypeToken<List<CallLogEntry>>() {
         }).getType(), new JsonWriter(this.backupDir.openTextEntry("calls.json")));
         AppLog.info(this.logTag, "calls are written to the backup: count=%d", calls.size());
      }

      // The only output is the archive entry and the metadata count.
      return null;
   }

   @Override
   public String[] getRequiredPermissions() {
      // An empty array, so callers see no permissions to request for this step.
      return NullSafeStrings.EMPTY_STRINGS;
   }
}
