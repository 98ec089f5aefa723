/*
 * Auto-scrolls while a pointer sits near either edge of a range. updateVelocity turns the position
 * into a signed speed, and a self-rescheduling frame loop turns elapsed time into integer offsets
 * passed to the result callback. Velocity, the running flag and startTime are shared by both
 * paths, and only one frame is pending at a time. dispose stops the loop for good.
 */
package unnamed;

import android.content.Context;
import android.view.Choreographer;

public class EdgeScroller implements Runnable, Disposable {
    public final int edgeThreshold;
    public final int maxSpeed;
    public final ResultCallback<Integer> valueCallback;
    public final Clock clock;
    public final FrameScheduler callback;

    public float velocity;
    public long startTime;
    public boolean stopped;
    public boolean running;

    /**
     * Defaults are a 100 dp edge zone, a 1000 dp maximum speed, Choreographer frames and
     * ElapsedClock time.
     */
    public EdgeScroller(
            Context context,
            ResultCallback<Integer> callback
    ) {
        this(
                Utilities.dpToPx(context, 100f),
                Utilities.dpToPx(context, 1000f),
                callback,
                new ChoreographerScheduler(),
                new ElapsedClock()
        );
    }

    public EdgeScroller(
            int threshold,
            int maxSpeed,
            ResultCallback<Integer> callback,
            FrameScheduler scheduler,
            Clock clock
    ) {
        this.edgeThreshold = threshold;
        this.maxSpeed = maxSpeed;
        this.valueCallback = callback;
        this.callback = scheduler;
        this.clock = clock;
    }

    /**
     * Speed grows linearly across the edge zone and is clamped to maxSpeed. With threshold 100,
     * maxSpeed 1000 and range 0 to 1000, pos 50 gives leftEdge 100, ratio -0.5 and velocity -500,
     * while pos -200 gives ratio -3, clamped to -1000. Inactive or mid-range positions give zero.
     */
    public void updateVelocity(float pos, float start, float end, boolean active) {
        if (!active) {
            velocity = 0f;
            return;
        }
        float leftEdge = start + edgeThreshold;
        float rightEdge = end - edgeThreshold;
        if (pos < leftEdge) {
            float ratio = (pos - leftEdge) / edgeThreshold;
            velocity = maxSpeed * Math.max(-1f, ratio);
        } else if (pos > rightEdge) {
            float ratio = (pos - rightEdge) / edgeThreshold;
            velocity = maxSpeed * Math.min(1f, ratio);
        } else {
            velocity = 0f;
        }
        scheduleFrame(false, clock.getTime());
    }

    /**
     * Outside a frame, a nonzero velocity starts the loop only when it is not already running, so
     * repeated updates never queue extra frames. Inside a frame it always re-arms and resets
     * startTime, and a zero velocity there ends the loop by clearing running.
     */
    public final void scheduleFrame(boolean isRunnableFrame, long timestamp) {
        if (stopped) return;

        if (velocity == 0f) {
            if (isRunnableFrame) running = false;
        } else if (!running || isRunnableFrame) {
            running = true;
            startTime = timestamp;
            callback.schedule(this);
        }
    }

    @Override
    public boolean isDisposed() {
        return stopped;
    }

    @Override
    public void dispose() {
        stopped = true;
    }

    @Override
    public void run() {
        if (stopped) return;

        long now = clock.getTime();
        int dt = (int) (now - startTime);
        // The offset is velocity times elapsed time over 1000, so velocity -500 with 16 elapsed
        // gives -8.
        int offset = (int) (velocity * dt / 1000f);

        if (offset != 0) valueCallback.onResult(offset);
        // When the offset truncates to zero, startTime is kept, so elapsed time keeps accumulating
        // across frames until a whole unit is reached.
        scheduleFrame(true, offset != 0 ? now : startTime);
    }

    public interface FrameScheduler {
        void schedule(Runnable runnable);
    }

    public static class ChoreographerScheduler implements FrameScheduler {
        public final Choreographer choreographer = Choreographer.getInstance();

        @Override
        public void schedule(Runnable callback) {
            // Posts a one-shot frame callback, so each schedule call runs the runnable once, on
            // the next frame.
            choreographer.postFrameCallback(frameTimeNanos -> callback.run());
        }
    }
}
