/*
 * Static helpers that take an ads loader event listener and, for clicks, taps, playback-state
 * changes and load errors, return at once without calling the listener or reading any argument.
 */
package unnamed;

import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

/**
 * No-op implementations of the ads loader listener callbacks.
 */
public final class AdsLoaderListeners {
    public static void onAdClicked(AdsLoader.EventListener listener) {
    }

    public static void onAdTapped(AdsLoader.EventListener listener) {
    }

    public static void onAdPlaybackState(AdsLoader.EventListener listener, AdPlaybackState state) {
    }

    public static void onAdLoadError(AdsLoader.EventListener listener, AdsMediaSource.AdLoadException error, DataSpec dataSpec) {
    }
}
