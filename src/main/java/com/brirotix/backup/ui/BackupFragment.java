/*
 * Backup settings screen: it shows whether a backup is running, the last backup date and a spinner
 * of schedule frequencies, and it lets the user start a backup now. onViewCreated looks up the
 * views, and notifyListenersShown redraws them from the presenter's ReminderConfig. Choosing a
 * frequency or tapping backup-now passes a guest check and a permission request before
 * scheduleBackup or startBackup runs. onRequestPermissionsResult resumes the flow by request code.
 * updateBackupMetadata writes interval changes into the stored policy and into the presenter.
 */
package com.brirotix.backup.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionRequest;
import unnamed.PrimitiveArrayUtils;
import unnamed.BackupController;
import unnamed.BackupFrequency;
import unnamed.BackupOptions;
import unnamed.BackupSettings;
import unnamed.BackupSettingsHolder;
import unnamed.BackupSettingsRequest;
import unnamed.BitmapTransformation;
import unnamed.CalendarUtils;
import unnamed.CustomTagHandler;
import unnamed.CustomTypefaceSpan;
import unnamed.FrequencyAdapter;
import unnamed.LoginDialog;
import unnamed.PermissionUtils;
import unnamed.ReminderConfig;
import unnamed.BaseRouteFragment;
import unnamed.TypefaceLoader;
import unnamed.UserState;

public final class BackupFragment extends BaseRouteFragment {

	/**
	 * Built with this fragment; its ReminderConfig is read by notifyListenersShown and
	 * updateBackupMetadata.
	 */
	public final BackupSettingsHolder.Presenter presenter = new BackupSettingsHolder.Presenter(this);

	// schedule frequency codes, indexed by spinner position
	public static final int[] frequencyValues = {0, 1, 2, 3, 4};

	/**
	 * Converts a spinner position to a schedule code; a position outside 0..4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int frequencyAt(int position) {
		return frequencyValues[position];
	}
	
	/**
	 * Inverse of frequencyAt; because the table is 0..4 in order, code 3 maps to position 3.
	 */
	public static int indexOfFrequency(int frequency) {
		return PrimitiveArrayUtils.indexOf(frequencyValues, frequency);
	}
	
	/**
	 * Lets onRequestPermissionsResult tell a request made after a schedule change from one made by
	 * backup-now, which uses 10016.
	 */
	private static final int BACKUP_PERMISSIONS_REQUEST_AUTO = 10018;
	
	public View backupNowButton;
	public View inProgressLabel;
	public ImageView spinnerImage;
	public Spinner frequencySpinner;
	public TextView lastDateText;
	public View noBackupsHint;
	public Animation rotateAnimation;
	public SimpleDateFormat dateFormat;
	
	/**
	 * Truncates now to the day with CalendarUtils, then adds one calendar day, which rolls over
	 * months, so January 31 gives February 1.
	 */
	public static long nextDayMillis() {
		Calendar calendar = Calendar.getInstance();
		CalendarUtils.truncateToDay(calendar);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}
	
