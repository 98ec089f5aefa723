package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * File operations on whole trees: listing, moving and deleting.
 */
public final class FileUtils {

    /**
     * The files under the directory whose names end in one of the extensions (any name when
     * extensions is null), below its subdirectories too when recursive.
     */
    public static Collection<File> listFiles(File directory, String[] extensions, boolean recursive) {
        Collection<File> files = new ArrayList<>();
        addFiles(files, directory, extensions, recursive);
        return files;
    }

    public static void addFiles(Collection<File> files, File directory, String[] extensions, boolean recursive) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    addFiles(files, child, extensions, true);
                }
            } else if (hasExtension(child.getName(), extensions)) {
                files.add(child);
            }
        }
    }

    public static boolean hasExtension(String name, String[] extensions) {
        if (extensions == null) {
            return true;
        }
        String lowerName = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lowerName.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the file into the directory under its own name, creating the directory when
     * createDirectory is set. A rename is tried first; across file systems the file is copied and
     * the original deleted.
     */
    public static void moveFile(File file, File directory, boolean createDirectory) throws IOException {
        if (!directory.isDirectory()) {
            if (!createDirectory || !directory.mkdirs()) {
                throw new IOException("Destination directory does not exist: " + directory);
            }
        }
        File target = new File(directory, file.getName());
        if (target.exists()) {
            throw new IOException("Destination file already exists: " + target);
        }
        if (file.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        if (!file.delete()) {
            target.delete();
            throw new IOException("Failed to delete original file after copy: " + file);
        }
    }

    /**
     * Deletes the directory with everything in it; false when something could not be deleted.
     */
    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        boolean deleted = true;
        if (children != null) {
            for (File child : children) {
                deleted &= child.isDirectory() ? deleteDirectory(child) : child.delete();
            }
        }
        return directory.delete() && deleted;
    }
}
