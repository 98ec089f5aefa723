/*
 * Screen for choosing media and uploading it, with an action bar holding a close button and a done
 * button. onCreate inflates the layout, finds or creates a retained data fragment by tag, puts a
 * fresh grid fragment sized to the screen in the container, then asks for storage read permission
 * if it is missing. onResume sends a user who is neither logged in nor pending to the login
 * screen, and onActivityResult closes the screen if login did not leave the user logged in. Done
 * runs an ActionTask whose onGranted disables the controls, gathers the selected URIs from the
 * data fragment and starts the upload in the background.
 */
package com.brirotix.addtomimedia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.login.LoginActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ActionTask;
import unnamed.ActionBarButton;
import unnamed.ExternalUploadFragment;
import unnamed.ExternalUploadGridFragment;
import unnamed.ExternalUploadTask;
import unnamed.PermissionUtils;
import unnamed.ToolbarView;
import unnamed.Utilities;

public class ExternalUploadActivity extends ActionBarActivity {

	public ExternalUploadFragment dataFragment;

	/**
	 * Created at field initialisation, so it already exists when restoreSecureFlag adds it to the
	 * toolbar.
	 */
	public final ActionBarButton doneButton = new ActionBarButton(R.layout.action_done, this::onDoneClicked);

	private void setupToolbar() {
		setActionBar((ActionBar) findViewById(R.id.action_bar));
		getToolbar().setNavigationBtnClickListener(this::onNavigationClicked);
	}

	private void onNavigationClicked(View view) {
		finish();
	}

	private void onDoneClicked(View view) {
		startUpload();
	}

	@Override
	public void refreshPermissionState() {
		super.refreshPermissionState();

		// Runs after each permission refresh; without storage access it shows a toast and closes
		// the screen.
		if (!PermissionUtils.hasStoragePermission(this)) {
			Toast.makeText(this, "No permission to access SD card", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Example: a phone 1080 pixels wide with 300-pixel items gives 3 columns; 600-pixel items give
	 * 1, raised to the minimum of 3. Tablets divide the display height instead of the width.
	 */
	public final int computeSpanCount() {
		int itemWidth = (int)getResources().getDimension(R.dimen.external_upload_item_width);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (Utilities.isTablet(this)) {
			int cols = dm.heightPixels / itemWidth;
			return Math.max(cols, 3);
		} else {
			int cols = dm.widthPixels / itemWidth;
			return Math.max(cols, 3);
		}
	}

	public ActionBarButton getDoneButton() {
		return doneButton;
	}

	public final void setupFragments() {
		/* Force portrait orientation only for phones */
		if (!Utilities.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		FragmentManager fm = getSupportFragmentManager();
		// Looking the fragment up by tag reuses the retained instance after recreation instead of
		// adding a second one.
		dataFragment = (ExternalUploadFragment) fm.findFragmentByTag("ExternalUploadDataFragment");
		// create the fragment and data the first time
		if (dataFragment == null) {
			// add the fragment
			dataFragment = new ExternalUploadFragment();
			dataFragment.setRetainInstance(true);
			fm.beginTransaction().add(dataFragment, "ExternalUploadDataFragment").commit();
		}

		final int spanCount = computeSpanCount();
		Bundle args = new Bundle();
		args.putInt("spans_count", spanCount);

		// A fresh grid fragment replaces any restored one on every call. Its span count is passed under
		// "spans_count".
		Fragment fragment = new ExternalUploadGridFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.external_upload_fragment_container, fragment).commit();

		// Needs the action_bar view from the layout set in onCreate, so it runs after
		// setContentView.
		setupToolbar();
	}

	@Override
	public void restoreSecureFlag() {
		// Each time this hook runs it resets the toolbar title, the close icon and the done button
		// before the superclass work.
		ToolbarView toolbar = getToolbar();
		toolbar.setTitle(R.string.external_upload_title);
		toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
		toolbar.setActionButtons(doneButton);

		super.restoreSecureFlag();
	}

	public final void startUpload() {
		ActionTask task = new ActionTask(getSupportFragmentManager()) {
			@Override
			public void onDenied() {
				finish();
			}

			@Override
			public void onGranted() {
				// Disable fragment actions while we are uploading
				doneButton.setEnabledState(false);
				findViewById(R.id.external_upload_fragment_container).setEnabled(false);
				ExternalUploadFragment fragment = (ExternalUploadFragment) getSupportFragmentManager().findFragmentByTag("ExternalUploadDataFragment");
				// If the data fragment is gone, the controls stay disabled and nothing is
				// uploaded.
				if (fragment == null) {
					return;
				}

				List<Uri> uris = fragment.getSelectedUris();
				ExternalUploadTask task = new ExternalUploadTask(ExternalUploadActivity.this, uris);
				// THREAD_POOL_EXECUTOR runs the upload alongside other AsyncTasks instead of
				// queueing it on the serial default executor.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		};
		task.run();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1000:
				// Request 1000 is the login started in onResume; coming back still logged out
				// closes the screen.
				if (!AccountManager.getInstance(this).isLoggedIn()) {
					finish();
				}

				break;
		}
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.external_upload_activity);
		setupFragments();

		// Permission is requested after the fragments are set up, so the grid exists while the
		// request is pending.
		if (!PermissionUtils.hasStoragePermission(this)) {
			requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AccountManager.getInstance(this).isLoggedInOrPending()) {
			// 1000: login request code, checked in onActivityResult
			startActivityForResult(new Intent(this, LoginActivity.class), 1000);
		}
	}
}
