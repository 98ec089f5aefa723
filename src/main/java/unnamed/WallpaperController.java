/*
 * Draws a wallpaper bitmap onto a sized view, driven by view callbacks from ImageDisplayUtil and
 * fade callbacks from BitmapFader. The visible flag gates all drawing. The horizontal offset
 * follows scale changes only when offsetting is enabled and the bitmap is wider than the view.
 * Replacing a bitmap with fading enabled first fades the old one out, then fades in whatever
 * bitmap the source holds at that moment. Preview mode never loads and never offsets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class WallpaperController implements ImageDisplayUtil.ImageViewCallback, BitmapFader.BitmapFadeCallback {
    public final ImageDisplayUtil.SizedBitmapView surface;
    public final ImageDisplayUtil.BitmapLoader wallpaperSource;

    public final boolean preview;

    /**
     * Used as the offset factor only when offsetting is allowed; otherwise 0.5 is passed.
     */
    public float offset = 0.5F;

    public boolean visible;
    public boolean offsetEnabled;
    public boolean fadeEnabled;

    public BitmapFader fader = new BitmapFader(this);

    public WallpaperController(ImageDisplayUtil.SizedBitmapView surface, ImageDisplayUtil.BitmapLoader wallpaperSource, boolean preview) {
        this.surface = surface;
        this.wallpaperSource = wallpaperSource;
        this.preview = preview;
    }

    @Override
    public void onLoadStarted() {
        wallpaperSource.create();
    }

    @Override
    public void onLoadFinished() {
        // The surface is released only while visible and while the source is not loading.
        if (visible) {
            if (!wallpaperSource.isLoading()) {
                surface.release();
            }
        } else {
            AppLog.warn("WallpaperController", "drawPlaceholder called while not visible");
        }
    }

    @Override
    public void onStateChanged(boolean fadeEnabled, int fadeDuration) {
        this.fadeEnabled = fadeEnabled;
        fader.setDuration(fadeDuration);
    }

    @Override
    public void onBitmapsReady(Bitmap oldBitmap, Bitmap newBitmap, boolean showPlaceholder) {
        updateWallpaper(oldBitmap, newBitmap, showPlaceholder);
    }

    @Override
    public void onBusyChanged(boolean value) {
        offsetEnabled = value;
    }

    @Override
    public int getMode() {
        return surface.getHeight();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        surface.setSize(width, height);

        // A resize cancels any pending load. An already loaded bitmap is then redrawn at once at
        // full alpha; otherwise the code falls through to onLoadFinished.
        wallpaperSource.cancel();

        Bitmap wallpaper = wallpaperSource.getBitmap();
        if (wallpaper != null) {
            drawWallpaper(wallpaper, 255, true);
        } else {
            onLoadFinished();
        }
    }

    @Override
    public void onAlphaChanged(Bitmap wallpaper, int currentAlpha) {
        drawBitmap(wallpaper, currentAlpha);
    }

    @Override
    public void onFadeOutComplete() {
        AppLog.debug("WallpaperController", "fade out finished, fade in started");

        // The fade-in uses the source's bitmap at this moment, so a bitmap that arrived during the
        // fade-out is the one that appears.
        fader.fadeIn(wallpaperSource.getCurrentBitmap());
    }

    @Override
    public void onFadeInComplete() {
        AppLog.debug("WallpaperController", "fade in finished");
    }

    @Override
    public int getOrientation() {
        return surface.getWidth();
    }

    @Override
    public void attach(Context ctx) {
        if (preview) return;

        wallpaperSource.load(ctx, fader.isAnimating());
    }

    @Override
    public void onScaleChanged(float scale) {
        Bitmap wallpaper = wallpaperSource.getCurrentBitmap();
        // For example, scale 0.2 sets offset to 0.2. The redraw is skipped while fading, because
        // the fade frames draw through drawBitmap and pick up the new offset.
        if (wallpaper != null && offsetEnabled && wallpaper.getWidth() > surface.getWidth()) {
            offset = scale;
            if (!fader.isAnimating()) {
                showWallpaper(wallpaper);
            }
        }
    }

    public final void drawBitmap(Bitmap bitmap, int alpha) {
        drawWallpaper(bitmap, alpha, false);
    }

    public final void drawWallpaper(Bitmap bitmap, int alpha, boolean immediate) {
        if (!visible) {
            AppLog.warn("WallpaperController", "drawWallpaper called while not visible");
            return;
        }

        // Immediate draws compare twice the bitmap width with the surface width. With a 600-pixel
        // bitmap on a 1080-pixel surface, an immediate draw gives 1200, which allows the offset,
        // while a normal draw gives 600 and falls back to 0.5.
        int bitmapWidth = immediate ? (2 * bitmap.getWidth()) : bitmap.getWidth();

        boolean allowOffset = !preview && offsetEnabled && bitmapWidth >= surface.getWidth();

        float offsetFactor = allowOffset ? offset : 0.5F;
        surface.showBitmap(bitmap, alpha, offsetFactor, immediate);
    }

    @Override
    public void onDestroy() {
        wallpaperSource.reset();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The flag is set before resuming, and hiding also cancels any running fade, so no fade
        // frame draws while hidden.
        this.visible = visible;
        if (visible) {
            wallpaperSource.resume();
        } else {
            fader.cancel();
            wallpaperSource.pause();
        }
    }

    public final void showWallpaper(Bitmap bitmap) {
        updateWallpaper(null, bitmap, false);
    }

    public final void updateWallpaper(Bitmap oldBitmap, Bitmap newBitmap, boolean fadeIn) {
        if (newBitmap != null) {
            // There are four outcomes. A fade-out starts when an old bitmap exists, fading is
            // enabled and the flag is set. With no animation running, the new bitmap is drawn at
            // full alpha. During a fade-in, the fader's bitmap is swapped. During a fade-out
            // nothing is done here, since onFadeOutComplete fetches the current bitmap itself.
            if (oldBitmap != null && fadeEnabled && fadeIn) {
                AppLog.debug("WallpaperController", "fade out started");
                fader.fadeOut(oldBitmap);
            } else if (!fader.isAnimating()) {
                drawBitmap(newBitmap, 255);
            } else if (fader.isFadingIn()) {
                fader.setBitmap(newBitmap);
            }
        } else {
            // A null new bitmap is handled like a finished load with nothing to show.
            onLoadFinished();
        }
    }
}
