/*
 * Restore screen. A loader fills a date spinner with RestoreData, and the hints, button and
 * progress views follow RestoreStateStore and BackupDeviceDataTask. A BackupEvent received over
 * EventBus runs startRestore, which marks the restore in progress and then requests write
 * permissions, first showing a dialog about the default SMS app when needed. The permission result
 * starts the restore for the selected backup. A STATE_CHANGED local broadcast or finished loading
 * calls notifyActivityResumed, and ProgressFrameCallback refreshes the progress text every frame.
 */
package com.brirotix.backup.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BackupController;
import unnamed.BackupDeviceDataTask;
import unnamed.BackupEvent;
import unnamed.BackupRestoreOptions;
import unnamed.DefaultSmsAppDialog;
import unnamed.DefaultSmsUtils;
import unnamed.ErrorDialogs;
import org.greenrobot.eventbus.EventBus;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.RestoreAdapter;
import unnamed.RestoreBackupDialog;
import unnamed.RestoreData;
import unnamed.RestoreDataLoader;
import unnamed.RestoreStateStore;
import unnamed.BaseRouteFragment;
import org.greenrobot.eventbus.Subscribe;

public final class RestoreFragment extends BaseRouteFragment implements DefaultSmsAppDialog.DefaultSmsAppListener {

	/**
	 * Identifies the restore permission request in onRequestPermissionsResult.
	 */
	private static final int RESTORE_PERMISSIONS_REQUEST = 10017;

	public View noBackupsHint;
	public View dateHint;
	public Spinner dateSpinner;
	public TextView infoIndicator;
	public View restoreButton;
	public Animation rotateAnimation;
	public View inProgressView;
	public ImageView spinnerImage;
	/**
	 * Starts empty so the adapter and notifyListenersShown work before the loader delivers data.
	 */
	public RestoreData restoreState = new RestoreData.Builder().build();

	public boolean isSelectedId(long id) {
		return dateSpinner.getSelectedItemId() == id;
	}

	/**
	 * Reposts itself each frame while a restore is in progress and the fragment is added, and
	 * stops once either is false.
	 */
	public class ProgressFrameCallback implements Choreographer.FrameCallback {

		@Override
		public void doFrame(long frameTimeNanos) {
			if (RestoreStateStore.isInProgress() && isAdded()) {
				int phase = RestoreStateStore.getPhase();
				int progress = RestoreStateStore.getProcessed();
				int total = RestoreStateStore.getTotal();
				// Phases -1 and 0 show downloading, 1 contacts, 2 SMS and 4 calls; any other
				// phase, such as 3, leaves the text unchanged.
				switch (phase) {
				case -1:
				case 0:
					infoIndicator.setString(R.string.restore_info_downloading_file);
			        break;
			    case 1:
			    	infoIndicator.setPlural(R.plurals.restore_info_restoring_contacts, progress, total, progress);
					break;
			    case 2:
			    	// SMS text takes total before progress as format arguments, while the plurals
			    	// are picked by progress.
			    	infoIndicator.setString(R.string.restore_info_restoring_sms, total, progress);
			    	break;
			    case 4:
			    	infoIndicator.setPlural(R.plurals.restore_info_restoring_calls, progress, total, progress);
			    	break;
				}
				Choreographer.getInstance().postFrameCallback(this);
			}
		}
	}
	
