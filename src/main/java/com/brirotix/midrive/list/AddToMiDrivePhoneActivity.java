/*
 * Shows a portrait screen whose body is a MiDriveListDialog fragment, and hands that fragment the
 * "actionBuilder" bundle received at launch. The screen closes from the toolbar cross, which sets
 * no result, or when the fragment reports value 6 through onValue, which returns RESULT_OK to the
 * opener.
 */
package com.brirotix.midrive.list;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.IntCallback;
import unnamed.MiDriveListDialog;
import unnamed.ToolbarView;

/**
 * 添加到MiDrive子界面的Activity
 */
public class AddToMiDrivePhoneActivity extends ActionBarActivity implements IntCallback {

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Opens the screen for a result under request code 10000. onCreate copies the "actionBuilder"
     * extra into the fragment's arguments under the same key.
     */
    public static void launch(final Activity activity, final Bundle actionDataBundle) {
        Intent intent = new Intent(activity, AddToMiDrivePhoneActivity.class);
        intent.putExtra("actionBuilder", actionDataBundle);
        activity.startActivityForResult(intent, 10000);
    }

    /**
     * The drive list's Done (6) ends the screen, answering its opener that the items were added.
     */
    @Override
    public void onValue(int value) {
        if (value == 6) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();

        ToolbarView actionBar = getToolbar();
        actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
        // The cross finishes without calling setResult, so the opener receives RESULT_CANCELED.
        actionBar.setNavigationBtnClickListener(view -> onNavigationClick(view));
        actionBar.setTitle(R.string.add_to_midrive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_with_action_bar);
        setActionBar((ActionBar) findViewById(R.id.action_bar));

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the fragment it already holds, and adding another would stack a second one in
        // child_route.
        if (null == savedInstanceState) {
            Bundle args = new Bundle();
            args.putBundle("actionBuilder", getIntent().getBundleExtra("actionBuilder"));

            Fragment fragment = new MiDriveListDialog();
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.child_route, fragment, null)
                    .commit();
        }
    }

}
