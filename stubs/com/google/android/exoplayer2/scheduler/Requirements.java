/*
 * Stand-in for the media engine library's download requirements (ExoPlayer's scheduler
 * Requirements), which no registry serves here; the app only passes them on.
 */
package com.google.android.exoplayer2.scheduler;

public final class Requirements {
}
