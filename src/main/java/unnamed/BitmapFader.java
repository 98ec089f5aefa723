/*
 * Fades a bitmap's alpha between 0 and 255 with one shared ValueAnimator and reports each step to
 * a callback. fadeIn and fadeOut set their flag, start the animator and post a finisher on a
 * Handler after the animator's duration; that finisher, not the animator's end event, clears the
 * flag and signals completion. Alpha updates reach the callback only while a flag is set, so
 * cancel() silences them by clearing both flags, removing pending finishers and cancelling the
 * animator. The Handler is bound to the looper of the constructing thread, so the object must be
 * built on a thread that has one.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class BitmapFader {
    public Bitmap bitmap;
    public BitmapFadeCallback callback;
    public final ValueAnimator animator = ValueAnimator.ofInt();
    public final Handler handler = new Handler(Looper.myLooper());
    public boolean fadingIn = false;
    public boolean fadingOut = false;
    /**
     * Kept as fields so cancel() can remove exactly these instances from the handler.
     */
    public Runnable fadeInFinisher = () -> {
        onFadeInFinished();
    };
    public Runnable fadeOutFinisher = () -> {
        onFadeOutFinished();
    };

    public interface BitmapFadeCallback {
        void onAlphaChanged(Bitmap bitmap, int alpha);

        void onFadeOutComplete();

        void onFadeInComplete();
    }

    private void onFadeInFinished() {
        this.fadingIn = false;
        BitmapFadeCallback callback = this.callback;
        if (callback != null) {
            // Forces a final alpha of 255, because animator updates arriving after fadingIn was
            // cleared are ignored and the last one may not have been delivered.
            callback.onAlphaChanged(this.bitmap, 255);
            this.callback.onFadeInComplete();
        }
    }

    private void onFadeOutFinished() {
        this.fadingOut = false;
        BitmapFadeCallback callback = this.callback;
        if (callback != null) {
            callback.onFadeOutComplete();
        }
    }

    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (this.bitmap != null && this.callback != null && isAnimating()) {
            // The cast to Integer holds because the animator was created with ofInt.
            this.callback.onAlphaChanged(this.bitmap, (Integer) valueAnimator.getAnimatedValue());
        }
    }

    public BitmapFader(BitmapFadeCallback bitmapFadeCallback) {
        this.animator.addUpdateListener(valueAnimator -> {
            onAnimationUpdate(valueAnimator);
        });
        this.callback = bitmapFadeCallback;
    }

    public void cancel() {
        if (isAnimating()) {
            this.fadingIn = false;
            this.fadingOut = false;
            this.handler.removeCallbacks(this.fadeOutFinisher);
            this.handler.removeCallbacks(this.fadeInFinisher);
            this.animator.cancel();
        }
    }

    public boolean isFadingIn() {
        return this.fadingIn;
    }

    public boolean isAnimating() {
        return this.fadingIn || this.fadingOut;
    }

    /**
     * The finisher delay is read from the animator when a fade starts, so this affects the next
     * fadeIn or fadeOut.
     */
    public void setDuration(int duration) {
        this.animator.setDuration(duration);
    }

    /**
     * Does not stop a running fade, so a fade-out's posted finisher stays queued; call cancel()
     * first when switching direction.
     */
    public void fadeIn(Bitmap bitmap) {
        this.fadingIn = true;
        this.bitmap = bitmap;
        this.animator.setIntValues(0, 255);
        this.animator.start();
        this.handler.postDelayed(this.fadeInFinisher, this.animator.getDuration());
    }

    public void fadeOut(Bitmap bitmap) {
        this.fadingOut = true;
        this.bitmap = bitmap;
        this.animator.setIntValues(255, 0);
        this.animator.start();
        this.handler.postDelayed(this.fadeOutFinisher, this.animator.getDuration());
    }

    /**
     * Changes the bitmap given to later alpha updates without restarting the animation.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
