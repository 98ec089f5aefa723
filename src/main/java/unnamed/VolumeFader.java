/*
 * Fades a MediaPlayer in or out over about one second. Each fade owns a daemon Timer that every 10
 * ms moves progress one step within 0..100 through applyVolume, which maps progress to volume on a
 * logarithmic curve. The returned Disposable wraps timer.cancel. A tick that finds it disposed
 * does nothing, and the final tick disposes it.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class VolumeFader {

    public final MediaPlayer player;
    public int progress;

    public VolumeFader(MediaPlayer player) {
        this.player = player;
    }

    public static void shiftProgress(VolumeFader fader, int delta) {
        fader.applyVolume(delta);
    }

    public static int getProgress(VolumeFader fader) {
        return fader.progress;
    }

    public static Disposable fadeIn(MediaPlayer player) {
        VolumeFader fader = new VolumeFader(player);
        return fader.runFadeIn();
    }

    public static Disposable fadeOut(MediaPlayer player, Runnable onComplete) {
        VolumeFader fader = new VolumeFader(player);
        return fader.runFadeOut(onComplete);
    }

    /**
     * Starts from silence and calls start only if the player is not already playing. If that
     * throws, no timer is made and an already-disposed handle is returned.
     */
    public final Disposable runFadeIn() {
        progress = 0;
        applyVolume(0);

        try {
            if (!player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {
            return Disposables.disposed();
        }

        Timer timer = new Timer(true);
        Disposable d = Disposables.fromRunnable(timer::cancel);
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                if (d.isDisposed()) {
                    return;
                }

                VolumeFader.shiftProgress(VolumeFader.this, 1);

                if (VolumeFader.getProgress(VolumeFader.this) == 100) {
                    d.dispose();
                }
            }
        };

        // The first tick comes after 10 ms and then every 10 ms, so 100 steps take about one
        // second, on the timer's thread.
        timer.schedule(t, 10, 10);
        return d;
    }

    /**
     * If the player is not playing, or isPlaying throws, onComplete runs at once on the caller's
     * thread; otherwise it runs on the timer thread after the last step.
     */
    public Disposable runFadeOut(Runnable onComplete) {
        boolean playing;
        try {
            playing = player.isPlaying();
        } catch (Exception e) {
            onComplete.run();
            return Disposables.disposed();
        }
        if (!playing) {
            onComplete.run();
            return Disposables.disposed();
        }

        progress = 100;
        applyVolume(0);

        Timer timer = new Timer(true);
        Disposable d = Disposables.fromRunnable(timer::cancel);
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                if (d.isDisposed()) {
                    return;
                }

                VolumeFader.shiftProgress(VolumeFader.this, -1);

                if (VolumeFader.getProgress(VolumeFader.this) == 0) {
                    d.dispose();
                    onComplete.run();
                }
            }
        };

        timer.schedule(t, 10, 10);
        return d;
    }

    // Moves progress (clamped to 0..100) and applies it to the player on a logarithmic volume curve.
    public final void applyVolume(int delta) {
        progress += delta;

        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        // Example: progress 90 gives 1 - ln10/ln100 = 0.5, and progress 50 gives about 0.15. At
        // progress 100, ln 0 is negative infinity, so v is clamped to 1.
        float v = 1.0f - (float) Math.log(100 - progress) / (float) Math.log(100.0);

        if (v < 0) {
            v = 0;
        } else if (v > 1.0f) {
            v = 1.0f;
        }

        // Exceptions from setVolume are ignored, so a tick never throws out of the timer task.
        try {
            player.setVolume(v, v);
        } catch (Exception e) {
        }
    }
}
