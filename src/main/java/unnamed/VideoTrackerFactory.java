/*
 * Supplies video trackers built with the given tag. create asks TrackerLoader to build a
 * ReactiveVideoTracker through an anonymous Source and passes it the VideoTracker class. get
 * returns a tracker whose methods do nothing.
 */
package unnamed;

import android.view.View;

import java.util.Map;

public class VideoTrackerFactory implements Factory2<VideoTracker> {

    public final String tag;

    public VideoTrackerFactory(final String tag) {
        this.tag = tag;
    }

    /**
     * Creates a new ReactiveVideoTracker.
     *
     * @return A new VideoTracker.
     */
    @Override
    public VideoTracker create() throws MoatException {
        // Construction is deferred to the Source's load method, which the loader invokes. create
        // declares a checked exception, while get cannot fail.
        return TrackerLoader.load(new TrackerLoader.Source<VideoTracker>() {
            @Override
            public final TrackerResult<VideoTracker> load() {
                MoatLogger.info("[INFO] ", "Attempting to create ReactiveVideoTracker");
                return TrackerResult.of(new ReactiveVideoTracker(tag));
            }
        }, VideoTracker.class);
    }

    /**
     * Returns a no-op {@link VideoTracker}.
     *
     * @return A new VideoTracker.
     */
    @Override
    public VideoTracker get() {
        // Each call returns a new instance, so callers never share a no-op tracker.
        return new NoOpVideoTracker();
    }

    /** A {@link VideoTracker} that does nothing. */
    public static final class NoOpVideoTracker implements VideoTracker {
        @Override public final void start() {
        }

        @Override public final void onProgress(final Double progress) {
        }

        @Override public final void onEvent(final VideoEvent event) {
        }

        /**
         * Ignores its arguments and always returns false, with no side effects.
         */
        @Override public final boolean onView(final Map<String, String> eventInfo, final Integer height, final View viewObj) {
            return false;
        }
    }
}
