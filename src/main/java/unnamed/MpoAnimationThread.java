/*
 * Runs a background loop that asks an MpoImageView for its next frame index, gets that bitmap from
 * a FrameSource on this thread, and posts it to the main thread for display. The view is held
 * weakly, so the loop ends once the view has been collected. A frame index of Integer.MIN_VALUE
 * makes the thread wait on the shared static frameLock until it is notified, or until it is
 * interrupted, which ends the thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.brirotix.mpo.MpoImageView;

import java.lang.ref.WeakReference;

public class MpoAnimationThread extends Thread {
    public static final Object frameLock = new Object();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WeakReference<MpoImageView> viewRef;
    public final FrameSource frameSource;

    public MpoAnimationThread(MpoImageView view, FrameSource frameSource) {
        super();
        this.viewRef = new WeakReference<>(view);
        this.frameSource = frameSource;
    }

    public final void showFrame(final int frameIndex) {
        // The bitmap is fetched off the main thread. Only setting it and invalidating run on the
        // main looper, and the view is checked again there because it may be gone by then.
        final Bitmap frameBitmap = this.frameSource.getFrame(frameIndex);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MpoImageView view = (MpoImageView) MpoAnimationThread.this.viewRef.get();
                if (view != null) {
                    view.setCurrentFrameIndex(frameBitmap);
                    view.invalidate();
                }
            }
        });
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            MpoImageView view = (MpoImageView) this.viewRef.get();
            if (view != null) {
                int frameIndex = view.getNextFrameIndex();
                if (frameIndex == Integer.MIN_VALUE) {
                    synchronized (frameLock) {
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                } else {
                    showFrame(frameIndex);
                }
            } else {
                return;
            }
        }
    }
}
