/*
 * Hosts a picker screen that shows one child fragment and reports its outcome to the fragment that
 * launched it. The two static starters pack a mode number, a config bundle and a title into an
 * "args" bundle and start this activity for a result. When the "CHILD_FRAGMENT" route is shown in
 * onResumed, createFragment hands that same bundle to a new TabletPickerFragment as its arguments.
 * The toolbar navigation button cancels with RESULT_CANCELED, and the back key closes the screen
 * only when the child does not report itself resumed.
 */
package com.brirotix.picker.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.BaseRouteFragment;
import unnamed.TabletPickerFragment;

public class TabletPickerActivity extends ActionBarActivity {

    // The pick or the cancellation goes back to the starting fragment under this code.
    private static final int PICKER_REQUEST = 10009;

    /**
     * Wired in onCreate as the toolbar's navigation click handler; the view argument is unused.
     */
    private void cancelPicker(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Differs from startTargetPicker only in the mode value (3 here, 5 there); the child fragment
     * reads "mode", "actionBuilder" and "targetName" from its arguments.
     */
    public static void startActionBuilder(BaseRouteFragment parent, Bundle config, String actionTitle) {
        Bundle args = new Bundle();
        args.putInt("mode", 3);
        args.putBundle("actionBuilder", config);
        args.putString("targetName", actionTitle);

        Intent intent = new Intent(parent.getContext(), TabletPickerActivity.class);
        intent.putExtra("args", args);

        parent.startActivityForResult(intent, PICKER_REQUEST);
    }

    /**
     * The config bundle still travels under the "actionBuilder" key, the same key the other
     * starter uses.
     */
    public static void startTargetPicker(BaseRouteFragment parent, Bundle config, String actionTitle) {
        Bundle args = new Bundle();
        args.putInt("mode", 5);
        args.putBundle("actionBuilder", config);
        args.putString("targetName", actionTitle);

        Intent intent = new Intent(parent.getContext(), TabletPickerActivity.class);
        intent.putExtra("args", args);

        parent.startActivityForResult(intent, PICKER_REQUEST);
    }

    @Override
    public BaseRouteFragment createFragment(String routeName) {
        // The intent's "args" bundle is passed through as is, so what the static starter put in is
        // exactly what the child fragment receives.
        if ("CHILD_FRAGMENT".equals(routeName)) {
            Bundle argBundle = getIntent().getBundleExtra("args");

            TabletPickerFragment fragment = new TabletPickerFragment();
            fragment.setArguments(argBundle);

            return fragment;
        }

        return super.createFragment(routeName);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Runs on every resume; the router is handed the toolbar only when a current fragment
        // exists.
        showFragment("CHILD_FRAGMENT");

        BaseRouteFragment child = getCurrentFragment();
        if (child != null)
            child.setRouter(getToolbar());
    }

    @Override
    public void onBackPressed() {
        BaseRouteFragment currentFragment = getCurrentFragment();
        // Assumes a current fragment is present, which showFragment in onResumed provides.
        if (!currentFragment.isChildResumed())
            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_action_bar);
        setActionBar((ActionBar) findViewById(R.id.action_bar));
        getToolbar().setNavigationBtnClickListener(this::cancelPicker);
    }
}
