/*
 * Spinner that can draw an extra arrow drawable over its background, taken from styled attributes.
 * applyAttributes builds an ArrowDrawable when an arrow resource is given. The overridden
 * setBackground then wraps each background it receives together with that arrow in an
 * InsetLayerDrawable. Both setSelection overloads also call the item-selected listener when the
 * chosen position is already the selected one.
 */
package com.brirotix.ui.components.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import unnamed.ContentTypeStyleables;
import unnamed.DrawableUtils;
import unnamed.InsetLayerDrawable;

public final class Spinner extends AppCompatSpinner {

    /**
     * Null unless applyAttributes found a drawable, and while it is null setBackground passes
     * backgrounds through unchanged. The one-argument constructor never sets it.
     */
    public ArrowDrawable arrow;

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs, 0);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs, defStyle);
    }

    public final void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Attributes are read by index within the ContentTypeStyleables.Spinner array: index 5
            // as a pixel size used for the arrow margin and index 4 as the arrow resource, both
            // defaulting to 0.
            TypedArray a = context.obtainStyledAttributes(attrs, ContentTypeStyleables.Spinner, defStyle, 0);

            int margin = a.getDimensionPixelSize(5, 0);
            int arrowId = a.getResourceId(4, 0);

            // A resource id of 0 means none was given, so no arrow is created.
            if (arrowId != 0) {
                Drawable drawable = DrawableUtils.getDrawable(context, arrowId);

                if (drawable != null) {
                    arrow = new ArrowDrawable(drawable, margin);
                }
            }

            // The TypedArray must be recycled once both values have been read.
            a.recycle();
        }

        // By Java field rules, arrow is still null while the superclass constructor runs, so any
        // background set there was applied unwrapped. Re-setting the current background here wraps
        // it with the arrow now that it exists.
        setBackground(getBackground());
    }

    @Override
    public void setBackground(Drawable background) {
        Drawable drawable;

        if (arrow != null) {
            drawable = new InsetLayerDrawable(background, arrow);
        } else {
            drawable = background;
        }

        super.setBackground(drawable);
    }

    // Re-selecting the current position still notifies the listener.
    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection changes the selected position, because afterwards the
        // two would always match.
        boolean invokeListener = position == getSelectedItemPosition();

        super.setSelection(position);

        if (invokeListener && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean invokeListener = position == getSelectedItemPosition();

        super.setSelection(position, animate);

        if (invokeListener && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Draws the wrapped drawable at its intrinsic size, right-aligned with a margin and vertically
     * centred in the area being drawn.
     */
    public class ArrowDrawable extends Drawable {

        public final Drawable drawable;
        public final int margin;

        public ArrowDrawable(Drawable drawable, int margin) {
            this.drawable = drawable;
            this.margin = margin;
        }

        @Override
        public void draw(Canvas canvas) {
            // Positions come from the canvas clip rather than this drawable's own bounds, so the
            // arrow follows whatever area is being drawn.
            Rect bounds = canvas.getClipBounds();

            // For a clip 200 wide and 48 high, margin 8 and a 24×24 drawable, the bounds are
            // 168,12 to 192,36 when the clip top is 0. The vertical position is offset by the clip top.
            int right = bounds.right - margin;
            int left = right - drawable.getIntrinsicWidth();
            int top = bounds.top + bounds.height() / 2 - drawable.getIntrinsicHeight() / 2;
            int bottom = top + drawable.getIntrinsicHeight();

            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha, colour filter and opacity are each delegated straight to the wrapped
            // drawable.
            drawable.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorfilter) {
            drawable.setColorFilter(colorfilter);
        }

        @Override
        public int getOpacity() {
            return drawable.getOpacity();
        }
    }
}
