/*
 * Holds top and bottom meme caption text and sizes, and projects them onto a MemeOverlay view
 * placed over a GPUImageView. Values from the constructor reach the screen only when attach
 * creates the overlay. After that, getState reads the live values back from the overlay rather
 * than from the fields. Listeners may be set before or after attach. activate and deactivate
 * forward to the overlay and do nothing before attach, and unregister empties the container.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.imageediting.tools.meme.MemeOverlay;
import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MemeOverlayEditor implements GpuImageBinder {
  /**
   * Default used by the field initializers; the constructor overwrites both sizes.
   */
  public static float defaultTextSize = .1f;

  public MemeOverlay.Listener topListener;
  public MemeOverlay.Listener bottomListener;
  public MemeOverlay overlay;
  public FrameLayout container;

  public String topText;
  public String bottomText;
  public float topTextSize = defaultTextSize;
  public float bottomTextSize = defaultTextSize;

  public MemeOverlayEditor(String topText, float topTextSize, String bottomText, float bottomTextSize) {
    this.topText = topText;
    this.bottomText = bottomText;
    this.topTextSize = topTextSize;
    this.bottomTextSize = bottomTextSize;
  }

  @Override
  public Dispatchable getState() {
    // Stays null until attach has created the overlay.
    MemeOverlayState state = null;
    if (overlay != null) {
      state = new MemeOverlayState(overlay.getTopText(), overlay.getBottomText(), overlay.getTopTextSize(), overlay.getBottomTextSize());
    }

    return state;
  }

  @Override
  public void saveState(Bundle b) {}

  @Override
  public void restoreState(Bundle b) {}

  @Override
  public void attach(GPUImageView view, FrameLayout container) {
    this.container = container;

    overlay = new MemeOverlay(container.getContext());
    android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
    container.addView(overlay, params);

    // The overlay receives the rectangle that ImageFitUtils computes for the filtered bitmap
    // fitted into the view, rather than the view's full bounds.
    overlay.setBitmapRect(ImageFitUtils.getFitBounds(view.getGPUImage().getBitmapWithFilterApplied(), view));
    overlay.setListeners(topListener, bottomListener);
    // A null caption leaves the overlay's own text untouched, while both sizes are applied in
    // every case.
    if (topText != null) {
      overlay.setTopText(topText);
    }
    if (bottomText != null) {
      overlay.setBottomText(bottomText);
    }
    overlay.setTopTextSize(topTextSize);
    overlay.setBottomTextSize(bottomTextSize);
  }

  public void setListeners(MemeOverlay.Listener topListener, MemeOverlay.Listener bottomListener) {
    this.topListener = topListener;
    this.bottomListener = bottomListener;

    // The fields keep the listeners for a later attach, and an existing overlay is updated at
    // once.
    if (overlay != null) {
      overlay.setListeners(topListener, bottomListener);
    }
  }

  @Override
  public void unregister() {
    if (container != null) {
      // Removes every child of the container, not only the overlay, and the overlay field keeps
      // its reference.
      container.removeAllViews();
    }
  }

  public void activate() {
    if (overlay != null) {
      overlay.activate();
    }
  }

  public void deactivate() {
    if (overlay != null) {
      overlay.deactivate();
    }
  }
}
