package com.brirotix.data.tips;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The animated icon of a tip that shows how to select several items. Its drawable runs while the
 * tip is in front: start and stop drive it when it is animatable.
 */
public class MultiSelectAnimationIcon extends AppCompatImageView {

    public MultiSelectAnimationIcon(Context context) {
        super(context);
    }

    public MultiSelectAnimationIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
