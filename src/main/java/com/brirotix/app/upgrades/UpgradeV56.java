/*
 * Runs once from initialize with no database work. Every step sits in one try block, so any
 * exception is logged with both folder paths and the remaining steps are skipped, leaving the
 * files moved so far where they are.
 */
package com.brirotix.app.upgrades;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ContextInitializer;
import unnamed.FileUtils;
import unnamed.EditedImageFileUtils;

/**
 * Moves edited photos out of the public "Edited Photos" folder into
 * EditedImageFileUtils.editedFilesDir, then asks the media scanner to rescan.
 */
public final class UpgradeV56 implements ContextInitializer {
    @Override
    public void initialize(Context context) {
        final File oldEditedFilesDir = Environment.getExternalStoragePublicDirectory("Edited Photos");

        try {
            // With no old folder there is nothing to move, which also makes a later run after a
            // completed move do nothing.
            if (!oldEditedFilesDir.exists()) {
                return;
            }

            final File newEditedFilesDir = EditedImageFileUtils.editedFilesDir;

            // The move needs the target folder; if it cannot be created, the method returns before
            // any file is touched.
            if (!newEditedFilesDir.exists()) {
                if (!newEditedFilesDir.mkdirs()) {
                    AppLog.info("UpgradeV56",
                            "Unable to create folder %s",
                            newEditedFilesDir.getAbsolutePath());
                    return;
                }
            }

            final List<String> pathsToScan = new ArrayList<>();

            for (final File file : FileUtils.listFiles(oldEditedFilesDir, null, true)) {
                // The old path is recorded before the move, so the scan below is told where each
                // file used to be as well as where it is now.
                pathsToScan.add(file.getAbsolutePath());

                FileUtils.moveFile(file, EditedImageFileUtils.editedFilesDir, true);
            }

            // A failure to delete the old folder is only logged; the scan still runs.
            if (!FileUtils.deleteDirectory(oldEditedFilesDir)) {
                AppLog.info("UpgradeV56",
                        "Unable to delete folder %s after moving files to %s",
                        oldEditedFilesDir.getAbsolutePath(),
                        EditedImageFileUtils.editedFilesDir.getAbsolutePath());
            }

            for (final File file : FileUtils.listFiles(EditedImageFileUtils.editedFilesDir, null, true)) {
                pathsToScan.add(file.getAbsolutePath());
            }

            // Null mime types and a null callback leave the type to the scanner and ignore the
            // result.
            MediaScannerConnection.scanFile(context,
                    pathsToScan.toArray(new String[pathsToScan.size()]),
                    null,
                    null);
        }
        catch (Exception e) {
            AppLog.info("UpgradeV56",
                    "Unable to rename old edited photos folder %s to %s",
                    oldEditedFilesDir.getAbsolutePath(),
                    EditedImageFileUtils.editedFilesDir.getAbsolutePath(),
                    e);
        }
    }
}
