/*
 * Hosts the wallpaper settings. It uses two panes when Utilities.isTablet is true and one pane
 * otherwise; every fragment change is pushed onto the back stack and run at once. On a fresh start
 * it shows the settings list on the left (two-pane only) and a default page; after recreation it
 * only links the restored list fragment back to the left pane as its presenter. Each start may
 * launch login under request code 10001 while a primary build has no logged-in or pending session.
 * If notifications have turned on since creation, onStart syncs a wallpaper count to analytics and
 * closes.
 */
package com.brirotix.wallpaper.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.login.LoginActivity;
import com.brirotix.ui.components.BriroTixActivity;

import unnamed.AccountManager;
import unnamed.ActionRequest;
import unnamed.Analytics;
import unnamed.IoScheduler;
import unnamed.ItemListFragment;
import unnamed.NotificationChecker;
import unnamed.BaseRouteFragment;
import unnamed.SelectionListFragment;
import unnamed.ToolbarView;
import unnamed.ImageSaveTrace;
import unnamed.Utilities;
import unnamed.WallpaperCountLoader;
import unnamed.WallpaperPreferences;
import unnamed.WallpaperSelectionFragment;
import unnamed.WallpaperSettingsFragment;
import unnamed.WallpaperSettingsFragment_;
import unnamed.WallpaperSettingsPagerFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Wallpaper settings screen.
 * <p/>
 * Usual activity that contains 2 modes: 2-pane on tablets and 1-pane otherwise. Usual fragments are used like
 * pages in 1-pane mode (navigation with backstack changing).
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class WallpaperSettingsActivity extends BriroTixActivity {
	/**
	 * Taken when the activity is constructed and used for every pane lookup and transaction.
	 */
	public final FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * Notification state captured in onCreate; onStart compares against it to spot a change made
	 * while away.
	 */
	public boolean initialState = false;
	/**
	 * Stops onStart from launching a second login while one is awaiting its result; cleared when
	 * result 10001 arrives.
	 */
	private boolean loginInProgress = false;
	public boolean twoPane;
	public AccountManager userSession;
	public WallpaperPreferences settingsHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Decides the layout and orientation: tablets may rotate, phones are locked to portrait.
		twoPane = Utilities.isTablet(getResources());
		initialState = NotificationChecker.isEnabled(this);
		if (twoPane) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Panes are built only on a fresh start; after recreation the restored fragments are
		// reused.
		if (savedInstanceState == null) {
			if (twoPane) {
				showLeftPane();
			}
			showDefaultPane();
		} else {
			Fragment rightPane = fragmentManager.findFragmentByTag("TAG_RIGHT_PANE");
			// A restored selection list loses its presenter reference, so it is pointed at the
			// restored left pane again.
			if (rightPane instanceof ItemListFragment) {
				WallpaperSettingsFragment leftPane = (WallpaperSettingsFragment) fragmentManager.findFragmentByTag("TAG_LEFT_PANE");
				((ItemListFragment) rightPane).setPresenter(leftPane);
			}
		}
	}

	/**
	 * Does nothing on one pane, or when a WallpaperSettingsFragment is already tagged
	 * TAG_LEFT_PANE.
	 */
	public void showLeftPane() {
		if (!twoPane) {
			return;
		}
		Fragment leftPane = fragmentManager.findFragmentByTag("TAG_LEFT_PANE");
		if (leftPane instanceof WallpaperSettingsFragment) {
			return;
		}
		WallpaperSettingsFragment fragment = WallpaperSettingsFragment_.builder().build();
		fragmentManager.beginTransaction()
				.replace(R.id.wallpaper_settings_left_pane, fragment, "TAG_LEFT_PANE")
				.addToBackStack(null)
				.commit();
		// Runs the transaction now, so later lookups by TAG_LEFT_PANE find the new fragment.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * A tagged fragment of another type is removed first, then a new selection or pager fragment
	 * always replaces the container, even when one of the same type exists.
	 */
	public void showDefaultPane() {
		if (twoPane) {
			Fragment rightPane = fragmentManager.findFragmentByTag("TAG_RIGHT_PANE");
			if (rightPane != null && !(rightPane instanceof WallpaperSelectionFragment)) {
				fragmentManager.beginTransaction().remove(rightPane).commit();
			}
			WallpaperSelectionFragment fragment = new WallpaperSelectionFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.wallpaper_settings_right_pane, fragment, "TAG_RIGHT_PANE")
					.addToBackStack(null)
					.commit();
			fragmentManager.executePendingTransactions();
		} else {
			Fragment page = fragmentManager.findFragmentByTag("TAG_CONTENT");
			if (page != null && !(page instanceof WallpaperSettingsPagerFragment)) {
				fragmentManager.beginTransaction().remove(page).commit();
			}
			WallpaperSettingsPagerFragment fragment = new WallpaperSettingsPagerFragment();
			fragmentManager.beginTransaction()
					.replace(R.id.wallpaper_settings_content, fragment, "TAG_CONTENT")
					.addToBackStack(null)
					.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * Always drops the current right pane, then shows a selection list for the section, with the
	 * left pane as its presenter to receive the choice.
	 */
	public void showRightPane(WallpaperSettingsFragment.Section section, String[] labels, Integer[] values, int selection) {
		Fragment rightPane = fragmentManager.findFragmentByTag("TAG_RIGHT_PANE");
		if (rightPane != null) {
			fragmentManager.beginTransaction().remove(rightPane).commit();
		}
		ItemListFragment fragment = SelectionListFragment.newBuilder().setType(section).setLabels(labels).setValues(values).setSelectedValue(selection).build();
		// Looked up by tag, so showLeftPane must have run earlier for the presenter to be
		// non-null.
		WallpaperSettingsFragment leftPane = (WallpaperSettingsFragment) fragmentManager.findFragmentByTag("TAG_LEFT_PANE");
		fragment.setPresenter(leftPane);
		fragmentManager.beginTransaction()
				.replace(R.id.wallpaper_settings_right_pane, fragment, "TAG_RIGHT_PANE")
				.addToBackStack(null)
				.commit();
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onResumed() {
		super.onResumed();
		updateToolbar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login returns, the activity closes if login is still required, whatever the result
		// code.
		if (requestCode == 10001) {
			loginInProgress = false;
			if (isLoginRequired()) {
				finish();
			}
		}
	}

	public final void updateToolbar() {
		if (fragmentManager == null) {
			return;
		}
		// Two panes get a fixed back icon and title; one pane lets the current content fragment
		// set up the toolbar.
		if (twoPane) {
			ToolbarView mutator = getToolbar();
			mutator.setNavigationIcon(R.drawable.i_24_nav_back);
			mutator.setTitle(R.string.wallpaper_settings_title);
		} else {
			BaseRouteFragment content = (BaseRouteFragment) fragmentManager.findFragmentById(R.id.wallpaper_settings_content);
			if (content != null) {
				content.setRouter(getToolbar());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On a single pane with fragmentManager.getBackStackEntryCount() above 1, the fragment under TAG_CONTENT is
		// told it is active again after the change; otherwise the activity finishes.
		if (!twoPane && fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack();
			fragmentManager.executePendingTransactions();

			Fragment page = fragmentManager.findFragmentByTag("TAG_CONTENT");
			if (page instanceof BaseRouteFragment) {
				((BaseRouteFragment) page).onRouteActivated();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The extra defaults to true, so an intent without it also asks the pager to open its
		// settings tab.
		if (intent.getBooleanExtra("EXTRA_START_FROM_SETTINGS", true) && !twoPane) {
			WallpaperSettingsPagerFragment content = (WallpaperSettingsPagerFragment) fragmentManager.findFragmentByTag("TAG_CONTENT");
			if (content != null) {
				content.onResultReceived(R.id.message_open_wallpaper_settings_tab, null);
			}
		}
	}

	/**
	 * Starts login when it is required; finishes after syncing once notifications have become enabled.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Runs on start while login is required and no login is awaiting its result; the result
		// comes back under 10001.
		if (isLoginRequired() && !loginInProgress) {
			loginInProgress = true;
			startActivityForResult(new Intent(this, LoginActivity.class),
					10001);
		}
		// Fires only when notifications were off at creation and are on now; the activity then
		// reports and closes.
		if (!initialState && NotificationChecker.isEnabled(this)) {
			syncRemoteSettings();
			ImageSaveTrace.report();
			finish();
		}
	}

	public void setupBackButton() {
		getToolbar().setNavigationBtnClickListener(view -> onNavigationClicked(view));
	}

	private void onNavigationClicked(View v) {
		onBackPressed();
	}

	public final boolean isLoginRequired() {
		// Login is needed only in the primary build, with no logged-in user and no login pending.
		return App.isPrimaryBuild() && !userSession.isLoggedIn() && !userSession.isLoginPending();
	}

	@Override
	public boolean isLoggedOut() {
		return false;
	}

	/**
	 * Any result other than RESULT_OK closes the settings screen.
	 */
	public void onLoginResult(int resultCode) {
		if (resultCode != Activity.RESULT_OK) {
			finish();
		}
	}

	@SuppressLint("CheckResult")
	public final void syncRemoteSettings() {
		new WallpaperCountLoader(this).buildCountTask()
				.subscribeOn(IoScheduler.io())
				.subscribe(integer -> ((ActionRequest) Analytics.getInstance().createEvent(integer)).send());
	}
}
