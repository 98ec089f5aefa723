/*
 * Stand-in for the media engine library's audio attributes (ExoPlayer's AudioAttributes), which no
 * registry serves here; the app only passes them on.
 */
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
}
