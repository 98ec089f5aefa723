/*
 * Inflates R.layout.equalizer_indicator into itself on the first onFinishInflate and binds the
 * three column views by id. Constructors register the view with its own injectionHelper, which is
 * made current only for that registration. After inflation the view dispatches on that helper and
 * passes itself as the ViewFinder.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.R;

import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.ViewFinder;

public final class EqualizerIndicator_ extends EqualizerIndicator implements ViewFinder, ViewsReadyListener {
    public final EventDispatcher injectionHelper = new EventDispatcher();
    public boolean inflated = false;

    public EqualizerIndicator_(Context context) {
        super(context);
        init();
    }

    public EqualizerIndicator_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqualizerIndicator_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        this.centerColumn = finder.findViewById(R.id.center_column);
        this.leftColumn = finder.findViewById(R.id.left_column);
        this.rightColumn = finder.findViewById(R.id.right_column);
    }

    public final void init() {
        EventDispatcher viewHelper = EventDispatcher.swapCurrent(this.injectionHelper);
        EventDispatcher.addListener(this);
        EventDispatcher.swapCurrent(viewHelper);
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once; the column fields stay unset until this has run.
        if (!inflated) {
            inflated = true;
            android.widget.FrameLayout.inflate(getContext(), R.layout.equalizer_indicator, this);
            this.injectionHelper.dispatchEvent(this);
        }
        super.onFinishInflate();
    }
}
