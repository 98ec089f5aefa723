/*
 * Gathers upload items from uris shared by another app, off the main thread. doInBackground sorts
 * each uri by its scheme. Media-provider uris are read through a MediaStore query. Other content
 * uris are first copied into a private upload_external directory and then handled as file uris,
 * and file uris are measured from disk. The collected ExternalUploadItemInfo array goes to
 * ExternalItemsSource, and onPostExecute then finishes the activity that started the task.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.provider.MediaStore;
import android.util.Log;

import com.brirotix.addtomimedia.ExternalUploadItemInfo;
import com.brirotix.app.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ExternalUploadTask extends BackgroundTask<Void, Void, Void> {
    /**
     * activity is the Context for every query and copy, and it is also the screen that
     * onPostExecute finishes.
     */
    public AppActivity activity;
    public List<Uri> uris;

    public ExternalUploadTask(AppActivity activity, List<Uri> uris) {
        super();
        this.activity = activity;
        this.uris = uris;
    }

    /**
     * Copies the whole content behind uri into file by transferring in.size() bytes of channel
     * data from position 0, replacing what the file held. Returns false when the provider gives no
     * descriptor or when any step throws. The finally block closes the output channel, then the
     * input, then the descriptor, on every path.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File file) {
        FileChannel in = null;
        FileChannel out = null;
        AssetFileDescriptor sourceDescriptor = null;

        try {
            sourceDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (sourceDescriptor == null)
                return false;
            in = sourceDescriptor.createInputStream().getChannel();
            out = new FileOutputStream(file).getChannel();
            out.transferFrom(in, 0, in.size());
            return true;
        } catch (Exception ex) {
            Log.e("ExternalUploadTask", "cannot read file", ex);
            return false;
        } finally {
            Utilities.closeQuietly(out);
            Utilities.closeQuietly(in);
            Utilities.closeQuietly(sourceDescriptor);
        }
    }

    /**
     * Returns a file uri for a private copy of the content. The result is null when the read grant
     * is missing, when no display name is found or when the copy fails.
     */
    public static Uri resolveFileUri(Context context, Uri uri) {
        // The app must have been granted reading the uri, as a share grants it.
        if (context.checkUriPermission(uri, Binder.getCallingPid(), Binder.getCallingUid(), Intent.FLAG_GRANT_READ_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        } else {
            File tempFile = copyToTempFile(context, uri);
            if (tempFile == null)
                return null;
            return Uri.fromFile(tempFile);
        }
    }

    /**
     * Works in two steps, in order: pick a target path from the content's display name, then fill
     * that path. A null or false from either step makes the result null.
     */
    public static File copyToTempFile(Context context, Uri uri) {
        File file = createTempFile(context, uri);
        if (file == null)
            return null;
        if (!copyUriToFile(context, uri, file))
            return null;
        return file;
    }

    /**
     * Builds the target path but does not create the file: files/upload_external/<display name>,
     * with the directory made on first use. Two shares with the same display name map to the same
     * path, so the later copy replaces the earlier one.
     */
    public static File createTempFile(Context context, Uri uri) {
        String displayName = queryDisplayName(context, uri);
        if (displayName == null)
            return null;
        // the name comes from another app; keep only its last segment so it stays inside the tmp dir
        displayName = new File(displayName).getName();

        File tmpDir = new File(context.getFilesDir(), "upload_external");
        if (!tmpDir.exists())
            tmpDir.mkdirs();

        try {
            return new File(tmpDir, displayName);
        } catch (Exception ex) {
            Log.e("ExternalUploadTask", "cannot create tmp file", ex);
            return null;
        }
    }

    /**
     * Queries all columns of the uri and reads DISPLAY_NAME from the first row. A null or empty
     * cursor, or any exception, gives null, and the cursor is closed on every path.
     */
    public static String queryDisplayName(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
        } catch (Exception ex) {
            Log.e("ExternalUploadTask", "error to get file name", ex);
            return null;
        } finally {
            Utilities.closeQuietly(cursor);
        }
    }

    /**
     * Fills an item from a local file without loading its pixels. inJustDecodeBounds makes
     * decodeFile read only the header, so outWidth goes to count and outHeight to position, while
     * flags gets the file length. kind is 1 for an image mime type, 2 for any other decoded type
     * and 0 when the header cannot be decoded.
     */
    public static ExternalUploadItemInfo buildItemInfoFromFile(Uri uri) {
        ExternalUploadItemInfo info = new ExternalUploadItemInfo();
        info.path = uri.getPath();
        // For /sdcard/DCIM/a.jpg, the last separator leaves displayName as a.jpg. A path with no
        // separator gives pos -1, so the whole path is kept.
        int pos = info.path.lastIndexOf(File.separatorChar);
        info.displayName = info.path.substring(pos + 1);
        info.flags = (int) new File(info.path).length();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(info.path, options);
        info.count = options.outWidth;
        info.position = options.outHeight;
        if (options.outMimeType != null)
            info.kind = Utilities.isImageMimeType(options.outMimeType) ? 1 : 2;
        else
            info.kind = 0;
        return info;
    }

    /**
     * Reads path, width, height and size from the media provider row instead of opening the file.
     * getColumnIndexOrThrow throws when a column is missing, and nothing here catches it; the
     * finally block only closes the cursor.
     */
    public static ExternalUploadItemInfo queryItemInfo(Context context, Uri uri) {
        String[] projection = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst())
                return null;
            ExternalUploadItemInfo item = new ExternalUploadItemInfo();
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            int pos = item.path.lastIndexOf(File.separatorChar);
            item.displayName = item.path.substring(pos + 1);
            item.count = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
            item.position = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
            item.flags = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            item.kind = uri.toString().contains("image") ? 1 : 2;
            return item;
        } finally {
            Utilities.closeQuietly(cursor);
        }
    }

    @Override
    public Void doInBackground(Void... voids) {
        super.doInBackground(voids);

        List<ExternalUploadItemInfo> items = new ArrayList<>();

        // The order of checks matters. Media uris are tested first, so they are queried in place
        // rather than copied. Only uris whose scheme is file after resolution are measured, and
        // anything else, such as a null result or another scheme, is dropped without notice.
        for (Uri uri: uris) {
            if (uri.getScheme() == null)
                continue;

            if (uri.toString().startsWith("content://media/")) {
                ExternalUploadItemInfo item = queryItemInfo(activity, uri);
                if (item != null)
                    items.add(item);
                continue;
            }

            if (uri.getScheme().equals("content"))
                uri = resolveFileUri(activity, uri);

            if (uri != null && uri.getScheme().equals("file"))
                items.add(buildItemInfoFromFile(uri));
        }

        // The array is handed over even when it is empty, so the source is started on every run.
        new ExternalItemsSource()
                .setItems(items.toArray(new ExternalUploadItemInfo[items.size()]))
                .start(activity);

        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Ends the hosting activity after the background pass, whether or not any item was
        // collected.
        super.onPostExecute(result);
        activity.finish();
    }
}
