/*
 * Runs the MiDrive creation flow inside one child fragment tagged "CHILD_FRAGMENT", opened for a
 * result with a suggestion id under "miDriveId". onCreate adds the name step on first creation, or
 * restores the saved id and name; then loadMiDrive loads the suggestion into miDrive. The
 * miDriveId field starts unset and changes only through setMiDriveId or restoration, never from
 * the intent extra of the same key. Once it is set, finishing returns RESULT_OK; otherwise it
 * returns RESULT_CANCELED. The toolbar's callbacks are forwarded to the current child fragment.
 */
package com.brirotix.midrive.list.suggestion.createflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import com.brirotix.R;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AppLog;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.BaseRouteFragment;
import unnamed.SelectionCallback;
import unnamed.SuggestionLoader;
import unnamed.ToolbarView;
import unnamed.AppViewUtils;
import unnamed.FlowAddMiDriveNameFragment;
import unnamed.SuggestionResult;
import unnamed.MediaContainer;

public final class FlowCreateMiDriveActivity extends NotificationActivity {

    public long miDriveId = Long.MIN_VALUE;
    public String miDriveName = "";

    public MediaContainer miDrive;

    /**
     * With no current fragment, isChecked answers false and selectPosition does nothing.
     * setAllSelected only asks for a re-render.
     */
    public final SelectionCallback delegate = new SelectionCallback() {
        @Override
        public boolean isChecked(int position) {
            BaseRouteFragment fragment = getCurrentFragment();
            return fragment != null && fragment.dispatchBackKey(position);
        }

        @Override
        public void setAllSelected(boolean checked) {
            requestRender();
        }

        @Override
        public void selectPosition(int position) {
            BaseRouteFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.onTabSelected(position);
            }
        }
    };

    /**
     * Starts from a fragment with request code 10021, so the result is delivered back to that
     * fragment.
     */
    public static void launch(final BaseRouteFragment fragment, long miDriveId) {
        // 入口
        Intent intent = new Intent(fragment.getContext(), FlowCreateMiDriveActivity.class);
        intent.putExtra("miDriveId", miDriveId);
        fragment.startActivityForResult(intent, 10021);
    }

    @Override
    public void onResumed() {
        super.onResumed();

        // Runs on every resume, so the toolbar delegate and the fragment's router are reattached
        // after recreation as well.
        showFragment("CHILD_FRAGMENT");

        final ToolbarView actionBar = getToolbar();
        BaseRouteFragment fragment = getCurrentFragment();
        actionBar.setDelegate(delegate);
        if (fragment != null) {
            fragment.setRouter(actionBar);
        }
    }

    public String getMiDriveName() {
        return miDriveName;
    }

    public MediaContainer getMiDrive() {
        return miDrive;
    }

    public final void applyMiDrive(final SuggestionResult data) {
        // Null data leaves miDrive null.
        miDrive = data == null ? null : data.suggestion;
    }

    public final void loadMiDrive() {
        final Bundle extras = getIntent().getExtras();
        // A missing extras bundle, or an id left at Long.MIN_VALUE, is only logged. miDrive then
        // stays null and the flow runs without suggestion data.
        if (null == extras) {
            AppLog.error("FlowCreateMiDriveActivity", "extras is null");
        } else if (extras.getLong("miDriveId", Long.MIN_VALUE) == Long.MIN_VALUE) {
            AppLog.error("FlowCreateMiDriveActivity", "wrong suggestion id");
        } else {
            final long id = extras.getLong("miDriveId");

            LoaderManager.LoaderCallbacks<SuggestionResult> callbacks = new LoaderManager.LoaderCallbacks<SuggestionResult>() {
                @Override
                public Loader<SuggestionResult> onCreateLoader(int loaderId, Bundle args) {
                    return new SuggestionLoader(FlowCreateMiDriveActivity.this, id);
                }

                @Override
                public void onLoadFinished(Loader<SuggestionResult> loader, SuggestionResult data) {
                    FlowCreateMiDriveActivity.this.applyMiDrive(data);
                }

                @Override
                public void onLoaderReset(Loader<SuggestionResult> loader) {
                }
            };

            // initLoader with a fixed id reuses an existing loader after recreation and redelivers
            // its last result instead of loading again.
            getSupportLoaderManager().initLoader(R.id.loader_mi_drive_suggestion_data, null, callbacks);
        }
    }

    public void finishWithResult() {
        // Only whether an id was set matters; the returned Intent carries no extras.
        if (miDriveId != Long.MIN_VALUE) {
            Intent data = new Intent();
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        final BaseRouteFragment fragment = getCurrentFragment();
        // Back is ignored while the child fragment is transitioning, unless isNotSupported() is
        // true. Otherwise back always ends the flow and never pops a fragment.
        if (!isNotSupported() && fragment != null && fragment.isTransitioning()) {
            return;
        }

        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_action_bar);
        setActionBar((ActionBar) AppViewUtils.findActivityView(this, R.id.action_bar));

        // 添加碎片
        if (null == savedInstanceState) {
            // The name step posts its create request and reads the result under this id.
            Bundle args = new Bundle();
            args.putString("requestId", UUID.randomUUID().toString());
            FlowAddMiDriveNameFragment nameStep = new FlowAddMiDriveNameFragment();
            nameStep.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.child_route, nameStep, "CHILD_FRAGMENT")
                    .commit();
        } else {
            // On recreation the fragment manager restores the existing name step, so only the id
            // and name are read back, with the same defaults as the fields.
            miDriveId = savedInstanceState.getLong("miDriveId", Long.MIN_VALUE);
            miDriveName = savedInstanceState.getString("miDriveName", "");
        }

        // 加载MiDrive信息
        loadMiDrive();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("miDriveId", miDriveId);
        outState.putString("miDriveName", miDriveName);
    }

    public void setMiDriveId(long id) {
        // The first value wins: once an id is set, by a call or by restoration, later ids are
        // ignored.
        if (miDriveId != Long.MIN_VALUE) {
            return;
        }

        miDriveId = id;
    }

    public void setMiDriveName(String name) {
        // Unlike the id, the name is replaced on every call.
        miDriveName = name;
    }

}
