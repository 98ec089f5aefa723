/*
 * Tablet screen that shows the items of one tag in a grid fragment, with the tag id carried as an
 * intent extra. createIntent reports the route and builds a single-top intent. A new intent that
 * reaches this activity is relaunched as a fresh instance, and this one finishes. The back button
 * is offered to the grid fragment first.
 */
package com.brirotix.discover.tagitems;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.DiscoverGridFragment;
import unnamed.DiscoverTagState;
import androidx.fragment.app.FragmentManager;
import unnamed.PageTarget;
import unnamed.ScreenContext;
import unnamed.UiActions;
import unnamed.AppViewUtils;

public abstract class TabletDiscoverTagItemsActivity extends UploadStatusActivity {
    private static final String EXTRA_TAG_ID = "tag_id";

    public DiscoverGridFragment discoverFragment;

    /**
     * SINGLE_TOP makes a launch while this screen is on top arrive in onNewIntent instead of
     * stacking a copy.
     */
    public static Intent createIntent(Context context, long tagId) {
        ScreenContext screen = (ScreenContext) UiActions.getScreenSession().getRoute(PageTarget.insideTag());
        screen.report();

        Intent intent = TabletDiscoverTagItemsActivity_.createBuilder(context).build();
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    /**
     * Changes the given intent and returns it. For example, flags 0b0110 with a mask of 0b0100
     * leave 0b0010.
     */
    public static Intent clearFlags(Intent intent, int flags) {
        intent.setFlags(intent.getFlags() & ~flags);
        return intent;
    }

    public void setupFragment() {
        setActionBar((ActionBar) AppViewUtils.findChildView(getContentView(), R.id.action_bar));

        FragmentManager fm = getSupportFragmentManager();
        // Reuses a grid that the fragment manager restored after recreation, so no second copy is
        // added.
        discoverFragment = (DiscoverGridFragment) fm.findFragmentByTag("DiscoverGrid");

        if (discoverFragment == null) {
            discoverFragment = DiscoverGridFragment.newInstance(getTagId());
            fm.beginTransaction().
                    replace(R.id.tag_items, discoverFragment, "DiscoverGrid").
                    commit();
        }

        getToolbar().setNavigationBtnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    public final long getTagId() {
        // -1 when the extra is absent.
        return getIntent().getLongExtra(EXTRA_TAG_ID, -1);
    }

    @Override
    public void onResumed() {
        super.onResumed();

        // Depends on setupFragment having set discoverFragment.
        discoverFragment.setRouter(getToolbar());
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when the grid reports false or does not exist.
        boolean consumed = discoverFragment != null ? discoverFragment.isChildResumed() : false;

        if (!consumed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intent = clearFlags(intent, Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Records the tag id from the intent this activity still holds.
        DiscoverTagState.update(getTagId());

        // Without SINGLE_TOP, this start creates a new instance; finish then removes the current
        // one.
        startActivity(intent);
        finish();
    }
}
