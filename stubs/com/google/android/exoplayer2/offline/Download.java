/*
 * Stand-in for the media engine library's download (ExoPlayer's offline Download), which no
 * registry serves here; the app only passes it on.
 */
package com.google.android.exoplayer2.offline;

public final class Download {
}
