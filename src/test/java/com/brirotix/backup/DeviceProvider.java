package com.brirotix.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The device's SMS, contacts and call-log providers, which Robolectric doesn't have: each uri's
 * first path segment (or its authority) is a table of an in-memory database, whose columns are
 * added as rows and queries name them, typed by the first value they get, as the platform's
 * providers type them.
 */
public class DeviceProvider extends ContentProvider {
  private final SQLiteDatabase db = SQLiteDatabase.create(null);

  /** Installs one for each authority of the SMS, contacts and call-log uris. */
  public static void install() {
    for (String authority : new String[] {"sms", "com.android.contacts", "call_log"}) {
      Robolectric.setupContentProvider(DeviceProvider.class, authority);
    }
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /** Synchronized: the app's threads and the test ask at once, and each adds the columns it names. */
  private synchronized String table(Uri uri, Iterable<String> columns, ContentValues values) {
    String table = uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
    db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    if (columns != null) {
      for (String column : columns) {
        try (Cursor known = db.rawQuery("SELECT 1 FROM pragma_table_info(?) WHERE name = ?", new String[] {table, column})) {
          if (!known.moveToFirst()) {
            Object value = values != null ? values.get(column) : null;
            String type = value instanceof Number ? " INTEGER" : value instanceof String ? " TEXT" : "";
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + type);
          }
        }
      }
    }
    return table;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet(), values), null, values));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    return db.query(table(uri, projection != null ? java.util.Arrays.asList(projection) : null, null),
        projection, selection, args, null, null, order);
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    // A row's uri (media/external/file/7) deletes that row alone, as the device's providers do.
    String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
    if (id != null && id.matches("\\d+")) {
      return db.delete(table(uri, null, null), "_id = ?", new String[] {id});
    }
    return db.delete(table(uri, null, null), selection, args);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return db.update(table(uri, values.keySet(), values), values, selection, args);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
