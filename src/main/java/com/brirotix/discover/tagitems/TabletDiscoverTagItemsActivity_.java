/*
 * Concrete form of the tag-items screen that adds injection and view-ready hooks. onCreate makes
 * its own dispatcher current while injecting the session and data loader and reading the animation
 * extra, then restores the previous dispatcher and sets the layout. Each setContentView overload
 * dispatches an event on that dispatcher. onViewChanged runs setupFragment, which needs the
 * content view in place. IntentBuilder starts the screen from a support fragment, a platform
 * fragment, an activity or a plain context.
 */
package com.brirotix.discover.tagitems;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import unnamed.AccountManager;
import androidx.core.app.ActivityCompat;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.SdkVersionHelper;
import unnamed.ViewFinder;

public final class TabletDiscoverTagItemsActivity_ extends TabletDiscoverTagItemsActivity
        implements ViewFinder, ViewsReadyListener {
    /**
     * Owned by this instance and made current only for the duration of onCreate.
     */
    public final EventDispatcher injectionHelper = new EventDispatcher();

    public static TabletDiscoverTagItemsActivity_.IntentBuilder createBuilder(Context context) {
        return new TabletDiscoverTagItemsActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(ViewFinder viewFinder) {
        setupFragment();
    }

    /**
     * session and dataLoader are inherited fields; this also registers the activity with
     * EventDispatcher.
     */
    public final void initInjections(Bundle savedInstanceState) {
        this.session = AccountManager.getInstance(this);
        this.dataLoader = ComponentFactory.getInstance(this);
        readAnimationExtra();
        EventDispatcher.addListener(this);
    }

    /**
     * useFadeTransition changes only when the key is present; otherwise the existing value stays.
     */
    public final void readAnimationExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("withAnimation")) {
                this.useFadeTransition = extras_.getBoolean("withAnimation");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous dispatcher is put back after super.onCreate, so the swap covers injection
        // and the parent's setup but nothing after.
        EventDispatcher previousNotifier = EventDispatcher.swapCurrent(this.injectionHelper);
        this.initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(previousNotifier);
        // Comes after the restore and dispatches on injectionHelper through the override below.
        this.setContentView(R.layout.a_tablet_discover_tag_items);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is not called by the platform below API level 5, so it is called here;
        // super still handles the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads dispatch after the content is set.
        this.injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the animation extra so the new intent's value applies.
        this.readAnimationExtra();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.dispatchEvent(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.dispatchEvent(this);
    }

    public static class IntentBuilder extends BaseRequestBuilder<IntentBuilder> {
        public Fragment fragment;
        public androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, TabletDiscoverTagItemsActivity_.class);
        }

        /**
         * The first available starter wins: support fragment, then platform fragment, then
         * activity. A plain context cannot return a result, so the request code is unused there.
         */
        @Override
        public void setSelection(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.extras);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.extras);
            } else {
                this.context.startActivity(this.intent, this.extras);
            }

        }
    }
}
