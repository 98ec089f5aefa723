/*
 * Sets up FacebookImportActivity: after super.onCreate it sends the route action, fills the
 * injected services and the animation extra, then sets the layout and the action bar. Each
 * setContentView variant hands this activity to injectionHelper once the content is set. The
 * views-ready callback, onViewChanged, runs showAuthFragment, and IntentBuilder starts the
 * activity for a result from a fragment.
 */
package com.brirotix.picker.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AccountManager;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import androidx.core.app.ActivityCompat;
import android.os.Build;
import unnamed.ViewFinder;
import unnamed.AppViewUtils;

public final class FacebookImportActivity_ extends FacebookImportActivity
        implements ViewFinder, ViewsReadyListener {

    public final EventDispatcher injectionHelper = new EventDispatcher();

    public static IntentBuilder builderForFragment(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        showAuthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showUnavailableDialog();
        // injectionHelper is current only for the injection step; the value swapCurrent returns is
        // put back right after.
        EventDispatcher previousContext = EventDispatcher.swapCurrent(injectionHelper);
        injectDependencies(savedInstanceState);
        EventDispatcher.swapCurrent(previousContext);
        setContentView(R.layout.a_facebook_import);
        // Runs after setContentView because the action bar view is looked up in the layout just
        // set.
        setActionBar((ActionBar) AppViewUtils.findActivityView(this, R.id.action_bar));
    }

    public final void injectDependencies(Bundle extras) {
        dataLoader = ComponentFactory.getInstance(this);
        session = AccountManager.getInstance(this);
        readIntentExtras();
        EventDispatcher.addListener(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Older platform versions need the back key handled here
        if (Build.VERSION.SDK_INT < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // Only the first event of a press, with repeat count zero, calls
                    // onBackPressed; the key still goes on to super.
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps useFadeTransition in step with a replaced intent.
        readIntentExtras();
    }

    /**
     * Only withAnimation is read here; without that key useFadeTransition keeps its current value.
     */
    public final void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("withAnimation")) {
                useFadeTransition = extras_.getBoolean("withAnimation");
            }
        }
    }

    public static class IntentBuilder extends BaseRequestBuilder<IntentBuilder> {

        public Fragment supportFragment;
        public android.app.Fragment frameworkFragment;

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), FacebookImportActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public void setSelection(int requestCodeFromRouter) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCodeFromRouter);
            } else if (frameworkFragment != null) {
                frameworkFragment.startActivityForResult(intent, requestCodeFromRouter, extras);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCodeFromRouter, extras);
                } else {
                    context.startActivity(intent, extras);
                }
            }
        }
    }
}
