/*
 * Concrete select-all button that inflates its own layout once and wires both the label found by
 * R.id.text and the frame itself to toggleAll. Each constructor registers this view with its own
 * viewInjector. onFinishInflate inflates R.layout.select_all into this frame and dispatches
 * viewInjector with this view as the ViewFinder, the argument onViewChanged reads.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.ViewFinder;

public final class SelectAllButton_ extends SelectAllButton implements ViewFinder, ViewsReadyListener {

    public final EventDispatcher viewInjector = new EventDispatcher();
    /**
     * Guards onFinishInflate so the layout is inflated and dispatched at most once; a view whose
     * onFinishInflate is never called gets no layout.
     */
    public boolean initialized = false;

    public SelectAllButton_(Context context) {
        super(context);
        initInjector();
    }

    public SelectAllButton_(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        initInjector();
    }

    public SelectAllButton_(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        initInjector();
    }

    @Override
    public void onViewChanged(ViewFinder viewFinder) {
        this.label = ((TextView) viewFinder.findViewById(R.id.text));
        {
            if (this.label != null) {
                this.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectAllButton_.this.toggleAll();
                    }
                });
            }
        }
        setupClickListener();
    }

    public final void initInjector() {
        // viewInjector is made current only around the addListener call, and the previous
        // dispatcher is restored right after.
        EventDispatcher previous = EventDispatcher.swapCurrent(this.viewInjector);
        EventDispatcher.addListener(this);
        EventDispatcher.swapCurrent(previous);
    }

    @Override
    public void onFinishInflate() {
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.select_all, this);
            this.viewInjector.dispatchEvent(this);
        }
        super.onFinishInflate();
    }

}
