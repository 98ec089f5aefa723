/*
 * Runs the app's live wallpaper. Each engine creates a surface, a model that loads images and a
 * controller. The controller is registered as the model's callback and then receives the engine's
 * lifecycle, size, offset and visibility events. Preview engines send a wallpaper route request,
 * while real ones report wallpaper properties, both on creation and shortly after the surface is
 * destroyed. A double tap passes the engine's context to the controller through its attach method.
 */
package com.brirotix.wallpaper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import unnamed.ActionRequest;
import unnamed.AppLog;
import unnamed.BackgroundHandler;
import unnamed.CommonProperties;
import unnamed.ImageDisplayUtil;
import unnamed.PageTarget;
import unnamed.UiActions;
import unnamed.WallpaperController;
import unnamed.WallpaperModel;
import unnamed.WallpaperPreferences;
import unnamed.WallpaperSurface;

public class WallpaperService extends android.service.wallpaper.WallpaperService {

  @Override
  public Engine onCreateEngine() {
    // The system may ask for several engines, for example a preview and the live one; each gets
    // its own renderer.
    return new WallpaperEngine();
  }

  public class WallpaperEngine extends Engine {
    /**
     * Read when the engine is constructed, so the detector and every later call share this
     * context.
     */
    public final Context context = getBaseContext();

    public ImageDisplayUtil.ImageViewCallback renderer;
    public GestureDetector gestureDetector = new GestureDetector(context, new GestureListener());

    public WallpaperEngine() {
    }

    /**
     * Used only by the delayed task posted from onSurfaceDestroyed.
     */
    private void refreshWallpaper() {
      CommonProperties.reportWallpaperProperties(context);
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
      super.onCreate(holder);
      setTouchEventsEnabled(true);

      AppLog.debug("WallpaperService", "onCreate");

      WallpaperSurface container = new WallpaperSurface(context, holder, isPreview());
      ImageDisplayUtil.BitmapLoader loader = new WallpaperModel(context, new WallpaperPreferences(context), isPreview());
      renderer = new WallpaperController(container, loader, isPreview());
      // Wiring must precede onLoadStarted below, so loads started from here reach the renderer.
      loader.setCallback(renderer);

      if (isPreview()) {
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.wallpaper())).send();
      } else {
        CommonProperties.reportWallpaperProperties(context);
      }

      renderer.onLoadStarted();
    }

    @Override
    public void onOffsetsChanged(float x, float y, float xStep, float yStep, int xPx, int yPx) {
      super.onOffsetsChanged(x, y, xStep, yStep, xPx, yPx);

      // Only the horizontal offset x is forwarded; vertical offsets and steps are ignored.
      renderer.onScaleChanged(x);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);

      AppLog.debug("WallpaperService", "onSurfaceChanged: %s*%s", width, height);

      renderer.onSizeChanged(width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);

      AppLog.debug("WallpaperService", "onSurfaceDestroyed");

      renderer.onDestroy();

      // Reports the properties 500 ms after teardown through the background handler, not on this
      // thread.
      BackgroundHandler.getInstance().postDelayed(() -> refreshWallpaper(), 500);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
      super.onTouchEvent(event);
      // The base handler runs first, then the detector; only double taps are acted on.
      gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      AppLog.debug("WallpaperService", "onVisibilityChanged = %s", visible);
      // The base engine's handler is not called; only the renderer is told.
      renderer.onVisibilityChanged(visible);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // Returns true to mark the double tap as handled.
        renderer.attach(context);
        return true;
      }
    }
  }
}
