package com.brirotix.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.sync.ActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.DialogBuilder;
import unnamed.MediaItem5;
import unnamed.ServiceLocator;
import unnamed.WallpaperService;

@RunWith(AppTestRunner.class)
public class WallpaperSourcesTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();

  private int state(long id) {
    try (Cursor cursor = db.rawQuery("SELECT state FROM media_items WHERE media_item_id = ?", new String[] {String.valueOf(id)})) {
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
  }

  /** Runs the actions that the app started ActionService with, as its worker thread would. */
  private void runActions() {
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      if (ActionService.class.getName().equals(intent.getComponent().getClassName())) {
        Robolectric.buildService(ActionService.class, intent).create().get().onHandleIntent(intent);
      }
    }
  }

  @Test
  public void anItemSetAsLiveWallpaperIsTheWallpapersNextImage() throws Exception {
    for (long id : new long[] {3, 4}) {
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      row.put("state", 0);
      db.insertOrThrow("media_items", null, row);
    }

    // What the viewer's "set as live wallpaper" sends for its current item.
    new DialogBuilder().setType(2).setIds(4).setEnabled(true).create().start(app);
    runActions();
    long deadline = System.currentTimeMillis() + 5000;
    while ((state(4) & 2048) == 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }

    assertEquals(2048, state(4) & 2048);
    assertEquals(0, state(3) & 2048);
    MediaItem5 next = WallpaperService.nextItem();
    assertEquals(4L, (long) next.getId());

    // Taken off the wallpaper again, the item loses its source flag.
    new DialogBuilder().setType(2).setIds(4).setEnabled(false).start(app);
    runActions();
    deadline = System.currentTimeMillis() + 5000;
    while ((state(4) & 2048) != 0 && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    assertTrue((state(4) & 2048) == 0);
  }
}
