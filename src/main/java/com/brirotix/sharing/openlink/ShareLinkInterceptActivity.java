/*
 * Shows the content behind a shared link and lets the user keep it. onCreate stores the link in
 * shareLinkController and starts a loader whose SharedData result lands in sharedState. Each state
 * change calls requestRender, and onResumed works out view visibility and the content or error
 * fragment from sharedState. Keeping sends a SharedItemInfo tagged with a random request id.
 * onLinkStateChanged watches SharedValueBus for that id to set keepCompleted, which turns the keep
 * button into navigation. A login started with request code 10003 relaunches the activity with the
 * same link when it succeeds.
 */
package com.brirotix.sharing.openlink;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.login.LoginActivity;
import com.brirotix.ui.components.MiLogoView;
import com.brirotix.ui.components.BriroTixActivity;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.UUID;

import unnamed.AccountManager;
import unnamed.AppLog;
import unnamed.BaseRouteFragment;
import unnamed.SharedValueBus;
import unnamed.FragmentHelper;
import unnamed.IndicatorDialog;
import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import unnamed.MediaGridFragment;
import unnamed.MediaItem5;
import unnamed.MenuFactory;
import unnamed.SharedData;
import unnamed.SharedDataLoader;
import unnamed.SharedCollectionFragment;
import unnamed.SharedCollectionTabletFragment;
import unnamed.SharedItemInfo;
import unnamed.ShareLinkController;
import unnamed.ShareLinkFailedFragment;
import unnamed.ShareLinkItemFragment;
import unnamed.ShareLoginFragment;
import unnamed.ThisDayFragment;
import unnamed.UserState;
import unnamed.Utilities;

public class ShareLinkInterceptActivity extends BriroTixActivity implements LoaderManager.LoaderCallbacks<SharedData> {

	/** Key for saving whether the keep request has completed. */
	private static final String KEY_KEEP_COMPLETED = "com.brirotix.sharing.openLink.KEY_KEEP_COMPLETED";
	/** Tag for logging. */
	private static final String TAG = "ShareLinkInterceptActivity";
	/** View container for main content. */
	public View mainFragmentContainer;

	/**
	 * Visible only while sharedState is null, that is, while the loader has not yet delivered
	 * data.
	 */
	public MiLogoView loadingIndicator;

	// bottom bar views
	public View bottomBarLayout;

	/**
	 * Shown only before a keep completes. After that, keepItemText is the only tap target left.
	 */
	public View keepItemButton;

	public TextView keepItemText;

	/** Current user state. */
	public final UserState accountManager = UserState.getInstance();
	/** Shared state. */
	public SharedData sharedState = null;

	/** Share link controller. */
	public ShareLinkController shareLinkController;

	/**
	 * Id of the latest keep request. It is null until keepSharedItem runs, and only results for
	 * this id are read from SharedValueBus.
	 */
	public String keepRequestId = null;

	/**
	 * Once true it stays true, because onLinkStateChanged only ORs into it. It survives recreation
	 * through KEY_KEEP_COMPLETED.
	 */
	public boolean keepCompleted = false;

	/**
	 * Set on both keepItemText and keepItemButton, so the two behave the same.
	 */
	public View.OnClickListener keepClickListener = this::onKeepClick;

	public View getBottomBarLayout() { return bottomBarLayout; }

	@Override
	public boolean isLoggedOut() { return false; }

	public SharedData getSharedState() { return sharedState; }

	public final void keepSharedItem() {
		// A new UUID for each keep lets the bus result be matched to this request, and an older
		// request's result is ignored once the id is replaced. A single item sends its item id and
		// a count of 1. Anything else sends the collection id and its item count.
		keepRequestId = UUID.randomUUID().toString();
		// @formatter:off
		SharedItemInfo info = new SharedItemInfo()
				.setRequestId(keepRequestId)
				.setOwnerId(getSharedState().key);
		// @formatter:on

		if (sharedState.isSingleItem()) {
			MediaItem5 item = sharedState.items.get(0);

			// The item id stays Long.MIN_VALUE when the item has no cloud id.
			Long sharedItemId = Long.MIN_VALUE;

			if (item.getCloudId() != null) {
				sharedItemId = item.getCloudId();
			}

			AppLog.info(TAG, "sharedItemId=%s", sharedItemId);
			// @formatter:off
			info.setItemId(sharedItemId)
					.setCount(1);
			// @formatter:on
		} else {
			// @formatter:off
			info.setCollectionId(sharedState.collectionKey.getCloudId())
					.setCount(sharedState.collectionKey.getItemCount());
			// @formatter:on
		}

		// The dialog is keyed by the same request id as the keep it reports on.
		info.keep(this);

		IndicatorDialog.newInstance(keepRequestId, null, getString(R.string.shared_item_keeping), true)
				.show(getSupportFragmentManager(), "com.brirotix.sharing.openLink.ACTIVITY_INDICATOR_DIALOG_TAG");
	}

