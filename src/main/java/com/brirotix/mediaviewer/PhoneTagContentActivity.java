/*
 * Shows the content for one tag in a portrait-only screen. start() puts the tag id into the
 * launching intent, and onCreate reads it back to build the routed content fragment under the
 * toolbar. The toolbar navigation button and the back key each ask that fragment first and fall
 * back to the normal back behaviour only when it does not intercept. session and dataLoader are
 * assigned before super.onCreate runs.
 */
package com.brirotix.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.ui.components.actionbar.ActionBar;

import unnamed.AccountManager;
import unnamed.ComponentFactory;
import unnamed.MenuFactory;
import unnamed.RouteFragment;
import unnamed.SelectionCallback;
import unnamed.ToolbarView;
import unnamed.AppViewUtils;

public class PhoneTagContentActivity extends UploadStatusActivity {

	/**
	 * Stores the id under the "tagId" extra, which is the key getTagId reads back.
	 */
	public static void start(Context context, long tagId) {
		Intent intent = new Intent(context, PhoneTagContentActivity.class).putExtra("tagId", tagId);
		context.startActivity(intent);
	}

	public RouteFragment contentFragment;

	/**
	 * Returns Long.MIN_VALUE when the activity was launched without the "tagId" extra.
	 */
	public final long getTagId() {
		return getIntent().getLongExtra("tagId", Long.MIN_VALUE);
	}

	@Override
	public void onResumed() {
		super.onResumed();
		// Hands the toolbar to the fragment again on every resume; contentFragment is assigned in
		// onCreate, which runs before any resume.
		contentFragment.setRouter(getToolbar());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		session = AccountManager.getInstance(this);
		dataLoader = ComponentFactory.getInstance(this);

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.a_phone_tag_content);

		contentFragment = RouteFragment.addTo(getSupportFragmentManager(), R.id.content, MenuFactory.tagRoutes.createContentMenuIcon(getTagId()));

		setActionBar((ActionBar) AppViewUtils.findActivityView(this, R.id.action_bar));
		ToolbarView actionBar = getToolbar();
		actionBar.setNavigationBtnClickListener(this::onNavigationClick);
		actionBar.setDelegate(new SelectionCallback() {
			@Override
			public void setAllSelected(boolean isSelected) {
				requestRender();
			}

			@Override
			public void selectPosition(int position) {
			}

			@Override
			public boolean isChecked(int position) {
				// Answers with the fragment's dispatchBackKey result for the position, or false
				// while no fragment exists.
				return contentFragment != null && contentFragment.dispatchBackKey(position);
			}
		});
	}

	private void onNavigationClick(View v) {
		// The click is consumed when the fragment reports an active child; otherwise onBackPressed
		// runs, and it asks the fragment a second time through isChildResumed.
		boolean intercepted = contentFragment != null && contentFragment.isChildActive();
		if (!intercepted) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity finishes through the default back handling only when the fragment has no
		// resumed child to take the key.
		boolean intercepted = contentFragment != null && contentFragment.isChildResumed();
		if (!intercepted) {
			super.onBackPressed();
		}
	}
}
