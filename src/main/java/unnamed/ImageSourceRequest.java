/*
 * Carries one image load from creation to delivery. The constructor stamps a sequence id and state
 * 1. onDecoded records the decoded size, then resizes and optionally blurs the bitmap, sets state
 * 3 or 4 and posts the result to the main thread. There the listener receives it unless the
 * request was cancelled, in which case the holder is released. Errors take the same posted path
 * after setting state 5. A runnable stored with setPendingRunnable waits until a target size
 * exists, then is enqueued once on the ActionQueue.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.brirotix.BriroTixApplication;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ImageSourceRequest implements Comparable<ImageSourceRequest> {
    /**
     * Shared by every request, so sequence ids rise in creation order, the first being 1.
     */
    public static final AtomicInteger idGenerator = new AtomicInteger();
    public final ImageOrigin source;
    public final AtomicReference<TargetSize> targetSize = new AtomicReference<>();
    public final ImageSourceRequest.Listener listener;
    public final boolean skipMemoryCache;
    public final boolean keepAspectRatio;
    /**
     * Holds at most one waiting runnable; executePending takes it with getAndSet(null), so it is
     * enqueued only once even when both setters call executePending.
     */
    public final AtomicReference<Runnable> pendingRunnable = new AtomicReference<>();
    /**
     * Only read when a result or error is delivered, so cancel does not stop work already running.
     */
    public AtomicBoolean cancelled = new AtomicBoolean(false);
    public int priority;
    public int sequenceId;
    /**
     * Set to 1 at construction, 3 or 4 in onDecoded and 5 on error.
     */
    public int state;
    /**
     * Size of the decoded bitmap before any resize or blur; zero until onDecoded sees a bitmap.
     */
    public int height;
    public int width;

    public ImageSourceRequest(ImageOrigin source, Listener listener, boolean skipMemoryCache,
                         boolean keepAspectRatio, TargetSize targetSize, int priority) {
        this.source = source;
        this.listener = listener;
        this.skipMemoryCache = skipMemoryCache;
        this.keepAspectRatio = keepAspectRatio;
        this.targetSize.set(targetSize);
        this.priority = priority;
        sequenceId = idGenerator.incrementAndGet();
        setState(1);
    }

    public boolean isKeepAspectRatio() {
        return keepAspectRatio;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public ImageOrigin getSource() {
        return source;
    }

    public int getPriority() {
        return priority;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public int getState() {
        return state;
    }

    public BitmapResult.Builder newBuilder() {
        return new BitmapResult.Builder(this);
    }

    public void fail(int errorType) {
        dispatchError(new FailedRequestInfo(this, errorType));
    }

    public void dispatchError(final FailedRequestInfo error) {
        // The state changes at once on the calling thread, before the listener is reached on the
        // main thread.
        setState(5);
        MainThreadScheduler.getInstance().post(() -> {
            deliverError(error);
        });
    }

    public void dispatchResult(final BitmapResult result) {
        MainThreadScheduler.getInstance().post(() -> {
            deliverResult(result);
        });
    }

    public void cancel() {
        cancelled.set(true);
    }
    public TargetSize getTargetSize() {
        return targetSize.get();
    }

    /**
     * The size is taken from the raw bitmap before resizing, and blur runs on the resized holder;
     * the target size must be set here because its blur radius is read without a null check.
     */
    public void onDecoded(BitmapHolder holder) {
        Bitmap bmp = holder.getBitmap();
        if (bmp != null) {
            width = bmp.getWidth();
            height = bmp.getHeight();
        }
        holder = resizeIfNeeded(holder);
        TargetSize tSize = targetSize.get();
        if (tSize.getBlurRadius() > 0) {
            holder = applyBlur(holder, tSize.getBlurRadius());
        }
        // Origin 2 leads to state 3, any other origin to state 4.
        if (holder.getOrigin() == 2) {
            setState(3);
        } else {
            setState(4);
        }
        dispatchResult(newBuilder().setHolder(holder).build());
    }

    /**
     * Builds a new ARGB_8888 bitmap of the target size in pixels divided by density, draws the
     * source scaled so its width fills that width less a border of blurRadius on each side, then
     * blurs it in place. For example, target 300×300 at density 2 gives 150×150; with radius 10
     * and a 400-wide source, scale is 130/400 = 0.325, drawn from (10,10). Height follows the same
     * scale and is clipped by the canvas.
     */
    public final BitmapHolder applyBlur(BitmapHolder holder, int blurRadius) {
        if (holder.getBitmap() == null) {
            return holder;
        }
        TargetSize targetSize = this.targetSize.get();
        DisplayMetrics metrics = BriroTixApplication.getInstance().getResources().getDisplayMetrics();
        int w = (int) (targetSize.getWidth() / metrics.density);
        int h = (int) (targetSize.getHeight() / metrics.density);

        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap src = holder.getBitmap();

        float scale = (float) (w - blurRadius * 2) / src.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(blurRadius, blurRadius);

        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, matrix, null);
        StackBlur.blurArgb(dst, blurRadius);
        return new BitmapHolder(holder.getOrigin(), dst);
    }

    public ImageSourceRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    private void deliverError(FailedRequestInfo error) {
        // A cancelled request's error is dropped.
        if (!cancelled.get()) {
            listener.onError(error);
        }
    }

    /**
     * No listener takes a cancelled result, so its holder is released here.
     */
    private void deliverResult(BitmapResult result) {
        if (!cancelled.get()) {
            listener.onSuccess(result);
        } else {
            result.getHolder().release();
        }
    }

    @Override
    public int compareTo(ImageSourceRequest other) {
        // Only priority is compared; equal priorities compare as equal whatever their sequence
        // ids.
        return PrimitiveArrayUtils.compare(priority, other.priority);
    }

    /**
     * Returns the holder unchanged when it has no bitmap, when there is no source, or for origins
     * 1 and 2.
     */
    public final BitmapHolder resizeIfNeeded(BitmapHolder holder) {
        Bitmap bmp = holder.getBitmap();
        if (bmp != null) {
            if (this.source == null || this.targetSize == null) {
                return holder;
            }

            if ((holder.getOrigin() == 2 ||
                    holder.getOrigin() == 1)) {
                return holder;
            }

            TargetSize tSize = this.targetSize.get();
            Bitmap.Config bmpConfig = bmp.getConfig();
            // A null config becomes ARGB_8888; RGB_565 and ALPHA_8 are kept, and every other
            // config becomes ARGB_8888.
            if (bmpConfig == null) {
                bmpConfig = Bitmap.Config.ARGB_8888;
            } else if (bmpConfig != Bitmap.Config.RGB_565 &&
                    bmpConfig != Bitmap.Config.ALPHA_8) {
                bmpConfig = Bitmap.Config.ARGB_8888;
            }

            // With keepAspectRatio the bitmap is always redrawn; otherwise only when downscaling
            // is allowed and its area exceeds 1.3 times the target's. For target 800×800 that
            // threshold is 832,000: a 1000×1000 input is redrawn, 900×900 (810,000) is not.
            boolean handle = isKeepAspectRatio();
            if (!handle) {
                int squareInputImage = bmp.getWidth() * bmp.getHeight();
                int squareDestImage = tSize.getWidth() * tSize.getHeight();
                handle = tSize.isDownscaleAllowed() &&
                        squareInputImage > squareDestImage * (1.3);
            }

            if (handle) {
                int reqWidth, reqHeight;
                // Height is fixed to the target and width follows the image's ratio, never below
                // the target width. A 2000×1000 bitmap with target 500×400 gives 800×400.
                if (isKeepAspectRatio()) {
                    reqHeight = tSize.getHeight();
                    float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();
                    reqWidth = Math.round(reqHeight * ratio);
                    reqWidth = Math.max(tSize.getWidth(), reqWidth);
                } else {
                    reqWidth = tSize.getWidth();
                    reqHeight = tSize.getHeight();
                }

                float scaleW = (float) reqWidth / bmp.getWidth();
                float scaleH = (float) reqHeight / bmp.getHeight();
                float scale;
                // The smaller scale fits the whole image inside the target; the larger fills it
                // and crops the overflow. In the 2000×1000 example both are 0.4.
                if (tSize.isAspectFit()) {
                    scale = Math.min(scaleW, scaleH);
                } else {
                    scale = Math.max(scaleW, scaleH);
                }

                // Never upscale: shrink the target instead
                if (!isKeepAspectRatio() && scale > 1.0) {
                    // For a 4000×100 bitmap, target 500×500, filling: scales are 0.125 and 5, so 5
                    // is chosen, and the target shrinks to 100×100 at scale 1.
                    reqWidth = (int) ((float) reqWidth / scale);
                    reqHeight = (int) ((float) reqHeight / scale);
                    scale = 1;
                }

                // Truncation can reach zero, and createBitmap needs positive sizes.
                reqWidth = Math.max(1, reqWidth);
                reqHeight = Math.max(1, reqHeight);

                Bitmap dst = Bitmap.createBitmap(reqWidth, reqHeight, bmpConfig);
                Canvas canvas = new Canvas(dst);
                Matrix m = new Matrix();
                m.postScale(scale, scale);
                // Centres the scaled image; a negative offset crops equal amounts from both sides,
                // as with −1950 for the 4000-wide image into 100.
                m.postTranslate((reqWidth - bmp.getWidth() * scale) / 2f,
                        (reqHeight - bmp.getHeight() * scale) / 2F);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bmp, m, paint);

                AppLog.debug("ICRequest", "key=%s scaled bitmap from %d×%d to %d×%d scale=%.2f aspectFit=%s",
                        getKey(), bmp.getWidth(), bmp.getHeight(),
                        dst.getWidth(), dst.getHeight(), scale, tSize.isAspectFit()
                );

                holder = new BitmapHolder(holder.getOrigin(), dst);
            }
        }
        return holder;
    }

    /**
     * null when the request has no source.
     */
    public final String getKey() {
        return (source != null)
                ? source.getKey().toString()
                : null;
    }

    /**
     * Calls the listener directly on the current thread, with no cancel check and no state change.
     */
    public void deliverCachedResult(BitmapHolder holder) {
        listener.onSuccess(newBuilder().setHolder(holder).build());
    }

    /**
     * Replaces any runnable not yet enqueued; it is enqueued at once if a target size is already
     * known.
     */
    public void setPendingRunnable(Runnable pendingRunnable) {
        this.pendingRunnable.set(pendingRunnable);
        executePending(ActionQueue.getInstance());
    }

    public void setTargetSize(TargetSize targetSize) {
        // A size with a non-positive side is ignored, leaving the previous size and any waiting
        // runnable as they were.
        if (targetSize.getWidth() > 0 && targetSize.getHeight() > 0) {
            this.targetSize.set(targetSize);
            executePending(ActionQueue.getInstance());
        }
    }

    /**
     * The transformation's output is cast to Bitmap and the metadata is carried over.
     */
    public TransformedImage applyTransformation(TransformedImage img) {
        BitmapTransformation transformation = source.getTransformation();
        if (transformation != null) {
            Bitmap bmp = img.getBitmap();
            bmp = (Bitmap) transformation.apply(bmp);
            img = new TransformedImage(bmp, img.getMetadata());
        }
        return img;
    }

    public void executePending(ActionQueue actionQueue) {
        if (getTargetSize() != null) {
            Runnable pendingRunnable = this.pendingRunnable.getAndSet(null);
            if (pendingRunnable != null) {
                actionQueue.enqueue(pendingRunnable);
            }
        }
    }

    @Override
    public String toString() {
        return "ICRequest{" +
                "key=" + getKey() +
                ", priority=" + priority +
                ", state=" + state +
                '}';
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public interface Listener {
        void onError(FailedRequestInfo error);

        void onSuccess(BitmapResult info);
    }

    /**
     * Defaults are priority 0, no aspect keeping, memory cache used and a null target size; a
     * pending runnable waits until a size is set.
     */
    public static class Builder {
        public final ImageOrigin source;
        public final Listener listener;
        public TargetSize targetSize;
        public int priority;
        public boolean keepAspectRatio;
        public boolean skipMemoryCache = false;

        public Builder(ImageOrigin source, Listener listener) {
            this.source = source;
            this.listener = listener;
        }

        public ImageSourceRequest build() {
            return new ImageSourceRequest(source, listener, skipMemoryCache, keepAspectRatio, targetSize, priority);
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTargetSize(TargetSize targetSize) {
            this.targetSize = targetSize;
            return this;
        }

        public Builder setKeepAspectRatio(boolean keepAspectRatio) {
            this.keepAspectRatio = keepAspectRatio;
            return this;
        }
    }
}
