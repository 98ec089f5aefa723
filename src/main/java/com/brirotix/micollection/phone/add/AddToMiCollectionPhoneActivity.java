/*
 * Hosts the phone screen for adding items to a collection. start launches it for a result with
 * request code 10002 and passes along the caller's actionBuilder bundle. onCreate forwards that
 * bundle as an argument to a CreatedCollectionFragment, added under a fixed tag. When the fragment
 * reports through onCollectionsAdded, the activity finds it again by that tag. It sets RESULT_OK
 * only if the fragment holds at least one item, then closes. The toolbar is set up on every resume
 * with a close icon that just finishes.
 */
package com.brirotix.micollection.phone.add;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AddToCollectionFragment;
import unnamed.CollectionsViewFragment;
import unnamed.CreatedCollectionFragment;
import unnamed.ToolbarView;

public final class AddToMiCollectionPhoneActivity extends ActionBarActivity
        implements AddToCollectionFragment.OnAddListener {
    public static void start(Activity context, Bundle actionBuilder) {
        Intent data = new Intent(context, AddToMiCollectionPhoneActivity.class);
        data.putExtra("actionBuilder", actionBuilder);
        context.startActivityForResult(data, 10002);
    }

    private void onCloseClicked(View child) {
        finish();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        ToolbarView toolBar = getToolbar();
        toolBar.setNavigationIcon(R.drawable.i_24_nav_cross);
        toolBar.setNavigationBtnClickListener(this::onCloseClicked);
        toolBar.setTitle(R.string.add_to_micollection_select_title);
    }

    @Override
    public void onCollectionsAdded() {
        CollectionsViewFragment created = (CreatedCollectionFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_ID);
        // If no fragment is found or the count is zero, no result is set, so the caller gets the
        // activity's default cancelled result.
        if (created != null && created.getTotalCount() > 0) {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_with_action_bar);
        setActionBar((ActionBar) findViewById(R.id.action_bar));

        // Skipped on recreation because the fragment manager restores the fragment itself. Adding
        // it again would put a second fragment under the same tag.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBundle("actionBuilder", getIntent().getBundleExtra("actionBuilder"));

            Fragment fragment = new CreatedCollectionFragment();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.child_route, fragment, FRAGMENT_ID)
                    .commit();
        }
    }

    private static final String FRAGMENT_ID = "AddToMiCollectionPhoneFragment";
}
