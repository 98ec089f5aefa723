/*
 * Checks the app's content provider against the active user's database: rows written straight into
 * media_items are read back through the content resolver by local id and by cloud id, and a
 * provider whose context has no external cache dir is asked whether a file outside the app's own
 * directories is public.
 */
package com.brirotix.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.brirotix.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceLocator;

@RunWith(AppTestRunner.class)
public class MMContentProviderTest {

  @Test
  public void servesTheActiveUsersMediaItemsByIdAndByCloudId() {
    SQLiteDatabase db = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase();
    for (long id : new long[] {7, 8}) {
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      // Each cloud id is the local id plus 100, so row 8 carries 108 and row 7 carries 107, which
      // are the values the queries below look up.
      row.put("media_item_cloud_id", 100 + id);
      db.insertOrThrow("media_items", null, row);
    }

    Cursor byId = RuntimeEnvironment.getApplication().getContentResolver()
        .query(Uri.parse("content://com.brirotix/media_items/8"), new String[] {"media_item_cloud_id"}, null, null, null);
    assertTrue(byId.moveToFirst());
    assertEquals(108, byId.getLong(0));
    // The id path yields only row 8, not both inserted rows.
    assertFalse(byId.moveToNext());

    Cursor byCloudId = RuntimeEnvironment.getApplication().getContentResolver()
        .query(Uri.parse("content://com.brirotix/media_items/cloud/107"), new String[] {"media_item_id"}, null, null, null);
    assertTrue(byCloudId.moveToFirst());
    assertEquals(7, byCloudId.getLong(0));
  }

  @Test
  public void aFileOutsideTheAppsDirsIsPublicWhileExternalStorageIsUnmounted() {
    MMContentProvider provider = new MMContentProvider();
    provider.attachInfo(new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public java.io.File getExternalCacheDir() {
        return null;
      }
    }, null);
    assertTrue(provider.isPublicFile(new java.io.File("/sdcard/DCIM/photo.jpg")));
  }
}
