/*
 * Smooths video frame release times and aligns them to the display's vsync. start registers with a
 * shared VsyncThread, whose Choreographer callback records a recent vsync timestamp, and on API
 * 17+ it also listens for changes to the default display so the frame period is sampled again.
 * getAdjustedReleaseTime anchors presentation and release clocks at a sync point, predicts later
 * frames from their average spacing, and resyncs when they drift too far. It then snaps the result
 * to the nearest vsync minus 80% of a frame. Without a window manager no thread or listener
 * exists, and times are smoothed but never snapped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

public final class FrameReleaseHelper {

    public final DisplayRefreshListener displayListener;
    public final VsyncThread vsyncThread;
    public final WindowManager windowManager;

    /**
     * isSynced, lastSyncTimeNs and lastFrameOffset form the anchor pair of presentation and
     * release time; matchCount counts distinct frames since then.
     */
    public boolean isSynced;
    public long matchCount;
    public long lastFrameOffset;
    /**
     * Both hold the unset marker until updateRefreshRate reads a display; while frameDurationNs is
     * unset no vsync snapping happens.
     */
    public long frameDurationNs;
    public long frameTolerance;
    public long lastReleaseTimeNs;
    public long previousRawTimeUs;
    public long lastSyncTimeNs;
    public long previousSmoothedTimeNs;

    public static final class VsyncThread implements Choreographer.FrameCallback, Handler.Callback {

        /**
         * One instance serves every helper in the process; observerCount tracks how many have
         * registered and not yet unregistered.
         */
        public static final VsyncThread INSTANCE = new VsyncThread();
        public final Handler handler;
        public final HandlerThread handlerThread;
        public Choreographer choreographer;
        public int observerCount;

        /**
         * Volatile because doFrame writes it on the handler thread while getAdjustedReleaseTime
         * reads it from whatever thread calls it; the marker value means no vsync has been seen.
         */
        public volatile long lastFrameTimeNs = -9223372036854775807L;

        public VsyncThread() {
            handlerThread = new HandlerThread("ChoreographerOwner:Handler");
            handlerThread.start();
            handler = BuildInfo.createHandler(handlerThread.getLooper(), this);
            // Message 0 creates the Choreographer on the handler thread, since
            // Choreographer.getInstance binds to the calling thread's looper.
            handler.sendEmptyMessage(0);
        }

        public final void addObserver() {
            observerCount++;
            // Only the first observer starts the frame callback, and only the last one to leave
            // stops it and clears the timestamp.
            if (observerCount == 1) {
                choreographer.postFrameCallback(this);
            }
        }

        public final void initChoreographer() {
            choreographer = Choreographer.getInstance();
        }

        public final void removeObserver() {
            observerCount--;
            if (observerCount == 0) {
                choreographer.removeFrameCallback(this);
                lastFrameTimeNs = -9223372036854775807L;
            }
        }

        public static VsyncThread getInstance() {
            return INSTANCE;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            lastFrameTimeNs = frameTimeNanos;
            // Reposts itself with a 500 ms delay, so the stored vsync time is refreshed about
            // twice a second rather than every frame.
            choreographer.postFrameCallbackDelayed(this, 500L);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    initChoreographer();
                    break;
                case 1:
                    addObserver();
                    break;
                case 2:
                    removeObserver();
                    break;
                default:
                    return false;
            }
            return true;
        }

        public void register() {
            // register and unregister post messages, so the count and the Choreographer calls all
            // happen on the handler thread in send order.
            handler.sendEmptyMessage(1);
        }

        public void unregister() {
            handler.sendEmptyMessage(2);
        }
    }

    @TargetApi(17)
    public final class DisplayRefreshListener implements DisplayManager.DisplayListener {

        public final DisplayManager displayManager;

        public DisplayRefreshListener(DisplayManager displayManager) {
            this.displayManager = displayManager;
        }


        public void startListening() {
            displayManager.registerDisplayListener(this, null);
        }

        public void stopListening() {
            displayManager.unregisterDisplayListener(this);
        }

        @Override
        public void onDisplayAdded(int i) {

        }

        @Override
        public void onDisplayChanged(int i) {
            // Only display 0, the default display, triggers a new refresh-rate sample.
            if (i == 0) {
                FrameReleaseHelper.refreshRateChanged(FrameReleaseHelper.this);
            }
        }

        @Override
        public void onDisplayRemoved(int i) {

        }
    }

    public FrameReleaseHelper(Context context) {
        // The application context supplies the system services; a null context leaves every
        // collaborator null, and start and stop then do nothing.
        if (context != null) {
            context = context.getApplicationContext();
            windowManager = (WindowManager) context.getSystemService("window");
        } else {
            windowManager = null;
        }
        if (windowManager != null) {
            displayListener = BuildInfo.SDK_INT >= 17 ? createDisplayListener(context) : null;
            vsyncThread = VsyncThread.getInstance();
        } else {
            displayListener = null;
            vsyncThread = null;
        }
        frameDurationNs = -9223372036854775807L;
        frameTolerance = -9223372036854775807L;
    }

    public final void updateRefreshRate() {
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // Example: 60 Hz gives 1e9 / 60 = 16,666,666 ns per frame and a tolerance of 80% of
            // that, 13,333,332 ns.
            long sampledRefreshRateNs = (long) (1.0E9d / ((double) display.getRefreshRate()));
            frameDurationNs = sampledRefreshRateNs;
            frameTolerance = (80 * sampledRefreshRateNs) / 100;
        }
    }

    public void stop() {
        if (windowManager != null) {
            if (displayListener != null) {
                displayListener.stopListening();
            }
            vsyncThread.unregister();
        }
    }

    public void start() {
        // Cleared so the first frame after start sets a fresh sync point.
        isSynced = false;
        if (windowManager != null) {
            vsyncThread.register();
            if (displayListener != null) {
                displayListener.startListening();
            }
            updateRefreshRate();
        }
    }

    // Returns the grid point (start + n * interval) closest to the given time.
    public static long snapToGrid(long frameTimeNanos, long presentationStartTimeNanos, long expectedFrameIntervalNanos) {
        // Integer division truncates toward zero, so targetTimeNanos can lie on either side of the
        // time; the branches pick the grid points just below and just above it.
        long targetTimeNanos = presentationStartTimeNanos + ((frameTimeNanos - presentationStartTimeNanos) / expectedFrameIntervalNanos) * expectedFrameIntervalNanos;
        long candidate1;
        long candidate2;
        if (frameTimeNanos <= targetTimeNanos) {
            candidate1 = targetTimeNanos - expectedFrameIntervalNanos;
            candidate2 = targetTimeNanos;
        } else {
            candidate1 = targetTimeNanos;
            candidate2 = targetTimeNanos + expectedFrameIntervalNanos;
        }
        // Ties go to the earlier point. Example: start 0, interval 10, time 23 gives target 20,
        // candidates 20 and 30, distances 3 and 7, result 20; time -7 gives target 0, candidates
        // -10 and 0, result -10.
        return candidate2 - frameTimeNanos >= frameTimeNanos - candidate1 ? candidate1 : candidate2;
    }

    public long getAdjustedReleaseTime(long framePresentationTimeUs, long unadjustedReleaseTimeNs) {
        long expectedFrameIntervalNanos;
        long framePresentationTimeNs = framePresentationTimeUs * 1000L;
        long adjustedFrameTimeNs = framePresentationTimeNs;
        long adjustedReleaseTimeNs = unadjustedReleaseTimeNs;

        if (isSynced) {
            // Repeated calls with the same presentation time count once and keep the earlier
            // smoothed base.
            if (framePresentationTimeUs != previousRawTimeUs) {
                matchCount++;
                previousSmoothedTimeNs = lastReleaseTimeNs;
            }

            long matchCountLong = matchCount;
            // After enough frames, predict the frame time from the average interval since the sync point.
            if (matchCountLong >= 6) {
                // Example: a sync at 0 ns and the sixth frame at 200,000,000 ns give an interval
                // of 33,333,333 ns, which is added to the previous frame's smoothed time.
                expectedFrameIntervalNanos = (framePresentationTimeNs - lastSyncTimeNs) / matchCountLong;
                long predictedFrameTimeNs = previousSmoothedTimeNs + expectedFrameIntervalNanos;
                boolean isSyncJump = isSyncJump(predictedFrameTimeNs, unadjustedReleaseTimeNs);
                if (isSyncJump) {
                    isSynced = false;
                } else {
                    adjustedFrameTimeNs = predictedFrameTimeNs;
                    // The release time keeps the anchor's offset between the two clocks, applied
                    // to the predicted presentation time.
                    adjustedReleaseTimeNs = lastFrameOffset + predictedFrameTimeNs - lastSyncTimeNs;
                }
            } else if (isSyncJump(framePresentationTimeNs, unadjustedReleaseTimeNs)) {
                // Before six frames nothing is predicted; only the drift of the raw times is
                // checked.
                isSynced = false;
            }
        }

        if (!isSynced) {
            // A resync takes this frame as the new anchor, and its unadjusted release time is the
            // one passed on.
            lastSyncTimeNs = framePresentationTimeNs;
            lastFrameOffset = unadjustedReleaseTimeNs;
            matchCount = 0;
            isSynced = true;
        }

        previousRawTimeUs = framePresentationTimeUs;
        lastReleaseTimeNs = adjustedFrameTimeNs;

        VsyncThread vsyncThreadLocal = vsyncThread;
        // Without a vsync thread, a frame period or a vsync sample, the smoothed time is returned
        // as is.
        if (vsyncThreadLocal == null || frameDurationNs == -9223372036854775807L) {
            return adjustedReleaseTimeNs;
        }

        long vsyncTimeNs = vsyncThreadLocal.lastFrameTimeNs;
        if (vsyncTimeNs == -9223372036854775807L) {
            return adjustedReleaseTimeNs;
        }

        long snappedTimeNs = snapToGrid(adjustedReleaseTimeNs, vsyncTimeNs, frameDurationNs);
        // Subtracting 80% of a frame puts the returned time before the chosen vsync.
        return snappedTimeNs - frameTolerance;
    }

    // True when release and presentation times have drifted apart by more than 20 ms since the sync point.
    public final boolean isSyncJump(long presentationTimeNs, long releaseTimeNs) {
        // Example: an anchor with release 1,000,000,000 and presentation 0, then a frame at
        // presentation 100,000,000 released at 1,125,000,000, differs by 25,000,000 ns and counts
        // as a jump.
        return Math.abs((releaseTimeNs - lastFrameOffset) - (presentationTimeNs - lastSyncTimeNs)) > 20000000;
    }

    @TargetApi(17)
    public final DisplayRefreshListener createDisplayListener(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        // No DisplayManager means no listener, so refresh-rate changes after start are not picked
        // up.
        if (displayManager == null) {
            return null;
        }
        return new DisplayRefreshListener(displayManager);
    }

    public static void refreshRateChanged(FrameReleaseHelper instance) {
        instance.updateRefreshRate();
    }
}
