/*
 * Subclass that wires dependencies and views into ShareLinkInterceptActivity. onCreate makes its
 * own EventDispatcher current, creates the controller and services, runs the base onCreate and
 * then restores the previous dispatcher. Every setContentView overload dispatches to
 * onViewChanged, which binds the views and click listeners. ShareLinkInterceptIntentBuilder builds
 * intents that target this subclass.
 */
package com.brirotix.sharing.openlink;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.MiLogoView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;

import androidx.core.app.ActivityCompat;
import unnamed.AccountManager;
import unnamed.SdkVersionHelper;
import unnamed.BaseRequestBuilder;
import unnamed.ComponentFactory;
import unnamed.EventDispatcher;
import unnamed.ViewsReadyListener;
import unnamed.ShareLinkController;
import unnamed.ViewFinder;

public final class ShareLinkInterceptActivity_
		extends ShareLinkInterceptActivity
		implements ViewFinder, ViewsReadyListener {

	/**
	 * Dispatcher for this activity. The dispatchEvent(this) call in setContentView is what drives
	 * onViewChanged.
	 */
	public final EventDispatcher injectionHelper = new EventDispatcher();

	/**
	 * Creates an intent builder for ShareLinkInterceptActivity.
	 */
	public static ShareLinkInterceptIntentBuilder intentBuilder(Context context) {
		return new ShareLinkInterceptIntentBuilder(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Made current so that the static EventDispatcher.addListener call in injectAndInit
		// registers with this activity's dispatcher. The previous dispatcher is restored after
		// super.onCreate.
		EventDispatcher previousEventSpooler = EventDispatcher.swapCurrent(injectionHelper);

		// Runs before super.onCreate, which already uses shareLinkController.
		injectAndInit(savedInstanceState);
		onAfterInit(savedInstanceState);

		super.onCreate(savedInstanceState);
		EventDispatcher.swapCurrent(previousEventSpooler);
		// super.onCreate has already set this layout, so the views are bound a second time here.
		setContentView(R.layout.a_share_link_intercept);
	}

	public final void injectAndInit(Bundle savedInstanceState) {
		shareLinkController = new ShareLinkController(this);
		EventDispatcher.addListener(this);
		dataLoader = ComponentFactory.getInstance(this);
		session = AccountManager.getInstance(this);
		readAnimationExtra();
	}

	public final void readAnimationExtra() {
		// useFadeTransition changes only when the withAnimation extra is present; otherwise it
		// keeps its current value. setIntent calls this again for each new intent.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("withAnimation")) {
				useFadeTransition = extras_.getBoolean("withAnimation");
			}
		}
	}

	@Override
	public void onViewChanged(ViewFinder viewFinder) {
		// The action bar is bound first because getToolbar is used on the next line.
		setActionBar((ActionBar)viewFinder.findViewById(R.id.action_bar));
		getToolbar().setNavigationBtnClickListener(this::onNavigationClick);

		mainFragmentContainer = viewFinder.findViewById(R.id.mainFragment);
		keepItemText = (TextView)viewFinder.findViewById(R.id.keep_item_text);
		loadingIndicator = (MiLogoView)viewFinder.findViewById(R.id.shared_item_loading_indicator);
		bottomBarLayout = viewFinder.findViewById(R.id.bottom_bar_layout);
		keepItemButton = viewFinder.findViewById(R.id.keep_item_button);
		// Both views get the same listener, so keepItemText still works after the button is
		// hidden.
		keepItemText.setOnClickListener(keepClickListener);
		keepItemButton.setOnClickListener(keepClickListener);
	}

	private void onNavigationClick(View view) {
		// The navigation button leaves through openHome, which also marks the link handled.
		openHome();
	}

	public final void onAfterInit(Bundle savedInstanceState) {
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		injectionHelper.dispatchEvent(this);
	}

	@Override
	public void setIntent(Intent intent) {
		super.setIntent(intent);
		readAnimationExtra();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int keyBackCode = KeyEvent.KEYCODE_BACK;
		// The value from getSdkInt is compared with 5. Below 5, a first back press (repeat count
		// 0) calls onBackPressed, and the key goes to super either way.
		long currentBackPressCount = SdkVersionHelper.getSdkInt();
		if (currentBackPressCount < 5) {
			if (keyCode == keyBackCode) {
				if (event.getRepeatCount() == 0) {
					onBackPressed();
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectionHelper.dispatchEvent(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectionHelper.dispatchEvent(this);
	}

	/**
	 * Injection builder for starting ShareLinkInterceptActivity from an Intent.
	 */
	public static class ShareLinkInterceptIntentBuilder
			extends BaseRequestBuilder<ShareLinkInterceptIntentBuilder> {
		/**
		 * When set, result launches go through this fragment so that it receives the result. The
		 * support fragment wins if both are set.
		 */
		public Fragment fragment;
		public androidx.fragment.app.Fragment supportFragment;

		public ShareLinkInterceptIntentBuilder(Context context) {
			super(context, ShareLinkInterceptActivity_.class);
		}

		@Override
		public void setSelection(int requestCode) {
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode, extras);
			} else {
				// With no fragment set, an Activity context starts the intent for a result with
				// the extras bundle. Any other context uses a plain start and gets no result.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, extras);
				} else {
					context.startActivity(intent, extras);
				}
			}
		}
	}
}
