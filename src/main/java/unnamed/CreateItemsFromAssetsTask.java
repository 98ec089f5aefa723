/*
 * Reads the folder path from the builder's bundle, lists that assets folder and copies each file
 * into a subfolder of the public pictures directory. The paths it wrote go to the media scanner,
 * and a MEDIA_STORE_REFRESH change is notified in a transaction. A missing path or an empty folder
 * returns Ok with nothing done; a failed folder creation or copy returns IOError.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the pictures and videos of an assets folder into the device's pictures folder, where
 * the media store finds them and they become media items. Files already copied are kept.
 */
public final class CreateItemsFromAssetsTask implements PaintFactory {

    public final CreateItemsFromAssetsBuilder args;

    public CreateItemsFromAssetsTask(CreateItemsFromAssetsBuilder args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        String path = args.getPath();
        if (path == null) {
            return SyncResult.Ok;
        }
        Context appContext = context.getContext();
        AssetManager assets = appContext.getAssets();
        // Only the last segment of the asset path names the target folder: "samples/photos" is
        // copied into Pictures/photos.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(path).getName());
        List<String> copied = new ArrayList<>();
        try {
            String[] names = assets.list(path);
            if (names == null || names.length == 0) {
                return SyncResult.Ok;
            }
            if (!target.isDirectory() && !target.mkdirs()) {
                AppLog.warn("CreateItemsFromAssets", "unable to create %s", target);
                return SyncResult.IOError;
            }
            byte[] buffer = new byte[8192];
            for (String name : names) {
                File file = new File(target, name);
                // An existing file is skipped, not overwritten, so a rerun copies only the files
                // that are missing.
                if (file.exists()) {
                    continue;
                }
                try (InputStream in = assets.open(path + "/" + name); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // The partly written file is deleted so that the existence check above does
                    // not keep it on the next run.
                    file.delete();
                    // Rethrowing ends the whole copy: files written before it stay but are not
                    // scanned in this run.
                    throw e;
                }
                copied.add(file.getAbsolutePath());
            }
        } catch (IOException e) {
            AppLog.warn("CreateItemsFromAssets", "copying assets of %s failed", e, path);
            return SyncResult.IOError;
        }
        AppLog.info("CreateItemsFromAssets", "copied %d files from %s", copied.size(), path);
        if (!copied.isEmpty()) {
            // With null types and no callback, the scanner infers each file's type and reports
            // nothing back.
            MediaScannerConnection.scanFile(appContext, copied.toArray(new String[0]), null, null);
            context.runInTransaction((db, callback) -> callback.notifyItemType(ItemTypeRegistry.MEDIA_STORE_REFRESH));
        }
        return SyncResult.Ok;
    }
}
