package com.brirotix.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import unnamed.MediaActionEvents;
import unnamed.MusicManager;
import unnamed.PlaybackCommands;

/**
 * Base receiver for player controls. The subclass assigns playbackManager and playbackController
 * before these methods run. Commands sent by action report an event first.
 */
public abstract class MusicPlayerControlReceiver extends BroadcastReceiver {
    public MusicManager playbackManager;
    public PlaybackCommands playbackController;

    public void pausePlayback() {
        MediaActionEvents.pause().withDuration(playbackManager.getDuration()).withShuffle(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.pause();
    }

    public void resumePlayback() {
        MediaActionEvents.playTrack().withDuration(playbackManager.getDuration()).withShuffle(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.resume();
    }

    public void skipToPrevious() {
        MediaActionEvents.previousTrack().withDuration(playbackManager.getDuration()).withShuffle(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.previous();
    }

    public void closePlayer() {
        playbackController.close();
    }

    public void skipToNext() {
        MediaActionEvents.nextTrack().withDuration(playbackManager.getDuration()).withShuffle(playbackManager.getPlaylist().isShuffled()).send();
        playbackController.next();
    }

    public void repeatPlaylist() {
        playbackController.repeatPlaylist();
    }

    /**
     * Only ACTION_DOWN is handled, so one press does not fire twice. The headset hook toggles
     * playback like play/pause, and other keys are ignored. Key commands send no events.
     */
    public void handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        int keycode = event.getKeyCode();
        if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keycode ||
                KeyEvent.KEYCODE_HEADSETHOOK == keycode) {
            playbackController.togglePlayback();
        } else if (KeyEvent.KEYCODE_MEDIA_PLAY == keycode) {
            playbackController.resume();
        } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keycode) {
            playbackController.pause();
        } else if (KeyEvent.KEYCODE_MEDIA_NEXT == keycode) {
            playbackController.next();
        } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keycode) {
            playbackController.previous();
        } else if (KeyEvent.KEYCODE_MEDIA_STOP == keycode) {
            playbackController.close();
        }
    }

    /**
     * When audio output becomes noisy, playback pauses without sending an event.
     */
    public void onAudioBecomingNoisy() {
        playbackController.pause();
    }

    /**
     * Left empty so subclasses can call super without effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {}
}
