/*
 * Stand-in for the media engine library's ads media source (ExoPlayer's AdsMediaSource), which no
 * registry serves here; the app only names its load error.
 */
package com.google.android.exoplayer2.source.ads;

import java.io.IOException;

public final class AdsMediaSource {

    /**
     * A failure to load an ad or the ads of the source.
     */
    public static final class AdLoadException extends IOException {

        private static final long serialVersionUID = 1L;
    }

    private AdsMediaSource() {
    }
}
