/*
 * Sets up DropboxImportActivity by filling the injected services and intent extras, setting the
 * layout and then building the list fragment. onCreate reads the extras before setContentView, and
 * each setContentView variant hands this activity to injectionHelper once the content is set. The
 * views-ready callback, onViewChanged, runs initFragment, which needs displayedDirPath and
 * navigationTitle already read, and IntentBuilder starts the activity for a result.
 */
package com.brirotix.picker.dropbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;

import unnamed.AccountManager;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import androidx.core.app.ActivityCompat;
import android.os.Build;
import unnamed.ViewFinder;

public final class DropboxImportActivity_ extends DropboxImportActivity
        implements ViewFinder, ViewsReadyListener {

    public final EventDispatcher injectionHelper = new EventDispatcher();

    public static IntentBuilder builderForFragment(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builderForContext(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        initFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        showUnavailableDialog();
        // swapCurrent makes injectionHelper current and its return value is passed back below, so
        // only injection and super.onCreate run with it.
        EventDispatcher previousContext = EventDispatcher.swapCurrent(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(previousContext);
        setContentView(R.layout.a_dropbox_import);
    }

    public final void injectDependencies(Bundle extras) {
        session = AccountManager.getInstance(this);
        dataLoader = ComponentFactory.getInstance(this);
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
                    // A repeat count of zero marks the first event of a press, so a held key calls
                    // onBackPressed once; the event still goes on to super.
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
        // Re-reads the extras so the fields follow the new intent rather than the one the activity
        // was started with.
        super.setIntent(intent);
        readIntentExtras();
    }

    /**
     * Each field changes only when its key is present, so a missing key keeps the current value;
     * the keys must match the ones IntentBuilder puts.
     */
    public final void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("withAnimation")) {
                useFadeTransition = extras_.getBoolean("withAnimation");
            }
            if (extras_.containsKey("displayedDirPath")) {
                displayedDirPath = extras_
                        .getString("displayedDirPath");
            }
            if (extras_.containsKey("navigationBarTitle")) {
                navigationTitle = extras_
                        .getString("navigationBarTitle");
            }
        }
    }

    public static class IntentBuilder extends BaseRequestBuilder<IntentBuilder> {

        public Fragment supportFragment;
        public android.app.Fragment frameworkFragment;

        public IntentBuilder(Context context) {
            super(context, DropboxImportActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), DropboxImportActivity_.class);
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

        /**
         * Writes the key that readIntentExtras reads into displayedDirPath, and likewise below for
         * navigationBarTitle into navigationTitle.
         */
        public IntentBuilder withDisplayedDirPath(String displayedDirPath) {
            return super.put("displayedDirPath", displayedDirPath);
        }

        public IntentBuilder withNavigationBarTitle(String navigationBarTitle) {
            return super.put("navigationBarTitle", navigationBarTitle);
        }
    }
}
