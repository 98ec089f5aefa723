/*
 * Builds a diagnostic report titled Storage. It covers primary external storage, the system root
 * directory, the app's files directory and each volume path from StorageVolumes. describeVolume
 * records the path, total and free space for each location, and on API 21 and up also its state
 * and whether it is emulated or removable. Each of those three checks returns the thrown
 * exception's simple class name instead of failing, so one unreadable location does not abort the
 * report.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageInfoProvider
        implements CodecSource {
    public final Context context;

    public StorageInfoProvider(Context context) {
        this.context = context;
    }

    public final CodecReport describeVolume(File file) {
        CodecReport report = new CodecReport();
        report.put("path", file.getPath());
        report.put("total", new FileSizeFormatter(file.getTotalSpace()));
        report.put("free", new FileSizeFormatter(file.getFreeSpace()));
        // The per-file Environment checks need API 21, so older devices report only the path and
        // the sizes.
        if (Build.VERSION.SDK_INT >= 21) {
            report.put("state", getStorageState(file));
            report.put("emulated", isEmulated(file));
            report.put("removable", isRemovable(file));
        }
        return report;
    }

    public final String getStorageState(File file) {
        String state;
        try {
            state = Environment.getExternalStorageState(file);
        } catch (Exception exception) {
            // Reports which exception occurred in place of a state, so the report can still be
            // built.
            return exception.getClass().getSimpleName();
        }
        return state;
    }

    public final String isEmulated(File file) {
        try {
            boolean emulated = Environment.isExternalStorageEmulated(file);
            // Returns "yes" or "no", or the class name of the exception when the check throws.
            if (emulated) {
                return "yes";
            }
        } catch (Exception exception) {
            return exception.getClass().getSimpleName();
        }
        return "no";
    }

    public final String isRemovable(File file) {
        try {
            boolean removable = Environment.isExternalStorageRemovable(file);
            if (removable) {
                return "yes";
            }
        } catch (Exception exception) {
            return exception.getClass().getSimpleName();
        }
        return "no";
    }

    @Override
    public String getTitle() {
        return "Storage";
    }

    @Override
    public CodecReport createReport()
            throws StorageException {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File rootDirectory = Environment.getRootDirectory();
        File filesDir = this.context.getFilesDir();
        CodecReport report = new CodecReport()
                .put("primary", describeVolume(externalStorageDirectory))
                .put("internal", describeVolume(rootDirectory))
                .put("files", describeVolume(filesDir));
        String[] volumePaths = StorageVolumes.getVolumePaths(this.context);
        int index = 0;
        int count;
        String path;
        // When the path list is null, no volume entries are added.
        if (volumePaths != null)
            for (count = volumePaths.length; index < count; ++index) {
                path = volumePaths[index];
                CodecReport volume = describeVolume(new File(path));
                // Every volume is put under the same "volume" key.
                report.put("volume", volume);
            }

        return report;
    }
}
