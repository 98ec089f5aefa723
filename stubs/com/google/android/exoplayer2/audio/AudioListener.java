/*
 * Stand-in for the media engine library's audio listener (ExoPlayer's AudioListener), which no
 * registry serves here; the app only passes it on.
 */
package com.google.android.exoplayer2.audio;

public interface AudioListener {
}
