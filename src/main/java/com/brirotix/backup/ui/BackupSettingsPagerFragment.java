/*
 * Shows backup and restore pages in a pager that the toolbar's tabs switch between. Being shown
 * turns the tabs on and names them, creating the view fills the pager, and selecting a tab moves
 * the pager to that index.
 */
package com.brirotix.backup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.ViewPager;

import unnamed.FragmentPageAdapter;
import unnamed.BaseRouteFragment;
import unnamed.ToolbarView;

/**
 * The backup settings: a two-tab pager, as the wallpaper settings are, with the backup tab at
 * index 0 and the restore tab at index 1.
 */
public final class BackupSettingsPagerFragment extends BaseRouteFragment {

	/**
	 * Null until onViewCreated runs, so onTabSelected depends on the view already existing.
	 */
	public ViewPager viewPager;

	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();
		ToolbarView actionBar = getRouter();
		actionBar.setTabsVisible(true);
		// The names go in page order, so the first tab matches position 0 in createFragment.
		actionBar.setTabNames(getString(R.string.backup_settings_tab_backup), getString(R.string.backup_settings_tab_restore));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.backup_settings_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = view.findViewById(R.id.backup_settings_pager);
		viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), "pager") {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment createFragment(int position) {
				// Any position other than 0 yields the restore page, and getCount keeps positions
				// to 0 and 1.
				return position == 0 ? new BackupFragment() : new RestoreFragment();
			}
		});
	}

	@Override
	public void onTabSelected(int index) {
		viewPager.setCurrentItem(index, true);
		notifyActivityResumed();
	}
}
