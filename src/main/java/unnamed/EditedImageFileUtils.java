/*
 * Picks an unused file for an edited copy of an image in a public external-storage folder, and
 * tests whether a file can be created. The name keeps the original base name, moved into that
 * folder, with any earlier "_edited" or "_edited_N" ending stripped. It then tries "_edited",
 * "_edited_1", "_edited_2" and so on with a jpg extension until no file of that name exists.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class EditedImageFileUtils {
    public static final File editedFilesDir = Environment.getExternalStoragePublicDirectory("My Edited Files");

    /**
     * Example: photo_edited_2.png becomes photo, then photo_edited.jpg is returned if free, else
     * photo_edited_1.jpg and onward.
     */
    public static File getAvailableEditedFile(File originalFile) {
        FileName fileName = FileName.of(originalFile).setDirectory(editedFilesDir.getAbsolutePath());
        fileName = EditedFileNames.removeEditedSuffix(fileName);

        int version = 0;
        while (true) {
            FileName indexedName = EditedFileNames.buildIndexedName(fileName, version);

            File editedFile = indexedName.toFile();
            if (!editedFile.exists()) {
                return editedFile;
            }
            version++;
        }
    }

    /**
     * Returns true only when createNewFile made a new file; an existing file or an IOException
     * gives false. A created test file is deleted again, and a failed delete is logged while the
     * result stays true.
     */
    public static boolean tryCreateFile(File outputFile) {
        // check if directory is writable (actually actual creation of file occurs)
        boolean available = false;
        try {
            available = outputFile.createNewFile();
        } catch (IOException e) {
            AppLog.warn("PhotoEditorFileUtils", "Can't write output file", e);
        }

        // delete test file
        if (available && !outputFile.delete()) {
            AppLog.error("PhotoEditorFileUtils", "unable to delete test file: %s", outputFile.getAbsolutePath());
        }
        return available;
    }

    public static class EditedFileNames {
        public static FileName removeEditedSuffix(FileName fileName) {
            return stripEditedSuffix(fileName);
        }

        public static FileName buildIndexedName(FileName fileName, int version) {
            return buildFileName(fileName, version);
        }

        public static FileName buildFileName(FileName fileName, int version) {
            String editedSuffix = getEditedSuffix(version);
            return fileName
                    .setSuffix(editedSuffix)
                    .setExtension("jpg");
        }

        public static FileName stripEditedSuffix(FileName fileName) {
            if (hasEditedSuffix(fileName)) {
                String baseName = fileName.getBaseName();
                // Cutting at the last occurrence turns a_edited_b_edited_3 into a_edited_b.
                int index = baseName.lastIndexOf("_edited");
                baseName = baseName.substring(0, index);
                fileName.setBaseName(baseName);
            }
            return fileName;
        }

        public static boolean hasEditedSuffix(FileName fileName) {
            // Matches base names ending in _edited, optionally followed by an underscore and
            // digits, e.g. cat_edited and cat_edited_12 but not cat_edited_x.
            return fileName.getBaseName().matches(".*_edited(_\\d+)?$");
        }

        public static String getEditedSuffix(int version) {
            String suffix;
            // Version 0 and negatives share the plain suffix; 1 and up append the number.
            if (version <= 0) {
                suffix = "_edited";
            } else {
                suffix = String.format(Locale.getDefault(), "_edited_%d", Integer.valueOf(version));
            }
            return suffix;
        }
    }
}
