/*
 * Concrete receiver that fills the playback fields from the context on every broadcast and then
 * dispatches on the intent action to the matching base method.
 */
package com.brirotix.music.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import unnamed.ContextHelper;
import unnamed.MusicManager;

public final class MusicPlayerControlReceiver_
    extends MusicPlayerControlReceiver
{


    @Override
    public void onReceive(Context context, Intent intent) {
        // Injected first because the base methods read both fields.
        this.injectDependencies(context);
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Actions are tested in turn and the first match returns; an unknown action does nothing.
        if ("com.brirotix.music.player.ACTION_PAUSE_PLAYBACK".equals(action)) {
            this.pausePlayback();
            return;
        }
        if ("com.brirotix.music.player.ACTION_RESUME_PLAYBACK".equals(action)) {
            this.resumePlayback();
            return;
        }
        if ("com.brirotix.music.player.ACTION_PREVIOUS_TRACK".equals(action)) {
            this.skipToPrevious();
            return;
        }
        if ("com.brirotix.music.player.ACTION_CLOSE_PLAYER".equals(action)) {
            this.closePlayer();
            return;
        }
        if ("com.brirotix.music.player.ACTION_NEXT_TRACK".equals(action)) {
            this.skipToNext();
            return;
        }
        if ("com.brirotix.music.player.ACTION_REPEAT_PLAYLIST".equals(action)) {
            this.repeatPlaylist();
            return;
        }
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            Bundle extras_ = intent.getExtras();
            // A missing extras bundle is replaced by an empty one before the key event is read.
            if (extras_ == null) {
                extras_ = new Bundle();
            }
            KeyEvent extra_keyEvent = extras_.getParcelable(Intent.EXTRA_KEY_EVENT);
            this.handleKeyEvent(extra_keyEvent);
            return;
        }
        // Sent by the system when audio output is about to change, e.g. when headphones are
        // unplugged.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            this.onAudioBecomingNoisy();
        }
    }

    public final void injectDependencies(Context context) {
        playbackManager = MusicManager.getInstance(context);
        playbackController = ContextHelper.getInstance(context);
    }

}
