/*
 * An ImageView that shows a pause icon while in the playing state and a play icon otherwise, and
 * swaps its background when setIsPlaying is called. Every constructor runs init, which starts in
 * the playing state, loads both icons and builds 300 ms fade-out and fade-in alpha animations,
 * keeping them in public fields.
 */
package com.brirotix.ui.components.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.brirotix.R;

import unnamed.ColorResourceCache;

public class PlayPauseButton extends ImageView {

    public boolean playing;
    public Drawable playIcon;
    public Drawable pauseIcon;
    public Animation fadeOutAnimation;
    public Animation fadeInAnimation;

    public PlayPauseButton(Context context) {
        super(context);
        init(context);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        // Starts as playing, which is why the pause icon is set as the first background below.
        playing = true;

        playIcon = ColorResourceCache.getDrawable(context, R.drawable.i_24_other_videos_white_a5);
        pauseIcon = ColorResourceCache.getDrawable(context, R.drawable.i_24_pause_white_a5);
        setBackground(pauseIcon);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(300);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(300);
    }

    public boolean isPlaying() {
        return playing;
    }

    public final void updateBackground() {
        // The icon is the opposite of the state: pause while playing, play while paused.
        if (playing) {
            setBackground(pauseIcon);
        } else {
            setBackground(playIcon);
        }
    }

    /**
     * The background is always reapplied, even when the value is unchanged.
     */
    public void setIsPlaying(boolean playing) {
        this.playing = playing;
        updateBackground();
    }

}
