/*
 * Reads the call log list stored as calls.json inside a backup zip and returns it as CallLogEntry
 * objects, logging how many were read under the caller's tag.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class CallsBackupReader implements ListLoader<CallLogEntry> {
    public final ZipFile zipFile;
    public final String tag;
    public CallsBackupReader(ZipFile zipFile, String tag) {
        this.zipFile = zipFile;
        this.tag = tag;
    }
    @Override
    public String[] getRequiredPermissions() {
        return NullSafeStrings.EMPTY_STRINGS;
    }
    @Override
    public List<CallLogEntry> loadItems(Context context) throws IOException {
        ZipEntry entry = zipFile.getEntry("calls.json");
        // A backup without a calls entry yields an empty list rather than an error.
        if(entry == null) {
            return Collections.<CallLogEntry>emptyList();
        }
        List<CallLogEntry> rawContactEntries;
        InputStreamReader reader = new InputStreamReader(zipFile.getInputStream(entry));
        try {
            // The anonymous TypeToken keeps the generic element type, so Gson builds CallLogEntry
            // objects instead of plain maps.
            rawContactEntries = new Gson().fromJson(reader,
                    new TypeToken<List<CallLogEntry>>() { }.getType());
        } finally {
            // Runs even when Gson throws, so a parse failure still closes the reader.
            SqlUtils.closeQuietly(reader);
        }
        AppLog.info(tag, "calls are read from the backup: count=%d", rawContactEntries.size());
        return rawContactEntries;
    }
}
