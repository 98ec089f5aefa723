/*
 * Picks output files for edited photos in a fixed public external folder. nextEditedFile moves the
 * name into that folder and strips any existing edit suffix from its base name in place. It then
 * tries suffix indexes 0, 1, 2 and so on until a file does not exist. tryCreateFile checks
 * writability by creating and then deleting a probe file.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class PhotoEditorFileUtils {
   public static final File EDITED_FILES_DIR = Environment.getExternalStoragePublicDirectory("My Edited Files");

   public static boolean tryCreateFile(File file) {
      boolean created;
      try {
         // createNewFile returns false when the file already exists, so an existing path also
         // reports false.
         created = file.createNewFile();
      } catch (IOException e) {
         AppLog.exception("PhotoEditorFileUtils", "Can't write output file", e);
         created = false;
      }

      // A probe that cannot be deleted is logged, but the method still returns true.
      if (created && !file.delete()) {
         AppLog.error("PhotoEditorFileUtils", "unable to delete test file: %s", file.getAbsolutePath());
      }

      return created;
   }

   public static File nextEditedFile(File file) {
      FileName name = FileName.of(file).setDirectory(EDITED_FILES_DIR.getAbsolutePath());
      PhotoEditorFileUtils.EditedFileNames.normalizeBaseName(name);

      int index = 0;
      while (true) {
         int nextIndex = index + 1;
         File candidate = PhotoEditorFileUtils.EditedFileNames.withEditIndex(name, index).toFile();
         if (!candidate.exists()) {
            return candidate;
         }
         index = nextIndex;
      }
   }

   public static class EditedFileNames {
      public static FileName buildEditedName(FileName name, int index) {
         return name.setSuffix(editSuffixFor(index)).setExtension(name.getExtension());
      }

      public static String editSuffixFor(int index) {
         // Index 0 gives "_edited" and index 3 gives "_edited_3".
         return index > 0 ? String.format(Locale.getDefault(), "_edited_%d", index) : "_edited";
      }

      public static boolean hasEditSuffix(FileName name) {
         return name.getBaseName().matches(".*_edited(_\\d+)?$");
      }

      public static FileName stripEditSuffix(FileName name) {
         if (hasEditSuffix(name)) {
            String baseName = name.getBaseName();
            // Cuts at the last "_edited": "trip_edited_4" becomes "trip", and "a_edited_b_edited"
            // becomes "a_edited_b".
            name.setBaseName(baseName.substring(0, baseName.lastIndexOf("_edited")));
         }

         return name;
      }

      public static FileName normalizeBaseName(FileName name) {
         return stripEditSuffix(name);
      }

      public static FileName withEditIndex(FileName name, int index) {
         return buildEditedName(name, index);
      }
   }
}
