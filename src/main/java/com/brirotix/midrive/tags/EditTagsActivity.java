/*
 * Hosts ManageTagsFragment on an action-bar screen for editing tags. Callers start it for a result
 * with request code 10004 and put the MediaActionBuilder bundle under "actionBuilder". onCreate
 * passes the intent extras to the fragment as its arguments. On every resume the fragment tagged
 * "CHILD_FRAGMENT" is shown and gets the toolbar as its router. The toolbar's navigation button
 * finishes the activity.
 */
package com.brirotix.midrive.tags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.ManageTagsFragment;
import unnamed.MediaActionBuilder;
import unnamed.BaseRouteFragment;

public class EditTagsActivity extends ActionBarActivity {
    public static void startFromFragment(Fragment fragment, MediaActionBuilder mediaActionBuilder) {
        // The fragment must be attached, because its activity is the context that launches this
        // screen and receives the result.
        start(fragment.getActivity(), mediaActionBuilder);
    }

    public static void start(FragmentActivity fragmentActivity, MediaActionBuilder mediaActionBuilder) {
        Intent intent = new Intent(fragmentActivity, EditTagsActivity.class);
        intent.putExtra("actionBuilder", mediaActionBuilder.getBundle());
        fragmentActivity.startActivityForResult(intent, 10004);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        showFragment("CHILD_FRAGMENT");
        BaseRouteFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setRouter(getToolbar());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_with_action_bar);
        setActionBar((ActionBar) findViewById(R.id.action_bar));
        getToolbar().setNavigationBtnClickListener(view -> onNavigationClick(view));
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the tagged fragment, and adding it again would stack a second copy.
        if (bundle == null) {
            Bundle bundle2 = new Bundle(getIntent().getExtras());
            Fragment fragment = new ManageTagsFragment();
            fragment.setArguments(bundle2);
            getSupportFragmentManager().beginTransaction().add(R.id.child_route, fragment, "CHILD_FRAGMENT").commit();
        }
    }
}