	/**
	 * Any broadcast matching the filter set in registerStateReceiver triggers a refresh.
	 */
	public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyActivityResumed();
		}
	};

	public final LoaderManager.LoaderCallbacks<RestoreData> loaderCallbacks = new LoaderManager.LoaderCallbacks<RestoreData>() {

		@Override
		public Loader<RestoreData> onCreateLoader(int id, Bundle args) {
			return new RestoreDataLoader(getContext());
		}

		@Override
		public void onLoadFinished(Loader<RestoreData> loader, RestoreData data) {
			// Replaces the stored data and the spinner adapter before refreshing, so the redraw
			// sees the new backups.
			restoreState = data;
			dateSpinner.setAdapter(new RestoreAdapter(RestoreFragment.this, data));
			notifyActivityResumed();
		}

		@Override
		public void onLoaderReset(Loader<RestoreData> loader) {}
	};
	
	/**
	 * Delivered on the main thread, and only between onStart and onStop, when this fragment is
	 * registered.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BackupEvent message) {
		startRestore();
	}
	
	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		boolean restoreDataAvailable = !restoreState.isEmpty();
		boolean backupRunning = BackupDeviceDataTask.isRunning();
		boolean restoreInProgress = RestoreStateStore.isInProgress();
		// The spinner and restore button are disabled while a backup task runs or a restore is in
		// progress.
		boolean restoreAvailable = !backupRunning && !restoreInProgress;
		boolean updateSpinnerAnimation = restoreInProgress && spinnerImage.getAnimation() == null;
		noBackupsHint.setVisibility(restoreDataAvailable ? View.GONE : View.VISIBLE);
		dateHint.setVisibility(restoreDataAvailable ? View.VISIBLE : View.GONE);
		dateSpinner.setVisibility(restoreDataAvailable ? View.VISIBLE : View.GONE);
		dateSpinner.setEnabled(restoreAvailable);
		// The button is hidden during a restore, while the spinner stays visible but disabled.
		restoreButton.setVisibility(restoreDataAvailable && !restoreInProgress ? View.VISIBLE : View.GONE);
		restoreButton.setEnabled(restoreAvailable);
		inProgressView.setVisibility(restoreInProgress ? View.VISIBLE : View.GONE);
		// The getAnimation check makes this branch run once per restore, and doFrame(0) draws the
		// first progress text at once before the callback chain takes over.
		if (updateSpinnerAnimation) {
			spinnerImage.startAnimation(rotateAnimation);
			new ProgressFrameCallback().doFrame(0);
		} else if (!restoreInProgress) {
			spinnerImage.setAnimation(null);
		}
		infoIndicator.setVisibility(!restoreInProgress ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	public final void startRestore() {
		if (!isActive()) {
			return;
		}
		// Returns with no message when there are no backups or no row is selected.
		if (restoreState.isEmpty() || dateSpinner.getSelectedItemId() == Spinner.INVALID_ROW_ID) {
			return;
		}
		// If isActivityActive is false, a connectivity error is shown and the in-progress flag
		// stays unset.
		if (!isActivityActive()) {
			ErrorDialogs.showConnectivityError();
			return;
		}
		// Set before any dialog or permission request, so redraws show progress from this point.
		RestoreStateStore.setInProgress(true);
		// When resetDefaultSmsApp returns true, the dialog runs first; both of its listener
		// callbacks lead to requestRestorePermissions.
		boolean alreadyDefault = DefaultSmsUtils.resetDefaultSmsApp(getContext());
		if (alreadyDefault) {
			DefaultSmsAppDialog.showDialog(getChildFragmentManager());
		} else {
			requestRestorePermissions();
		}
	}

	/**
	 * Clicks are ignored unless the fragment is resumed, so the dialog is shown only in the
	 * resumed state.
	 */
	private void onRestoreButtonClicked(View view) {
		if (!isResumed()) {
			return;
		}
		RestoreBackupDialog.show(getChildFragmentManager());
	}

	@Override
	public void onNotDefaultSmsApp() {
		requestRestorePermissions();
	}

	@Override
	public void onDefaultSmsApp() {
		requestRestorePermissions();
	}
	
	/**
	 * Registered in onActivityCreated and unregistered in onDestroy, so refreshes continue while
	 * the fragment is stopped.
	 */
	public final void registerStateReceiver() {
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(stateReceiver, new IntentFilter("com.brirotix.intent.backup.STATE_CHANGED"));
	}
	
	public final void unregisterStateReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stateReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Results arrive in loaderCallbacks.onLoadFinished.
		getLoaderManager().initLoader(R.id.loader_restore_fragment, null, loaderCallbacks);
		registerStateReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_clockwise_anim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.backup_settings_restore_fragment, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterStateReceiver();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Starts the restore whatever grantResults hold, using the backup id selected when the
		// callback arrives.
		if (requestCode == RESTORE_PERMISSIONS_REQUEST) {
			BackupController.getRestoreController().send();
			new BackupRestoreOptions()
					.setBackupId(dateSpinner.getSelectedItemId())
					.setRestoreContacts(true)
					.setRestoreCalls(true)
					.setRestoreSms(true)
					.start(getContext());
		}
	}
	
	public final void requestRestorePermissions() {
		String[] permissions = new String[] {
				Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.WRITE_CALL_LOG,
				Manifest.permission.READ_SMS };
		// All three permissions are requested each time, even ones already granted.
		requestPermissions(permissions, RESTORE_PERMISSIONS_REQUEST);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noBackupsHint = view.findViewById(R.id.restore_no_backups_hint);
		dateHint = view.findViewById(R.id.restore_date_hint);
		dateSpinner = view.findViewById(R.id.restore_date_spinner);
		// Starts with the empty initial data; onLoadFinished installs a new adapter later.
		dateSpinner.setAdapter(new RestoreAdapter(this, restoreState));
		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				RestoreAdapter adapter = (RestoreAdapter) adapterView.getAdapter();
				// Each selection makes the adapter redraw its views.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// If the selection is lost while items remain, the first row is selected, so
				// startRestore has a backup id.
				if (adapterView.getSelectedItemPosition() == AdapterView.INVALID_POSITION && !adapterView.getAdapter().isEmpty()) {
					adapterView.setSelection(0);
				}
			}
		});
		restoreButton = view.findViewById(R.id.restore_now_button);
		restoreButton.setOnClickListener(this::onRestoreButtonClicked);
		inProgressView = view.findViewById(R.id.restore_in_progress);
		inProgressView.setEnabled(false);
		spinnerImage = view.findViewById(R.id.restore_spinner);
		infoIndicator = view.findViewById(R.id.restore_info_indicator);
	}
}
