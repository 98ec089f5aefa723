package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * The animators of the action tiles' entry: each tile appears while it slides in from a side or
 * grows from its centre, and then its icon fades and scales in.
 */
public final class TileAnimations {
    /**
     * The wait before the second tile starts; the first starts at once.
     */
    public static final long TILE_DELAY = 150;
    public static final long TILE_DURATION = 250;
    public static final long ICON_DURATION = 200;
    /**
     * How far, as a part of its size, a tile travels when it slides in.
     */
    public static final float ENTER_DISTANCE = 0.5f;

    private TileAnimations() {
    }

    public static Animator tileAppear(View tile) {
        return timed(ObjectAnimator.ofFloat(tile, View.ALPHA, 0f, 1f), TILE_DURATION);
    }

    public static Animator tileEnterCenter(View tile) {
        return timed(ObjectAnimator.ofPropertyValuesHolder(tile,
                PropertyValuesHolder.ofFloat(View.SCALE_X, ENTER_DISTANCE, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, ENTER_DISTANCE, 1f)), TILE_DURATION);
    }

    public static Animator tileEnterLeft(View tile) {
        return slide(tile, View.TRANSLATION_X, -tile.getWidth());
    }

    public static Animator tileEnterRight(View tile) {
        return slide(tile, View.TRANSLATION_X, tile.getWidth());
    }

    /**
     * Moves up into place, so it comes from below.
     */
    public static Animator tileEnterUp(View tile) {
        return slide(tile, View.TRANSLATION_Y, tile.getHeight());
    }

    public static Animator tileEnterDown(View tile) {
        return slide(tile, View.TRANSLATION_Y, -tile.getHeight());
    }

    public static Animator iconFadeIn(View icon) {
        return timed(ObjectAnimator.ofFloat(icon, View.ALPHA, 0f, 1f), ICON_DURATION);
    }

    public static Animator iconScaleIn(View icon) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));
        animator.setDuration(ICON_DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        return animator;
    }

    private static Animator slide(View tile, android.util.Property<View, Float> property, int size) {
        return timed(ObjectAnimator.ofFloat(tile, property, size * ENTER_DISTANCE, 0f), TILE_DURATION);
    }

    private static Animator timed(Animator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
