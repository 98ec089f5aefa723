/*
 * Turns player control broadcasts and media key presses into playback commands on the shared
 * controller. pausePlayback, resumePlayback, skipToPrevious and skipToNext send a media action
 * event carrying the current duration and shuffle flag before issuing their command; the other
 * methods issue commands without events. onReceive here does nothing, and both fields must be set
 * before any method runs.
 */
package com.brirotix.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import unnamed.MediaActionEvents;
import unnamed.MusicManager;
import unnamed.PlaybackCommands;

public abstract class MusicPlayerControlReceiver extends BroadcastReceiver {
    public MusicManager playbackManager;
    public PlaybackCommands playbackController;

    public void pausePlayback() {
        MediaActionEvents.pause().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.pausePlayback();
    }

    public void resumePlayback() {
        MediaActionEvents.playTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.resumePlayback();
    }

    public void skipToPrevious() {
        MediaActionEvents.previousTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.previousTrack();
    }

    public void closePlayer() {
        playbackController.releasePlayer();
    }

    public void skipToNext() {
        MediaActionEvents.nextTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.nextTrack();
    }

    public void repeatPlaylist() {
        playbackController.repeatPlaylist();
    }

    public void handleKeyEvent(KeyEvent event) {
        // Only key-down is handled, so one press and release acts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        int keycode = event.getKeyCode();
        if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keycode ||
                KeyEvent.KEYCODE_HEADSETHOOK == keycode) {
            playbackController.togglePlayPause();
        } else if (KeyEvent.KEYCODE_MEDIA_PLAY == keycode) {
            playbackController.resumePlayback();
        } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keycode) {
            playbackController.pausePlayback();
        } else if (KeyEvent.KEYCODE_MEDIA_NEXT == keycode) {
            playbackController.nextTrack();
        } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keycode) {
            playbackController.previousTrack();
        } else if (KeyEvent.KEYCODE_MEDIA_STOP == keycode) {
            // Stop releases the player rather than pausing it.
            playbackController.releasePlayer();
        }
    }

    public void onAudioBecomingNoisy() {
        // Pauses without sending an event.
        playbackController.pausePlayback();
    }

    @Override
    public void onReceive(Context context, Intent intent) {}
}