	public void openKeptItem() {
		App.navigate(this, Utilities.isTablet(this)
				? MenuFactory.itemRoutes.tablet()
				: MenuFactory.itemRoutes.phone(), SidebarActivity.class);

		// Marks the link handled after navigating. onCreate sets it back to false on each launch.
		shareLinkController.markHandled(true);
	}

	public void openHome() {
		App.navigate(this, Utilities.isTablet(this)
				? MenuFactory.homeRoutes.tablet()
				: MenuFactory.homeRoutes.phone(), SidebarActivity.class);

		shareLinkController.markHandled(true);
	}

	public void startLogin() {
		// Request code 10003 is the one onActivityResult treats as the login result.
		startActivityForResult(
				new Intent(this, LoginActivity.class),
				10003);
	}

	private void onKeepClick(View view) {
		// After a keep has completed, a tap navigates: collections open the item route and
		// everything else goes home. Before that, a tap starts a keep.
		if (keepCompleted) {
			if (sharedState.hasCollection()) {
				openKeptItem();
			} else {
				openHome();
			}

		} else {
			keepSharedItem();
		}
	}

	public void reloadSharedCollection() {
		// Clearing sharedState shows the loading indicator on the next render. restartLoader drops
		// the earlier result instead of reusing it.
		sharedState = null;
		getSupportLoaderManager().restartLoader(R.id.loader_shared_collection, null, this);
		requestRender();
	}

	/**
	 * Helper to insert a Fragment to this Activity's Fragment manager at the main content Fragment container.
	 *
	 * @param fragment The fragment to insert.
	 * @param tag The tag for the Fragment.
	 */
	public final void showFragment(BaseRouteFragment fragment, String tag) {
		// The toolbar becomes the fragment's router before the fragment is added straight away
		// into R.id.mainFragment.
		fragment.setRouter(getToolbar());
		FragmentHelper.addFragmentNow(getSupportFragmentManager(),
				fragment, tag, R.id.mainFragment);
	}

