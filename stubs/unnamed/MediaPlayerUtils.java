package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for the slow-motion playback that MediaTek devices add to the platform's MediaPlayer.
 * The vendor's player extension is not part of this build, so no player counts as the custom
 * player and slow motion through it is never offered; the platform check is real.
 */
public final class MediaPlayerUtils {

    private MediaPlayerUtils() {}

    /**
     * Whether the device runs on a MediaTek chip, whose hardware names start with "mt".
     */
    public static boolean isMtkPlatform() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase(Locale.US).startsWith("mt");
    }

    /**
     * Whether the platform's MediaPlayer is the vendor's player with slow motion: never in this
     * build.
     */
    public static boolean isCustomPlayer() {
        return false;
    }

    /**
     * Whether videos can be played slowed down through the platform's MediaPlayer.
     */
    public static boolean isSupported(Context context) {
        return isMtkPlatform() && isCustomPlayer();
    }

    /**
     * Plays {@code mediaPlayer}'s video at 1/{@code divisor} of its speed. Only the vendor's player
     * can, and {@link #isSupported} is false without it.
     */
    public static void setSpeedDivisor(MediaPlayer mediaPlayer, int divisor) {
        throw new UnsupportedOperationException("slow motion needs the vendor's player");
    }
}
