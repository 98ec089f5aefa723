/*
 * Builds the placeholder's content by inflating R.layout.empty_placeholder into itself on the
 * first onFinishInflate, then binds the base class fields by id. Each constructor registers this
 * view with its own injectionHelper, which swapCurrent makes current only for that registration
 * before restoring the previous one. After inflation the view dispatches on that helper and passes
 * itself as the ViewFinder, so lookups search its own children.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirotix.R;

import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.ViewFinder;

public final class EmptyPlaceholderView_ extends EmptyPlaceholderView implements ViewFinder, ViewsReadyListener {

    public final EventDispatcher injectionHelper = new EventDispatcher();
    public boolean inflated = false;

    public EmptyPlaceholderView_(Context context) {
        super(context);
        injectViews();
    }

    public EmptyPlaceholderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public EmptyPlaceholderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injectViews();
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        // Binds every view field the base class uses, then calls adjustLayoutParams, which needs
        // the indicator's parent to be in place.
        this.descriptionView = (TextView) finder.findViewById(R.id.description);
        this.placeholderLayout = (android.widget.LinearLayout) finder.findViewById(R.id.placeholder_layout);
        this.rootLayout = (android.widget.FrameLayout) finder.findViewById(R.id.root);
        this.iconView = (ImageView) finder.findViewById(R.id.icon);
        this.titleView = (TextView) finder.findViewById(R.id.title);
        this.activityIndicator = (MiLogoView) finder.findViewById(R.id.activity_indicator);
        adjustLayoutParams();
    }

    public final void injectViews() {
        EventDispatcher viewHelper = EventDispatcher.swapCurrent(this.injectionHelper);
        EventDispatcher.addListener(this);
        EventDispatcher.swapCurrent(viewHelper);
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once; the framework calls this after XML inflation, and until then the
        // base class view fields are unset.
        if (!inflated) {
            inflated = true;
            android.widget.RelativeLayout.inflate(getContext(), R.layout.empty_placeholder, this);
            injectionHelper.dispatchEvent(this);
        }
        super.onFinishInflate();
    }
}
