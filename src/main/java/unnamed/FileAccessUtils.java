package unnamed;

import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileAccessUtils {
    /**
     * Uses the pid and uid of the current Binder caller; outside an incoming Binder call these are
     * this process's own, so the check is then against the app itself.
     */
    public static boolean hasWriteUriPermission(final Uri uri) {
        return ContextHolder.getAppContext().checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks whether the specified file path is writable on this device.
     * We are checking the path for the parent directory.
     *
     * @param filePath the absolute path to the file
     * @return {@code 0} if the parent directory is writable, {@code 1} if it is not writable without further permission, {@code -1} if the path is not writable, {@code -2} if unknown
     */
    public static int checkWritablePath(final String filePath) {
        // A null path cannot be judged, so it reports unknown (-2) instead of throwing.
        if (filePath == null) return -2;
        final File parentFile = new File(filePath).getParentFile();
        // From Lollipop on, a result of 1 means neither a direct write nor a write through a
        // persisted document tree succeeded in the parent directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                return -2;
            }
            if (isDirectoryWritable(parentFile)) {
                return 0;
            } else {
                return 1;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Writability is not checked on KitKat
            return 0;
        } else {
            // Before KitKat only a direct write is probed; canCreateFile deletes the probe file
            // only if it did not already exist.
            return canCreateFile(new File(parentFile, "DummyFile")) ? 0 : -1;
        }
    }

    /**
     * Matches a path by the display name of each persisted tree root. For a tree named "DCIM" and
     * the path "/storage/x/DCIM/a/b", it walks child "a", then "b". The first tree whose walk
     * reaches every segment wins; otherwise it returns null.
     */
    public static ResolvedFile findDocumentFile(@NonNull String absolutePath) {
        final List<Uri> persistedUris = getPersistedUris();
        if (persistedUris.isEmpty()) {
            return null;
        }
        for (final Uri uri : persistedUris) {
            ResolvedFile file = ResolvedFile.fromUri(ContextHolder.getAppContext(), uri);
            String pathWithPrefix = "/" + file.getName() + "/";
            if (absolutePath.contains(pathWithPrefix)) {
                // Index 1 is the text between the first and second occurrence of the prefix.
                // Anything after a second occurrence is not walked.
                String subPath = absolutePath.split(Pattern.quote(pathWithPrefix))[1];
                String[] pathSegments = subPath.split("/");
                for (String segment : pathSegments) {
                    file = file.child(segment);
                    if (file == null) {
                        break;
                    }
                }
                if(file != null) {
                    return file;
                }
            }
        }
        return null;
    }

    @NonNull
    public static List<Uri> getPersistedUris() {
        List<Uri> persistedUris = new ArrayList<>();
        // Persisted grants exist only from KitKat; older levels get an empty list, never null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final List<UriPermission> permissionList = ContextHolder.getContentResolver2().getPersistedUriPermissions();
            for (UriPermission permission : permissionList) {
                persistedUris.add(permission.getUri());
            }
        }
        return persistedUris;
    }

    /**
     * Append mode keeps an existing file's content. The file is deleted afterwards only if this
     * call created it.
     */
    public static boolean canCreateFile(final File file) {
        final boolean existedAlready = file.exists();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
        } catch (final FileNotFoundException e) {
            return false;
        }
        try {
            out.close();
        } catch (final IOException e) {
            // Ignore exception
        }
        final boolean canWrite = file.canWrite();
        if (!existedAlready) {
            file.delete();
        }
        return canWrite;
    }

    /**
     * Checks whether a file can be created in a directory, directly or through a persisted document tree.
     *
     * @return {@code true} if a test file could be created in this directory; {@code false} otherwise
     */
    public static boolean isDirectoryWritable(final File directoryFile) {
        if (directoryFile == null || !directoryFile.exists() || !directoryFile.isDirectory()) {
            return false;
        }
        // Picks the first unused name (DummyFile1, DummyFile2, ...) so the probe never touches an
        // existing file.
        int unique = 0;
        File dummyFile;
        do {
            unique++;
            dummyFile = new File(directoryFile, "DummyFile" + unique);
        } while (dummyFile.exists());
        if (canCreateFile(dummyFile)) {
            return true;
        }
        final ResolvedFile dummyDocument;
        try {
            // The canonical path resolves links, so the tree-name match sees the real directory
            // name. The probe must then be visible both as a document and as a plain file.
            final ResolvedFile documentFile = findDocumentFile(directoryFile.getCanonicalPath());
            dummyDocument = documentFile == null ? null : documentFile.createFile(null, dummyFile.getName());
            if (dummyDocument == null) {
                return false;
            }
        } catch (final Exception e) {
            return false;
        }
        final boolean isWritable = dummyDocument.exists() && dummyFile.exists();
        dummyDocument.delete();
        return isWritable;
    }
}
