/*
 * Stand-in for the media engine library's ads loader (ExoPlayer's AdsLoader), which no registry
 * serves here; the app only names its event listener.
 */
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {

    /**
     * Told of the events of the ads that the loader loads.
     */
    interface EventListener {
    }
}
