/*
 * RelativeLayout that turns off clipping to padding in each of its constructors.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;

public class RelativeLayout extends android.widget.RelativeLayout {

    public RelativeLayout(final Context context) {
        super(context);
        initView();
    }

    public RelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Children may then draw into the padding area instead of being cut off at its edge.
        setClipToPadding(false);
    }
}