	public final void updateOrientation() {
		// Tablets may rotate freely; phones are locked to portrait.
		if (Utilities.isTablet(getResources()))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public final void showErrorFragment() {
		// The tag check stops repeated renders from stacking copies of the same fragment.
		if (getSupportFragmentManager().findFragmentByTag("TAG_ERROR_FRAGMENT") == null) {
			BaseRouteFragment errorFragment;
			// Logged-out or login-pending users get the login prompt. Others get the failure
			// screen, which is told whether the link was a this-day link and whether access was
			// granted.
			if (accountManager.getFlags().isLoggedOut() || accountManager.getFlags().isLoginPending()) {
				errorFragment = new ShareLoginFragment();
			} else {
				errorFragment = ShareLinkFailedFragment.newInstance(sharedState.isThisDay, !sharedState.accessDenied);
			}

			showFragment(errorFragment, "TAG_ERROR_FRAGMENT");
		}
	}

	public final void showSharedCollectionFragment() {
		if (getSupportFragmentManager().findFragmentByTag("TAG_SHARED_COLLECTION_FRAGMENT") == null) {
			BaseRouteFragment collectionFragment = Utilities.isTablet(this)
					? new SharedCollectionTabletFragment()
					: new SharedCollectionFragment();

			showFragment(collectionFragment, "TAG_SHARED_COLLECTION_FRAGMENT");
		}
	}

	public final void showContentFragment() {
		// Checked in order: this-day, then single item, then collection. When none of them holds,
		// no content fragment is added.
		if (sharedState.isThisDay) {
			showThisDayFragment();

		} else if (sharedState.isSingleItem()) {
			showSharedItemFragment();

		} else if (sharedState.hasCollection()) {
			showSharedCollectionFragment();
		}
	}

	public final void showSharedItemFragment() {
		if (getSupportFragmentManager().findFragmentByTag("TAG_SHARED_ITEM_FRAGMENT") == null) {
			BaseRouteFragment itemFragment = new ShareLinkItemFragment();

			showFragment(itemFragment, "TAG_SHARED_ITEM_FRAGMENT");
		}
	}

	public final void showThisDayFragment() {
		// add this day fragment
		if (getSupportFragmentManager().findFragmentByTag("TAG_THIS_DAY_FRAGMENT") == null) {
			// Tablets use the generic media grid, and phones the dedicated this-day screen.
			BaseRouteFragment thisDayFragment = Utilities.isTablet(this)
					? new MediaGridFragment()
					: new ThisDayFragment();

			showFragment(thisDayFragment, "TAG_THIS_DAY_FRAGMENT");
		}
	}

	@Override
	public void onResumed() {
		super.onResumed();
		// While loading, only the indicator shows; once data exists, the container and toolbar
		// appear. The bottom bar needs synced data that is not a this-day link.
		loadingIndicator.setVisibility(sharedState == null ? View.VISIBLE : View.GONE);
		mainFragmentContainer.setVisibility(sharedState == null ? View.GONE : View.VISIBLE);
		((ActionBar)getToolbar()).setVisibility(sharedState == null ? View.GONE : View.VISIBLE);
		getBottomBarLayout().setVisibility((sharedState == null || !sharedState.synced || sharedState.isThisDay) ? View.GONE : View.VISIBLE);

		if (sharedState != null) {
			// Unsynced or access-denied data goes to the error path, which then picks login or
			// failure.
			if (sharedState.synced && !sharedState.accessDenied) {
				showContentFragment();

			} else {
				showErrorFragment();
			}
		}

		// Runs on every render so the label follows keepCompleted and sharedState.
		updateKeepButton();
	}

	public final void updateKeepButton() {
		// Until synced data exists, the button is left as it is.
		if (sharedState != null && sharedState.synced) {
			if (keepCompleted) {
				keepItemText.setString(R.string.view_in);
				keepItemButton.setVisibility(View.GONE);

			} else {
				// The label is chosen in order: single item, then whole collection, then a plural
				// string. The plural string gets the item count twice, as quantity and as format
				// argument, e.g. a count of 3 picks the plural form for 3 and shows 3.
				String text = sharedState.isSingleItem()
						? getString(R.string.shared_keep_item)
						: sharedState.isCollection()
						? getString(R.string.shared_keep_collection)
						: getResources().getQuantityString(R.plurals.shared_keep_multiple_items,
						sharedState.collectionKey.getItemCount(), sharedState.collectionKey.getItemCount());
				keepItemText.setText(text);
				keepItemButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When login succeeds, the activity restarts in a fresh task with the same data URI and no
		// animation, so the link loads again for a logged-in user. A cancelled login closes the
		// activity.
		if (requestCode == 10003) {
			if (resultCode == RESULT_OK) {
				// after logging in, restart this activity with the same link
				Intent intent = ShareLinkInterceptActivity_.intentBuilder(this)
						.flags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NO_ANIMATION
						)
						.build();

				intent.setData(getIntent().getData());
				startActivity(intent);

			} else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_share_link_intercept);

		// A relaunch from recents while the controller still has a pending link goes to
		// SidebarActivity instead. The flags bring an existing SidebarActivity to the top rather
		// than reloading the link.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0
				&& shareLinkController.hasPendingLink()) {
			SidebarActivity.createLauncher(this)
					.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.start();
			finish();

			return;
		}

		if (savedInstanceState != null) {
			// Restores only keepCompleted; a missing key reads as false.
			keepCompleted
					= savedInstanceState.getBoolean(KEY_KEEP_COMPLETED, false);
		}

		// The login screen opens only for a user who is not logged in and is not already flagged
		// as logged out or pending login. Those two cases get ShareLoginFragment instead.
		if (!AccountManager.getInstance(this).isLoggedIn()
				&& !accountManager.getFlags().isLoggedOut()
				&& !accountManager.getFlags().isLoginPending()) {
			startActivityForResult(
					new Intent(this, LoginActivity.class),
					10003);
		}

		updateOrientation();

		// Registers onLinkStateChanged on SharedValueBus so keep results reach this activity.
		SharedValueBus.getInstance().bindTo(this, this::onLinkStateChanged);

		// The handled flag is reset for this launch. The link is set before initLoader because
		// onCreateLoader builds on the controller's repository.
		shareLinkController.markHandled(false);
		shareLinkController.setLink(getIntent().getDataString());

		// initLoader reuses an existing loader with this id, so a recreated activity gets its
		// earlier result back instead of loading again.
		getSupportLoaderManager().initLoader(R.id.loader_shared_collection, null, this);
	}

	@Override
	public final Loader<SharedData> onCreateLoader(int id, Bundle args) {
		return new SharedDataLoader(this, shareLinkController.getRepository());
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls, such as the login relaunch, see the new link.
		setIntent(intent);

		shareLinkController.setLink(intent.getDataString());
		// The new link discards the current data and forces a fresh load.
		sharedState = null;
		getSupportLoaderManager().restartLoader(R.id.loader_shared_collection, null, this);
		requestRender();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only a true value is stored; when the key is absent, restore defaults to false.
		if (keepCompleted) {
			outState.putBoolean(KEY_KEEP_COMPLETED, true);
		}
	}

	public final void onLinkStateChanged(SharedValueBus eventBus) {
		boolean completed = this.keepCompleted;

		if (keepRequestId != null
				&& eventBus.contains(keepRequestId)) {
			// A bus value of 1 for the current request id marks the keep done. Any other value
			// leaves keepCompleted as it was.
			completed |= (Long)eventBus.get(keepRequestId) == 1;
		}

		this.keepCompleted = completed;

		requestRender();
	}

	@Override
	public final void onLoaderReset(Loader<SharedData> loader) {
	}

	@Override
	public final void onLoadFinished(Loader<SharedData> loader, SharedData data) {
		// Whatever the loader delivers replaces sharedState, and a render then applies it.
		sharedState = data;

		requestRender();
	}

}
