/*
 * Animates a sprite sheet as a Drawable. The sheet is cut into equal frames, rows by columns,
 * numbered row by row. Each draw picks the current frame, copies it into a rectangle at the origin
 * and, while animating, schedules a redraw. A frame stays on screen for its own entry in
 * frameDurations, and the animation wraps back to frame 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;

public class FrameAnimationDrawable
        extends Drawable
        implements Animatable {

    public int currentFrame = 0;

    /**
     * One duration per frame in milliseconds; its length sets the frame count.
     */
    public long[] frameDurations;
    public float frameWidth, frameHeight;
    public boolean animating;
    public Bitmap bitmap;
    public int columns;

    public float frameX, frameY;
    public long startTimeMs;
    public RectF destRect;

    public FrameAnimationDrawable(
            Context context, int spriteSheetRes,
            long[] frameDurations, int rows, int columns) {
        this.frameDurations = frameDurations;
        this.columns = columns;

        loadBitmap(context, spriteSheetRes);
        computeFrameSize(rows, columns);
    }

    /**
     * Throws IllegalStateException when TintedDrawables returns no bitmap, so a bad resource fails
     * at construction.
     */
    public final void loadBitmap(Context context, int spriteSheetRes) {
        bitmap = TintedDrawables.getBitmap(context, spriteSheetRes);

        if (bitmap == null) {
            throw new IllegalStateException(
                    "unable to load drawable: 0x" + Integer.toHexString(spriteSheetRes));
        }
    }

    /**
     * A 400 by 200 sheet with 2 rows and 4 columns gives 100 by 100 frames, and destRect becomes
     * 0,0 to 100,100.
     */
    public final void computeFrameSize(int rows, int columns) {
        frameHeight = (float) bitmap.getHeight() / rows;
        frameWidth = (float) bitmap.getWidth() / columns;

        destRect = new RectF(0f, 0f, frameWidth, frameHeight);
    }

    public final void scheduleNextFrame(long time) {
        if (!animating) {
            return;
        }

        scheduleSelf(this::invalidateSelf, time);
    }

    /**
     * Advances at most one frame per call, and only while animating, once now passes startTimeMs
     * plus the current frame's duration.
     */
    public final void updateFrame(long now) {
        long frameDuration = frameDurations[currentFrame];
        if (animating && now > startTimeMs + frameDuration) {
            startTimeMs = now;
            currentFrame++;

            if (currentFrame >= frameDurations.length) {
                currentFrame = 0;
            }
        }

        // With 4 columns, frame 5 sits at column 1, row 1, so frameX is one frameWidth and frameY
        // is one frameHeight.
        int xSheet = currentFrame % columns;
        int ySheet = currentFrame / columns;

        frameX = xSheet * frameWidth;
        frameY = ySheet * frameHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // While stopped, each draw resets startTimeMs to now, and updateFrame leaves the frame
        // unchanged.
        if (!animating) {
            startTimeMs = currentTime;
        }
        updateFrame(currentTime);
        // Rounds the float frame bounds to whole pixels for the source rectangle.
        Rect source = new Rect(
                Math.round(frameX), Math.round(frameY),
                Math.round(frameX + frameWidth),
                Math.round(frameY + frameHeight));
        canvas.drawBitmap(bitmap, source, destRect, null);
        scheduleNextFrame(frameDurations[currentFrame]);
    }

    @Override
    public void setAlpha(int alpha) {
        // stub
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // stub
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Truncates the float frame height; getIntrinsicWidth does the same for the width.
     */
    @Override
    public int getIntrinsicHeight() {
        return (int) frameHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) frameWidth;
    }

    @Override
    public boolean isRunning() {
        return animating;
    }

    @Override
    public void start() {
        animating = true;
        // The draw this triggers is what starts the frame loop.
        invalidateSelf();
    }

    @Override
    public void stop() {
        animating = false;
    }
}
