/*
 * Finds external storage volumes and mount points. readMountPoints builds a list of mount points,
 * longest path first, from the primary external directory and /proc/mounts. getVolumePaths picks
 * one of three strategies by SDK level: mounted-state checks, app external file dirs matched to
 * mount prefixes, or the SECONDARY_STORAGE variable. Each platform call that can throw is wrapped
 * into StorageException. The longest-first order lets findMountPrefix and getVolumeRoot return the
 * most specific mount that matches.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public final class StorageVolumes {

    public static boolean isEmulated(String volumePath) {
        // From Lollipop on, the platform is asked about the path. Earlier versions treat any path
        // under /storage/emulated/ as emulated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File f = new File(volumePath);
            return Environment.isExternalStorageEmulated(f);
        }
        return volumePath.startsWith("/storage/emulated/");
    }

    public static File[] getExternalFilesDirs(Context context) throws StorageException {
        File[] dirs;
        try {
            // Entries in the returned array can be null for unavailable volumes, and
            // getVolumesFromExternalDirs skips them.
            dirs = context.getExternalFilesDirs(null);
        } catch (Exception ex) {
            throw new StorageException(ex.getMessage(), ex);
        }
        return dirs;
    }

    public static File getExternalStorageDirectory() throws StorageException {
        try {
            return Environment.getExternalStorageDirectory();
        } catch (Exception ex) {
            throw new StorageException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the parent folder of a file path relative to its mount point. For
     * /storage/sdcard1/DCIM/a.jpg with mount /storage/sdcard1, the mount length 16 and last slash
     * 21 give /DCIM.
     */
    public static String getVolumeRoot(String folderPath, String[] mountPoints) {
        int separatorPos = folderPath.lastIndexOf(File.separatorChar);
        // No slash, or only a leading one, means the file sits at the filesystem root.
        if (separatorPos <= 0) {
            return File.separator;
        }

        if (mountPoints == null) {
            return File.separator;
        }

        for(String mountPoint : mountPoints) {
            if(folderPath.startsWith(mountPoint)) {
                int endIndex = mountPoint.length();
                // A mount longer than the parent folder is passed over. A mount ending exactly at
                // the last slash, as in /storage/sdcard1/a.jpg, gives the root.
                if(endIndex < separatorPos) {
                    return folderPath.substring(endIndex, separatorPos);
                } else if(endIndex == separatorPos) {
                    return File.separator;
                }
            }
        }
        // With no matching mount, the parent folder is returned as an absolute path.
        return folderPath.substring(0, separatorPos);
    }

    public static String findMountPrefix(String absolutePath, String[] mountPoints) {
        // Returns the first mount in array order that prefixes the path, which is the longest one
        // when the array comes from readMountPoints. Returns null if none match.
        for (String path : mountPoints) {
            if (absolutePath.startsWith(path)) {
                return path;
            }
        }
        return null;
    }

    public static String[] readMountPoints() throws StorageException {
        ArrayList<String> mounts = new ArrayList<String>();
        File storageDir = getExternalStorageDirectory();
        if (storageDir != null) {
            // Added first, so it is present even if /proc/mounts can't be read. It can appear
            // twice if /proc/mounts lists it too.
            mounts.add(storageDir.getAbsolutePath());
        }
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader("/proc/mounts"));
            for (; ; ) {
                String line = input.readLine();
                if (line == null)
                    break;
                // /proc/mounts lines start with the device followed by the mount point, so column
                // 1 is the path kept.
                String[] columns = line.split("\\s+");
                if (columns.length > 1) {
                    mounts.add(columns[1]);
                }
            }
        } catch (IOException ex) {
            // A read failure is only logged, and the entries collected so far are still returned.
            AppLog.error("StorageInfoProvider", "can't read mount points", ex);
        } finally {
            Utilities.closeQuietly(input);
        }

        // longest paths first
        Collections.sort(mounts, new Comparator<String>() {
            @Override
            public int compare(String string, String string2) {
                // Compares second to first, giving descending length: /storage/emulated/0 (19)
                // sorts before /storage (8). The stable sort keeps equal lengths in file order.
                int length = string2.length();
                int length2 = string.length();
                return length < length2 ? -1 : (length == length2 ? 0 : 1);
            }
        });

        return mounts.toArray(new String[mounts.size()]);
    }

    public static String getStorageState(File storageDir) throws StorageException {
        String state;
        try {
            state = Environment.getExternalStorageState(storageDir);
        } catch (Exception ex) {
            throw new StorageException(ex.getMessage(), ex);
        }

        return state;
    }

    /**
     * Get all paths to external storage volumes on the device.
     *
     * @param context Android context
     * @return paths to external storage volumes
     * @throws StorageException if the storage can't be queried
     */
    public static String[] getVolumePaths(Context context) throws StorageException {
        String[] mountPoints = readMountPoints();
        String[] volumes;
        // Lollipop and newer keep mounted mount points. KitKat maps app file dirs to mounts. Older
        // versions rely on the environment variable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            volumes = getMountedVolumes(mountPoints);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            volumes = getVolumesFromExternalDirs(context, mountPoints);
        } else {
            volumes = getSecondaryVolumes();
        }

        AppLog.verbose("StorageInfoProvider", "volumes=%s mountPoints=%s",
                AppLog.toLoggable(volumes), AppLog.toLoggable(mountPoints));

        return volumes;
    }

    public static String[] getSecondaryVolumes() throws StorageException {
        ArrayList<String> volumePaths = new ArrayList<String>();
        File storageDir = getExternalStorageDirectory();
        if (storageDir != null) {
            volumePaths.add(storageDir.getAbsolutePath());
        }

        // Entries are split on the path separator, which is a colon on Android, and added without
        // deduplication.
        String secStorage = System.getenv("SECONDARY_STORAGE");
        if (secStorage != null) {
            Collections.addAll(volumePaths, secStorage.split(File.pathSeparator));
        }

        return volumePaths.toArray(new String[volumePaths.size()]);
    }

    public static String[] getVolumesFromExternalDirs(Context context, String[] mountPoints)
            throws StorageException {
        // The set removes duplicate prefixes, and the result order is unspecified.
        HashSet<String> volumeSet = new HashSet<String>();
        File[] dirs = getExternalFilesDirs(context);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                String prefix = findMountPrefix(path, mountPoints);
                if (prefix != null) {
                    volumeSet.add(prefix);
                }
            }
        }

        File storageDir = getExternalStorageDirectory();
        if (storageDir != null) {
            volumeSet.add(storageDir.getAbsolutePath());
        }

        return volumeSet.toArray(new String[volumeSet.size()]);
    }

    public static String[] getMountedVolumes(String[] mountPoints) throws StorageException {
        HashSet<String> volumeSet = new HashSet<String>();

        for (String mountPoint : mountPoints) {
            // Every mount point is queried, and one StorageException aborts the whole lookup.
            String state = getStorageState(new File(mountPoint));
            if (NullSafe.equalsSafe(state, Environment.MEDIA_MOUNTED)) {
                volumeSet.add(mountPoint);
            }
        }

        File storageDir = getExternalStorageDirectory();
        if (storageDir != null) {
            // The primary directory is added even when its state is not mounted.
            volumeSet.add(storageDir.getAbsolutePath());
        }

        return volumeSet.toArray(new String[volumeSet.size()]);
    }
}
