/*
 * Stand-in for the constants class of the media engine library (ExoPlayer's C), which no registry
 * serves here: the constants the app's players read.
 */
package com.google.android.exoplayer2;

public final class C {

    /**
     * A time that is not set or not known.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TRACK_TYPE_DEFAULT = 0;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;

    /**
     * The type of the message that hands a video renderer the surface to render to.
     */
    public static final int MSG_SET_SURFACE = 1;

    private C() {
    }
}
