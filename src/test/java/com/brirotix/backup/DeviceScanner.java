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
 * The platform's media scanner, which Robolectric's own shadow leaves out: a scanned file's row in
 * the device's media store (a DeviceProvider at "media"), found by its path or added, gets the
 * file's type, size and dates, and the caller is told the row's uri. An .mp4 is a video, any other
 * file a photo.
 */
@Implements(MediaScannerConnection.class)
public class DeviceScanner {

  @Implementation
  protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
      MediaScannerConnection.OnScanCompletedListener callback) {
    ContentResolver resolver = context.getContentResolver();
    Uri files = MediaStore.Files.getContentUri("external");
    for (String path : paths) {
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
      String[] where = {path};
      if (resolver.update(files, row, MediaStore.Files.FileColumns.DATA + " = ?", where) == 0) {
        resolver.insert(files, row);
      }
      Uri uri;
      try (Cursor scanned = resolver.query(files, new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
          MediaStore.Files.FileColumns.DATA + " = ?", where, null)) {
        scanned.moveToFirst();
        uri = ContentUris.withAppendedId(files, scanned.getLong(0));
      }
      if (callback != null) {
        callback.onScanCompleted(path, uri);
      }
    }
  }
}
