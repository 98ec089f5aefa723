package com.brirotix.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brirotix.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import unnamed.ServiceLocator;

@RunWith(AppTestRunner.class)
public class MediaViewerActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void opensOnTheChosenItemOfTheList() throws Exception {
    // The loading spinner draws a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();
    for (long id : new long[] {7, 8, 9}) {
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      db.insertOrThrow("media_items", null, row);
    }

    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(8, 7, 8, 9).i).setup().get();
    long deadline = System.currentTimeMillis() + 5000;
    while ((viewer.getMediaResult() == null || viewer.getMediaResult().getItemCount() < 3) && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }

    assertNotNull(viewer.getMediaResult());
    assertEquals(3, viewer.getMediaResult().getItemCount());
    assertEquals(8, viewer.currentItemId);
    assertEquals(8L, (long) viewer.pagerFragment.getCurrentMediaItem().getId());
  }
}