	/**
	 * With no ReminderConfig, the screen is drawn as idle: the backup button is visible and
	 * enabled, and the no-backups hint is shown.
	 */
	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		ReminderConfig reminderConfig = presenter.getReminderConfig();
		boolean backupInProgress = reminderConfig != null && reminderConfig.isSilent();
		boolean backupScheduled = reminderConfig != null && reminderConfig.isPinned();
		boolean controlsAvailable = !backupInProgress && !backupScheduled;
		// The animation is started only when none is attached, so repeated redraws during a backup
		// don't restart the rotation.
		boolean updateSpinnerAnimation = backupInProgress && spinnerImage.getAnimation() == null;
		Date dateDone = reminderConfig != null ? reminderConfig.getExpiresAt() : null;
		backupNowButton.setVisibility(backupInProgress ? View.GONE : View.VISIBLE);
		backupNowButton.setEnabled(controlsAvailable);
		inProgressLabel.setVisibility(backupInProgress ? View.VISIBLE : View.GONE);
		if (updateSpinnerAnimation) {
			spinnerImage.startAnimation(rotateAnimation);
		} else if (!backupInProgress) {
			spinnerImage.setAnimation(null);
		}
		// Exactly one of the hint and the date text is visible, depending on whether a last backup
		// date exists.
		noBackupsHint.setVisibility(dateDone == null ? View.VISIBLE : View.GONE);
		lastDateText.setVisibility(dateDone != null ? View.VISIBLE : View.GONE);
		if (reminderConfig != null) {
			int frequency = reminderConfig.getPolicy().getScheduleInterval();
			int frequencyIndex = indexOfFrequency(frequency);
			// The listener is detached while the stored interval is selected, so this programmatic
			// change doesn't run frequencyListener and reschedule or ask for permissions again.
			frequencySpinner.setOnItemSelectedListener(null);
			frequencySpinner.setSelection(frequencyIndex, false);
			frequencySpinner.setOnItemSelectedListener(frequencyListener);
		}
		if (dateDone != null) {
			lastDateText.setStringHtml(R.string.backup_last_date, dateFormat.format(dateDone));
		}
	}

	/**
	 * Copies the current policy into a builder and lets makeUpdate change it. The new settings are
	 * sent through BackupSettingsRequest and also put into the presenter's config. Nothing happens
	 * when there is no config.
	 */
	public final void updateBackupMetadata(BitmapTransformation<BackupSettings.Builder, BackupSettings.Builder> makeUpdate) {
		ReminderConfig reminderConfig = presenter.getReminderConfig();
		if (reminderConfig == null) {
			return;
		}
		BackupSettings newSettings = makeUpdate.apply(reminderConfig.getPolicy().toBuilder()).build();
		new BackupSettingsRequest().setSettings(newSettings).startUpdateService(getContext());
		// Updating the presenter too means the next redraw shows the new interval.
		presenter.updateSettings(builder -> builder.setPolicy(newSettings));
	}

	public final AdapterView.OnItemSelectedListener frequencyListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Selections that arrive while the fragment isn't active are ignored.
			if (!isActive()) {
				return;
			}
			int frequency = frequencyAt(position);
			// A non-manual schedule while the user is a guest shows the login dialog and
			// schedules nothing.
			if (frequency != 0 && UserState.getInstance().isGuest()) {
				LoginDialog.show(getFragmentManager());
			} else {
				// Applies the new schedule, then stores it with a start date of tomorrow. Only
				// non-manual schedules go on to a permission request.
				scheduleBackup(frequency);
				updateBackupMetadata(builder -> builder
						.setScheduleInterval(frequency)
						.setScheduleStartDate(nextDayMillis()));
				if (frequency != 0) {
					// If all three permissions are already held, no request is made and no backup
					// starts here.
					requestBackupPermissions(BACKUP_PERMISSIONS_REQUEST_AUTO);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Needs the view fields set, so it runs at the end of onViewCreated.
	 */
	public final void setupViews() {
		backupNowButton.setOnClickListener(this::onBackupButtonClicked);
		inProgressLabel.setEnabled(false);
		frequencySpinner.setAdapter(new FrequencyAdapter(getContext()));
	}
	
	private void onBackupButtonClicked(View view) {
		onBackupNowClicked();
	}
	
	/**
	 * A guest gets the login dialog. Otherwise, missing permissions are requested and the callback
	 * decides what happens; if none are missing, the backup starts at once.
	 */
	public final void onBackupNowClicked() {
		if (!isActive()) {
			return;
		}
		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(getFragmentManager());
		} else if (!requestBackupPermissions(BACKUP_PERMISSIONS_REQUEST_NOW)) {
			startBackup();
		}
	}
	
	/**
	 * Returns true when a request was made and false when all three are held. Only missing
	 * permissions are requested, so grantResults may hold fewer than three entries.
	 */
	public final boolean requestBackupPermissions(int requestCode) {
		String[] permissions = new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS };
		String[] missingPermissions = PermissionUtils.missingPermissions(getContext(), permissions);
		if (missingPermissions.length != 0) {
			requestPermissions(missingPermissions, requestCode);
			return true;
		}
		return false;
	}
	
	/**
	 * Sends the controller action, then starts a backup of contacts, calls and SMS.
	 */
	public final void startBackup() {
		BackupController.getInstance().send();
		new BackupOptions()
				.setBackupContacts(true)
				.setBackupCalls(true)
				.setBackupSms(true)
				.start(getContext());
	}
	
	private static final int BACKUP_PERMISSIONS_REQUEST_NOW = 10016;
	
	/**
	 * Codes 0 to 4 map to manual, daily, weekly, monthly and annually; code 2, for example, sends
	 * the weekly scheduler request. Any other code returns without sending anything.
	 */
	public final void scheduleBackup(int frequency) {
		BackupFrequency settings;
		if (frequency == 0) {
			settings = BackupFrequency.manual();
		} else if (frequency == 1) {
			settings = BackupFrequency.daily();
		} else if (frequency == 2) {
			settings = BackupFrequency.weekly();
		} else if (frequency == 3) {
			settings = BackupFrequency.monthly();
		} else if (frequency == 4) {
			settings = BackupFrequency.annually();
		} else {
			settings = null;
		}
		if (settings == null) {
			return;
		}
		ActionRequest request = BackupController.getScheduler().withParams(settings);
		request.send();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded once and reused by every redraw that starts the rotation.
		rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_counter_clockwise_anim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.backup_settings_backup_fragment, container, false);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If all three permissions were denied, or the request was cancelled and grantResults is
		// empty, the schedule reverts to manual and that is stored.
		if (requestCode == BACKUP_PERMISSIONS_REQUEST_AUTO) {
			// any granted permission is enough to start a backup; fewer than three asked for
			// means one not asked for is already granted
			for (int grantResult : grantResults) {
				if (grantResult == PackageManager.PERMISSION_GRANTED || grantResults.length != 3) {
					startBackup();
					return;
				}
			}
			// Position 0 holds code 0, the manual schedule.
			int manual = frequencyAt(0);
			scheduleBackup(manual);
			updateBackupMetadata(builder -> builder
					.setScheduleInterval(manual)
					.setScheduleStartDate(nextDayMillis()));
		} else if (requestCode == BACKUP_PERMISSIONS_REQUEST_NOW) {
			// Backup-now starts only when the grant test passes; all denied or an empty result
			// changes nothing.
			for (int grantResult : grantResults) {
				if (grantResult == PackageManager.PERMISSION_GRANTED || grantResults.length != 3) {
					startBackup();
					return;
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		backupNowButton = view.findViewById(R.id.backup_now_button);
		inProgressLabel = view.findViewById(R.id.backup_in_progress_label);
		frequencySpinner = view.findViewById(R.id.backup_frequency_spinner);
		lastDateText = view.findViewById(R.id.backup_last_date);
		noBackupsHint = view.findViewById(R.id.backup_no_backups_hint);
		spinnerImage = view.findViewById(R.id.backup_spinner);
		Typeface typeface = TypefaceLoader.getTypeface(getResources(), 206);
		lastDateText.setTagHandler(new CustomTagHandler(data -> new CustomTypefaceSpan(typeface)));
		// Must be set before notifyListenersShown formats the last backup date.
		String dateFormatString = getString(R.string.backup_date_format);
		// Uses the pattern from resources with the device's default locale.
		dateFormat = new SimpleDateFormat(dateFormatString, Locale.getDefault());
		setupViews();
	}
}
