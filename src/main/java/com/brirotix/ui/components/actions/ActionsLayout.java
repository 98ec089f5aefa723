/*
 * A GridLayout for ActionView tiles that gives each tile the grid's row and column counts when it
 * is added and, on its first layout pass, starts every tile's entry animation with delays
 * staggered by the tile's order. The played flag survives instance-state saving and restoring, so
 * a recreated layout does not replay the animations.
 */
package com.brirotix.ui.components.actions;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import unnamed.ContentTypeStyleables;
import unnamed.TileAnimations;

public class ActionsLayout extends GridLayout {

    /**
     * Per-child entry order and animation type; generateLayoutParams fills order from XML, while
     * animationType is set only through the second constructor, so children from XML keep 0, the
     * centre entry.
     */
    public static class ActionLayoutParams extends GridLayout.LayoutParams {

        public int order = 0;

        public int animationType;

        public ActionLayoutParams(GridLayout.LayoutParams params) {
            super(params);
        }

        public ActionLayoutParams(int order, int animationType) {
            this.order = order;
            this.animationType = animationType;
        }

    }

    public boolean animationPlayed;

    public ActionsLayout(Context context) {
        super(context);
    }

    public ActionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ActionLayoutParams generateLayoutParams(AttributeSet attrs) {
        ActionLayoutParams lp = new ActionLayoutParams(super.generateLayoutParams(attrs));
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ContentTypeStyleables.ActionsLayout_Layout);
        lp.order = typedArray.getInt(1, 0);
        typedArray.recycle();
        return lp;
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);

        // The counts are copied at the moment the child is added, so counts set on the grid later
        // do not reach tiles already added.
        if (child instanceof ActionView) {
            ActionView actionView = (ActionView) child;
            actionView.setRows(getRowCount());
            actionView.setColumns(getColumnCount());
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once per instance, after the first layout has placed the children.
        if (animationPlayed) return;
        animationPlayed = true;
        for (int i = 0; i < getChildCount(); i++) {
            View actionView = getChildAt(i);
            if (actionView instanceof ActionView) {
                // The cast requires every ActionView child to carry ActionLayoutParams.
                ActionLayoutParams layoutParams = (ActionLayoutParams) actionView.getLayoutParams();

                // compute delays to play the animation
                long baseDelay = TileAnimations.TILE_DELAY;
                long tileDuration = TileAnimations.TILE_DURATION;
                long order = layoutParams.order;
                long tileDelay = 0;
                // Order 0 starts at once; order n waits TILE_DELAY plus n − 1 tile durations, so
                // order 3 waits TILE_DELAY + 2 × TILE_DURATION. The icon follows two fifths of a
                // duration later, multiplied before dividing in integer math, e.g. a 300 ms
                // duration gives 120 ms.
                if (order > 0) {
                    tileDelay = baseDelay + (order - 1) * tileDuration;
                }
                long iconDelay = tileDelay + tileDuration * 2 / 5;

                ((ActionView) actionView).playEntryAnimation(tileDelay,
                        iconDelay,
                        layoutParams.animationType
                );
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; any other state object fails the cast.
        Bundle bundle = (Bundle) state;
        animationPlayed = bundle.getBoolean("ANIMATION_PLAYED");
        super.onRestoreInstanceState(bundle.getParcelable("parent"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state together with the flag under the keys that
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ANIMATION_PLAYED", animationPlayed);
        bundle.putParcelable("parent", super.onSaveInstanceState());
        return bundle;
    }

}
