package com.brirotix.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInUser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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
  public void opensOnTheChosenItemAndShowsPhotosWaitingForUploadAsTheClockMoves() throws Exception {
    // The loading spinner draws a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();
    for (long id : new long[] {7, 8, 9}) {
      File photo = new File(app.getFilesDir(), "IMG_000" + id + ".png");
      try (FileOutputStream out = new FileOutputStream(photo)) {
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      ContentValues row = new ContentValues();
      row.put("media_item_id", id);
      row.put("media_item_local_file_path", photo.getPath());
      // On the device (4, 8) and marked for upload (2), not uploaded yet (1).
      row.put("state", 14);
      db.insertOrThrow("media_items", null, row);
    }

    MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
        MediaViewerActivity.createHelper(app).setMediaItems(8, 7, 8, 9).i).setup().get();
    StandInUser.waitFor("the list's items", () -> viewer.getMediaResult() != null && viewer.getMediaResult().getItemCount() == 3);
    assertEquals(8, viewer.currentItemId);
    assertEquals(8L, (long) viewer.pagerFragment.getCurrentMediaItem().getId());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The frames that came with the clock laid the pager's pages out, each bound to its photo.
    assertEquals(3, viewer.pagerFragment.pager.getChildCount());
    assertEquals(8L, (long) viewer.pagerFragment.pagerAdapter.findMediaItemView(viewer.pagerFragment.pager, 8).getViewState().item.getId());
  }
}
