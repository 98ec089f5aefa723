package com.brirotix.imageediting;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.touch;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceScanner;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.EditorPanelFragment;
import unnamed.FilterFragment;
import unnamed.MediaPagerFragment;
import unnamed.OrientationFragment;
import unnamed.RotationState;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceScanner.class)
public class ImageEditingActivityTest extends StandInServerFixture {
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void deviceWithOpenGlEs2() {
    ConfigurationInfo gl = new ConfigurationInfo();
    gl.reqGlEsVersion = 0x20000;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
  }

  /** A photo 40 wide and 20 high at the file: red on the left, blue on the right. */
  private String writeSource(File source) throws IOException {
    Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 40; x++) {
      for (int y = 0; y < 20; y++) {
        bitmap.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
      }
    }
    try (FileOutputStream out = new FileOutputStream(source)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return source.getAbsolutePath();
  }

  private ImageEditingActivity startEditor() throws IOException {
    String source = writeSource(new File(app.getCacheDir(), "photo.png"));
    ImageEditingActivity.Builder builder = new ImageEditingActivity.Builder(null);
    assertTrue(builder.writeOutputFile(source));
    builder.params.setSourcePath(source);
    Intent intent = new Intent(app, ImageEditingActivity.class).putExtra("EXTRA_BUILDER", builder.params.getExtras());
    ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    return editor;
  }

  /** Taps the view that shows the text, or the menu row that holds it. */
  private static void tap(ImageEditingActivity editor, String text) {
    ArrayList<View> found = new ArrayList<>();
    editor.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    View view = found.get(0);
    (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The phone's photo, opened from home in the viewer, is edited from its More menu, and its edited copy comes back as the viewer's item. */
  @Test
  public void aPhotoTurnedFromTheViewerIsSavedAndComesBackToTheViewer() throws Exception {
    String photo = writeSource(new File(DevicePhotoUploadTest.onDevice(app), "IMG_0001.png"));
    MediaScannerConnection.scanFile(app, new String[] {photo}, null, null);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("edit@example.com", "secret1");
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("edit@example.com");
    MediaViewerActivityTest.tapMoreAction(pager, R.id.action_edit_photo);
    Intent[] started = new Intent[1];
    waitInViewer("the editor", () -> (started[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    // The editor's screens are laid out frame by frame, which the viewer paused for its spinner.
    ShadowChoreographer.setPaused(false);
    ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, started[0]).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // Orientation, rotate right, accept; then accept on the editor's menu saves.
    tap(editor, "Orientation");
    editor.findViewById(R.id.transform_right_rotate).performClick();
    tap(editor, "Accept");
    // The save runs in the test's thread.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    tap(editor, "Accept");

    assertTrue(editor.isFinishing());
    Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getResultIntent().getStringExtra("extraOutputPath"));
    assertEquals(20, saved.getWidth());
    assertEquals(40, saved.getHeight());
    // Turned clockwise, the red left half is on top.
    assertTrue(Color.red(saved.getPixel(10, 5)) > 200 && Color.blue(saved.getPixel(10, 5)) < 60);
    assertTrue(Color.blue(saved.getPixel(10, 35)) > 200 && Color.red(saved.getPixel(10, 35)) < 60);

    // The editor's answer reaches the viewer, which shows the edited copy once it is in the library.
    ShadowChoreographer.setPaused(true);
    shadowOf(pager.getActivity()).receiveResult(started[0], Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    String edited = new File(shadowOf(editor).getResultIntent().getStringExtra("extraOutputPath")).getName();
    waitInViewer("the edited photo in the viewer", () -> edited.equals(pager.getCurrentMediaItem().getFileName()));
  }

  @Test
  public void backOnAToolDropsItsEditAndReturnsToTheMenu() throws Exception {
    ImageEditingActivity editor = startEditor();
    // The photo takes its pane, with the tools' overlay over all of it.
    View photo = editor.mainFragment.gpuImageView;
    assertTrue(photo.getHeight() > 0);
    assertEquals(editor.mainFragment.getView().getHeight(), photo.getHeight());
    assertEquals(photo.getHeight(), editor.mainFragment.overlayLayout.getHeight());

    // The orientation tool's flips lie in the menu's pane, in the window, and a touch flips.
    tap(editor, "Orientation");
    for (int flip : new int[] {R.id.transform_horizontal_flip, R.id.transform_vertical_flip}) {
      Rect shown = new Rect();
      View button = editor.findViewById(flip);
      assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight());
      touch(editor, button);
    }
    RotationState turned = ((OrientationFragment) editor.menuFragment.childRoute).controller;
    assertEquals(180, turned.getRotation());

    // The tool's back arrow, then the system Back, each close the turned orientation screen.
    editor.findViewById(R.id.transform_right_rotate).performClick();
    editor.findViewById(R.id.action_bar_nav_icon).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(editor.menuFragment.childRoute instanceof EditorPanelFragment);
    assertNull(editor.pendingEdit);
    tap(editor, "Orientation");
    editor.findViewById(R.id.transform_right_rotate).performClick();
    editor.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(editor.menuFragment.childRoute instanceof EditorPanelFragment);
    assertNull(editor.pendingEdit);
    assertFalse(editor.hasEdits());
    assertFalse(editor.isFinishing());
    // Back on the menu, with nothing edited, leaves the editor.
    editor.onBackPressed();
    assertTrue(editor.isFinishing());
  }

  /** A turn or flip made while no photo is attached is kept, to be shown once one is. */
  @Test
  public void aTurnWithNoPhotoAttachedIsKept() {
    RotationState state = new RotationState(0, false, false);
    state.rotateRight();
    state.toggleFlipVertical();
    assertEquals(90, state.getRotation());
    assertTrue(state.isFlipVertical());
  }

  @Test
  public void aFilterToolOpensWithItsTitleAndAccept() throws Exception {
    ImageEditingActivity editor = startEditor();
    RecyclerView menu = editor.findViewById(R.id.image_editing_recycler);
    menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();

    tap(editor, "Vignette");

    assertTrue(editor.menuFragment.childRoute instanceof FilterFragment);
    ArrayList<View> title = new ArrayList<>();
    editor.findViewById(R.id.action_bar).findViewsWithText(title, "Vignette", View.FIND_VIEWS_WITH_TEXT);
    editor.findViewById(R.id.action_bar).findViewsWithText(title, "Accept", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(2, title.size());
  }

  @Test
  public void anEditAfterUndoingAnOpenFilterStaysInTheHistory() throws Exception {
    ImageEditingActivity editor = startEditor();
    // A filter tool opens a composite edit; undo takes it off the history.
    editor.ensureCompositeEdit();
    assertTrue(editor.undo());

    tap(editor, "Orientation");
    editor.findViewById(R.id.transform_right_rotate).performClick();
    tap(editor, "Accept");

    assertTrue(editor.hasEdits());
  }
}
