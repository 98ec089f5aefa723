package com.brirotix.backup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform's media scanner, which Robolectric's leaves out: a scanned file gets its row in the
 * device's media store (a DeviceProvider at "media"), once for its path, and the caller is told
 * the row's uri. An .mp4 is a video, any other file a photo.
 */
@Implements(MediaScannerConnection.class)
public class DeviceScanner {

  @Implementation
  protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
      MediaScannerConnection.OnScanCompletedListener callback) {
    ContentResolver resolver = context.getContentResolver();
    Uri files = MediaStore.Files.getContentUri("external");
    for (String path : paths) {
      Uri uri;
      try (Cursor known = resolver.query(files, new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
          MediaStore.Files.FileColumns.DATA + " = ?", new String[] {path}, null)) {
        uri = known.moveToFirst() ? ContentUris.withAppendedId(files, known.getLong(0)) : null;
      }
      if (uri == null) {
        File file = new File(path);
        boolean video = path.endsWith(".mp4");
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE,
            video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put(MediaStore.Files.FileColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        row.put(MediaStore.Files.FileColumns.DATA, path);
        row.put(MediaStore.Files.FileColumns.SIZE, file.length());
        row.put(MediaStore.Files.FileColumns.DATE_TAKEN, file.lastModified());
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, file.lastModified() / 1000);
        uri = resolver.insert(files, row);
      }
      if (callback != null) {
        callback.onScanCompleted(path, uri);
      }
    }
  }
}
