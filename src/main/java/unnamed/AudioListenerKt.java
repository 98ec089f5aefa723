/*
 * Static hooks taking an audio listener plus a session id, attributes or volume; each body is
 * empty, so calls have no effect.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

public final class AudioListenerKt {
    public static void notifyAudioSessionId(AudioListener audioListener, int audioSessionId) {
    }

    public static void notifyAudioAttributes(AudioListener audioListener, AudioAttributes audioAttributes) {
    }

    public static void notifyVolume(AudioListener audioListener, float volume) {
    }
}
