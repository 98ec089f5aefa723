/*
 * Base fragment for a list of collections that remembers two collection ids to open later.
 * Long.MIN_VALUE stands for "none", and both ids are saved and restored through the instance-state
 * Bundle. createdCollectionId is set by visibility events and acted on when the screen resumes, by
 * scrolling to the item once it is in the list. openAfterPreviewId is set when a media item is
 * opened in the viewer and acted on when that viewer returns RESULT_OK. Delete and rename events
 * arrive through EventBus only between onStart and onStop, and guests get a login dialog instead
 * of either dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.listview.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CollectionsListFragment extends CollectionsBaseFragment implements CollectionsPresenter.Callback {

	public CollectionsPresenter presenter = new CollectionsPresenter(this);

	public ImagePreloader imagePreloader;

	/**
	 * Set on every visibility change and cleared only after tryOpenCollection finds the collection
	 * in the list.
	 */
	public long createdCollectionId = Long.MIN_VALUE;

	/**
	 * Subclasses open this collection through openCollectionById once the media viewer started for
	 * request 10007 returns RESULT_OK.
	 */
	public long openAfterPreviewId = Long.MIN_VALUE;
	public long pendingId = Long.MIN_VALUE;

	// region LifeCycle
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restoring here, before the view exists, lets pending ids survive recreation and be acted
		// on at the next resume or viewer result.
		restoreState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.brirotix.R.layout.mi_collections_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// onViewCreated runs again whenever the view is rebuilt on the same instance, so the old
		// preloader is completed before it is replaced.
		if (imagePreloader != null) {
			imagePreloader.complete();
		}
		imagePreloader = ImagePreloader.createForListView(getListView());

		// 300 dp is converted to pixels for the current screen density before it is passed to the
		// list view.
		getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300.0F), false);
	}

	@Override
	public void onScreenOpened() {
		super.onScreenOpened();

		// The cast requires the route registered for the collections page to be an ActionRequest,
		// otherwise it throws ClassCastException.
		final ActionRequest callback =
				(ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.collections());
		callback.send();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (imagePreloader != null) {
			imagePreloader.complete();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registration is paired with onStop, so the @Subscribe handlers below receive events only
		// while the fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onScreenResumed() {
		super.onScreenResumed();

		tryOpenCreatedCollection();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putLong("openAfterPreviewMiCollectionId", openAfterPreviewId);
		outState.putLong("createdCollectionId", createdCollectionId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for request 10007 acts. Any other result leaves openAfterPreviewId as it
		// was.
		switch (resultCode) {
			case Activity.RESULT_OK: {
				switch (requestCode) {
					// request code used when opening the media viewer from onItemSelected
					case 10007: {
						openAfterPreview();
						break;
					}
				}
			}
		}
	}


	@Override
	public void onVisibilityChanged(VisibilityChange event) {
		super.onVisibilityChanged(event);

		if (event.needsRefresh()) {
			refreshList();
		}
		// Overwritten on every visibility change, whether or not a refresh was needed.
		createdCollectionId = event.getCollectionId();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DeleteCollectionEvent data) {
		showCollectionDialog(data.getCollection());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RemoteItemAdapter data) {
		showItemDialog(data.getCollection());
	}
	// endregion LifeCycle

	public final void tryOpenCreatedCollection() {
		// The id is cleared only when the collection is found, so an item not yet loaded is
		// retried on the next resume.
		if (getUserVisibleHint()) {
			if (createdCollectionId != Long.MIN_VALUE) {
				if (tryOpenCollection(createdCollectionId)) {
					createdCollectionId = Long.MIN_VALUE;
				}
			}
		}
	}

	public CollectionsPresenter getPresenter() {
		return presenter;
	}

	public final void showCollectionDialog(MediaContainer item) {
		final UserState userState = UserState.getInstance();
		// Guests are sent to login instead of the delete dialog, and showItemDialog applies the
		// same rule to renaming.
		if (userState.isGuest()) {
			LoginDialog.show(getFragmentManager());
		} else {
			final ShareBuilder actionParams = new ShareBuilder();
			actionParams.setId(item.getId());

			DeleteCollectionDialog.showForAction(getChildFragmentManager(), actionParams);
		}
	}

	public final void showItemDialog(MediaContainer item) {
		final UserState userState = UserState.getInstance();
		if (userState.isGuest()) {
			LoginDialog.show(getFragmentManager());
		} else {
			RenameCollectionDialog.show(getChildFragmentManager(), item.getId(), item.getName());
		}
	}

	public abstract void openCollectionById(long remoteId);

	public final void openAfterPreview() {
		// Resetting after opening means a second RESULT_OK does not reopen the same collection.
		if (openAfterPreviewId != Long.MIN_VALUE) {
			openCollectionById(openAfterPreviewId);
			openAfterPreviewId = Long.MIN_VALUE;
		}
	}

	public final void restoreState(Bundle bundle) {
		// The Bundle is null on first creation, so both ids keep their Long.MIN_VALUE defaults.
		if (bundle == null)
			return;

		createdCollectionId = bundle.getLong("createdCollectionId", Long.MIN_VALUE);

		openAfterPreviewId = bundle.getLong("openAfterPreviewMiCollectionId", Long.MIN_VALUE);
	}

	public final boolean tryOpenCollection(long id) {
		// Returns false when the list view is not ready or the collection is not in it. Returns
		// true once a scroll to the item is requested.
		if (getListView() != null) {
			final MediaContainer item = findCollection(id);

			if (item != null) {
				getListView().requestScrollToItem(presenter, item, true);

				return true;
			}
		}

		return false;
	}

	@Override
	public void showItemMenu(View anchor, MediaContainer item) {
		// Taps are ignored while the fragment is inactive. onItemSelected follows the same rule.
		if (!isActive())
			return;

		CollectionMenuDialog.show(getChildFragmentManager(),
				"TAG_MENU_DIALOG", ViewUtils.getScreenBounds(anchor), item.getId());
	}

	@Override
	public void onItemSelected(MediaContainer collectionMediaItem, MediaItem5 itemMediaItem) {
		if (!isActive())
			return;

		// With a media item, the viewer is opened first and the collection is remembered for
		// later. Without one, the collection opens directly.
		if (itemMediaItem != null) {
			openAfterPreviewId = collectionMediaItem.getId();

			MediaViewerActivity.createHelper(getContext())
					.open(collectionMediaItem.getId(), itemMediaItem.getId())
					.startForResult(10007);
		} else {
			openCollectionById(collectionMediaItem.getId());
		}
	}

}
