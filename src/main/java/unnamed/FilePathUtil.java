package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Utility methods for manipulating file paths.
 */
public final class FilePathUtil {

    /**
     * Returns the parent path of the provided path or null if path is empty or has no parent.
     */
    public static String parentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // This is checked before getParentFile(), so parent below is never null.
        if (isRootPath(path)) {
            return null;
        }

        File parent = file.getParentFile();

        // A parent that has no parent of its own is the root and is returned as "/". For example,
        // "/a/b" gives "/a" and "/a" gives "/".
        return (parent.getParent() == null)
            ? "/"
            : parent.getPath();
    }

    /**
     * Returns true if childPath denotes path of a file in the directory denoted by parentPath.
     *
     * This method does NOT access the file system and consequently will not follow symbolic
     * links or check if paths exist. If parentPath exists but childPath does not,
     * this method may still return true.
     *
     * @param parentPath Path of the parent directory
     * @param childPath Path that is expected to be contained in the parent directory
     * @return true if childPath denotes path of a file in the directory denoted by parentPath
     */
    public static boolean isChildPath(String parentPath, String childPath) {
        parentPath = NullSafeStrings.normalize(parentPath);
        childPath = NullSafeStrings.normalize(childPath);

        // Equal length or a differing prefix rules out a strict child before any walking.
        if (childPath.length() <= parentPath.length() || !childPath.startsWith(parentPath)) {
            return false;
        }

        // Walks up one level at a time. For parent "/a", child "/ab" passes the prefix test, but
        // its ancestors "/" and then null never match the length, so it returns false.
        do {
            childPath = parentPath(childPath);
            if (childPath == null) {
                return false;
            }

            // An ancestor of childPath is a prefix of it, so equal length means it is parentPath
            // itself.
            if (childPath.length() == parentPath.length()) {
                // parent path still matches
                return true;
            }
        } while (true);
    }

    /**
     * @return true if path has no parent.
     */
    public static boolean isRootPath(String path) {
        return new File(path).getParent() == null;
    }
}
