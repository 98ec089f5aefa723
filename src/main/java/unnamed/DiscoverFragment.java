/*
 * Lists discover tags in a RecyclerView fed by DiscoverLoader. Each load result goes through
 * applyTags, which builds the SectionAdapter and its view binders on first use, restores saved
 * binder state once, and syncs the ItemSelectionManager. A long press enters selection mode, which
 * swaps the toolbar for a SelectionActionBar and shows a lazily inflated edit bar with rename and
 * remove buttons; updateViews reconciles all of this with cloud availability. Loader options, the
 * selection and binder states survive through the saved-instance Bundle. A TaskScheduler listener
 * drives the pull-to-refresh spinner, and a login placeholder and broadcast listener handle the
 * signed-out case.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.discover.DiscoverLoader;
import com.brirotix.ui.components.PullToRefreshView;

import java.util.List;

public final class DiscoverFragment extends BaseRouteFragment {

	/**
	 * Current options used for loading.
	 */
	public DiscoverLoader.Options options = DiscoverLoader.DEFAULT_OPTIONS;

	/**
	 * Custom layout for tags list edit bar implemented as separate control.
	 */
	public SelectionActionBar customLayout;

	/**
	 * Adapter which fills list view with tags items.
	 */
	public SectionAdapter adapter;

	/**
	 * Search action shown in the toolbar.
	 */
	public final ActionBarButton actionSearchMenu = new ActionBarButton(R.layout.action_search, this::onSearchClick);

	/**
	 * Main list of tags.
	 */
	public RecyclerView recyclerView;

	// --------------------------------------------<view binders>--------------------------------------------

	public TagRowBinder rowBinder;

	/**
	 * The binders stay null until the first applyTags, so onSaveInstanceState skips any that have
	 * not been built yet.
	 */
	public DiscoverFeaturesAdapter featuresPanelBinder;

	public PlacesListBinder placesBinder;

	// --------------------------------------------</view binders>--------------------------------------------

	public Parcelable savedRowState;

	/**
	 * Binder states restored in onActivityCreated wait here until applyTags creates the binders.
	 * They are then cleared so each is applied only once.
	 */
	public Parcelable savedFeaturesState;

	public Parcelable savedPlacesState;

	/**
	 * Set only when the 1024 placeholder is inflated; onLoginStarted reads it through
	 * getLoginProgress.
	 */
	public View loginProgressView;

	/**
	 * Obtained in onViewCreated, then read by updateViews and getPlaceholderFlags.
	 */
	public CloudAvailabilityChecker session;

	/**
	 * Pull to refresh view.
	 */
	public PullToRefreshView refreshLayout;

	/**
	 * Each time store data loaded we update this state.
	 */
	public DiscoverPageContent tags;

	/**
	 * Selection management.
	 */
	public final ItemSelectionManager<BaseItem> selectionManager = new ItemSelectionManager<>(this::notifyActivityResumed, this::refreshAdapter);

	/**
	 * Inflated at most once, by setEditBarVisible(true).
	 */
	public ViewStub editBarStub;

	/**
	 * Stays null until the stub is inflated, and isEditBarVisible treats null as hidden.
	 * onViewCreated resets it for each new view.
	 */
	public View editBarView;
	/**
	 * These exist only after the edit bar is inflated. updateViews touches them only in selection
	 * mode, right after setEditBarVisible(true).
	 */
	public AnimatedToggle renameButton;
	public AnimatedToggle removeButton;

	@Override
	public void updateViews() {
		super.updateViews();

		// Availability 1 means the cloud is available.
		if (session.getAvailability() != 1) {

			// Any availability other than 1 shows the plain title with no action buttons, disables
			// pull-to-refresh and hides the edit bar.
			getRouter().setSideBarTitle(getString(R.string.sidebar_discover));
			getRouter().setActionButtons(); // Reset action buttons.

			refreshLayout.setEnabled(false);
			setEditBarVisible(false);

			return;
		}

		// Read before setEditBarVisible runs, so on the pass that first shows the bar it is false.
		final boolean canSend = isEditBarVisible() && isResumed();
		final boolean selectionMode = selectionManager.isSelectionMode();

		setEditBarVisible(selectionMode);

		if (selectionMode) {
			if (customLayout == null) {
				customLayout = new SelectionActionBar(getRouter());
			}

			getRouter().setCustomLayout(customLayout); // pass layout to draw.

			final int selected = selectionManager.getSelectedCount();
			// Before the first load there are no tags, so the spinner is given 0 available items.
			final int available = tags != null ? tags.itemsById.size() : 0;

			customLayout.setSpinnerSelection(selected, available);

			// Rename needs exactly one selected item; remove needs at least one. With three
			// selected, only remove is checked.
			renameButton.setChecked(selected == 1, canSend);
			removeButton.setChecked(selected != 0, canSend);

		} else {
			getRouter().setSideBarTitle(getString(R.string.sidebar_discover));
			getRouter().setActionButtons(actionSearchMenu);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) { // Restore saved state.
			// Restored before the loader restarts below, so the reload uses the saved sort
			// options.
			options = savedInstanceState.getParcelable("options");
			selectionManager.restoreState(savedInstanceState, "selection");

			savedRowState = savedInstanceState.getParcelable("rowBinder");
			savedFeaturesState = savedInstanceState.getParcelable("featuresPanelBinder");
			savedPlacesState = savedInstanceState.getParcelable("placesListBinder");
		}

		// Load results arrive in applyTags.
		DiscoverLoader.restartLoader(this, options, this::applyTags);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reflect data loading progress on progress updates.
		final TaskScheduler scheduler = TaskScheduler.getInstance();
		// The spinner follows scheduler progress; updateRefresh uses refreshLayout, which
		// onViewCreated assigns.
		scheduler.bindListener(this, () -> updateRefresh(scheduler));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.discover, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These keys must match the ones read back in onActivityCreated.
		outState.putParcelable("options", options);
		selectionManager.saveState(outState, "selection");

		// Store view binders state.

		if (rowBinder != null) {
			outState.putParcelable("rowBinder", rowBinder.saveState());
		}

		if (featuresPanelBinder != null) {
			outState.putParcelable("featuresPanelBinder", featuresPanelBinder.saveState());
		}

		if (placesBinder != null) {
			outState.putParcelable("placesListBinder", placesBinder.saveState());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is registered only between onStart and onStop, so login events outside that
		// window are not received.
		AppBroadcaster.getInstance().addListener(selectionListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppBroadcaster.getInstance().removeListener(selectionListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = AppViewUtils.findChildView(view, R.id.discover_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));

		// A new view needs a new adapter, so the next applyTags rebuilds the adapter and binders
		// for this RecyclerView.
		adapter = null; // Clear old adapter.

		editBarStub = AppViewUtils.findChildView(view, R.id.discover_edit_bar);
		editBarView = null; // Indicates we have not inflated edit bar yet.

		refreshLayout = AppViewUtils.findChildView(view, R.id.discover_pull_to_refresh);
		refreshLayout.setRefreshCallback(() -> {
			// A pull starts the same refresh that onLoginFinished triggers, and updateRefresh
			// reflects its progress.
			TaskScheduler.getInstance().finishType6(true);
			return true;
		});

		ScrollVisibilityListener.attach(this, recyclerView);

		session = ServiceLocator.from(view.getContext()).getCloudAvailabilityChecker();
	}

	public final void onSearchClick(View unused) {
		if (!isActive()) return;

		DiscoverSearchFragment.show(getChildFragmentManager());
	}

	@Override
	public PageTarget getPageTarget() {
		return PageTarget.discover();
	}

	//region select mode

	public boolean handleBackPressed() {
		// Back first leaves selection mode and consumes the event; only outside selection mode
		// does it go to the base class.
		if (selectionManager.isSelectionMode()) {
			setSelectionMode(false);

			return true;
		}

		return false;
	}

	@Override
	public boolean onBackPressed() {
		if (handleBackPressed()) {
			return true;
		}

		return super.onBackPressed();
	}

	/**
	 * Behaves like onBackPressed, including the fall-through to super.onBackPressed.
	 */
	public boolean onUpPressed() {
		if (handleBackPressed()) {
			return true;
		}

		return super.onBackPressed();
	}

	@Override
	public void notifyListenersShown() {
		super.notifyListenersShown();

		((PageState) PageStateRegistry.getInstance().get(getPageTarget())).markSeen();
		TaskScheduler.getInstance().finishType6(false);
	}

	@Override
	public boolean onMenuItemSelected(int id) {
		// Menu items are identified by string resource ids.
		if (id == R.string.edit_mode_deselect_all) {
			selectionManager.clear();
			return true;

		} else if (id == R.string.edit_mode_select_all) {
			if (tags != null) {
				// Select all adds every loaded item. Before the first load nothing is added, but
				// the event is still reported as handled.
				selectionManager.addAll(tags.itemsById);
			}
			return true;
		}

		return super.onMenuItemSelected(id);
	}

	//endregion

	@Override
	public int getPlaceholderFlags() {
		// 1024: login placeholder.
		if (session.getAvailability() == 1 && UserState.getInstance().getFlags().isLoginPending()) {
			return 1024;
		}

		return 0;
	}

	@Override
	public void onPlaceholderInflated(View view, int placeholderId) {
		super.onPlaceholderInflated(view, placeholderId);

		// Only the login placeholder has a login button and progress view to wire up.
		if (placeholderId == 1024) {
			view.findViewById(R.id.placeholder_discover_login_button).setOnClickListener(this::onLoginClick);
			loginProgressView = view.findViewById(R.id.placeholder_discover_login_progress);
		}
	}

	@Override
	public void onPlaceholderVisibilityChanged(View view, int placeholderId, boolean shown) {
		super.onPlaceholderVisibilityChanged(view, placeholderId, shown);

		// 0x400 is the same bit as 1024. While the login placeholder shows, the list, the refresh
		// view and the search action are hidden.
		if ((placeholderId & 0x400) != 0) {
			refreshLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
			recyclerView.setVisibility(shown ? View.GONE : View.VISIBLE);

			actionSearchMenu.setVisibleState(!shown);
		}
	}

	// ========================
	// login
	// ========================

	private void onLoginClick(View view) {
		LoginLauncher.start(getActivity());
	}

	// ========================
	// open helper methods
	// ========================

	private void onFeatureAction(int action) {
		// 0 opens this day and 2 this day on a day the server picks, the screens that the card's own
		// handler opens as well; 1 leaves the wallpaper screen to that handler. Other codes are ignored.
		switch (action) {
			case 0: {
				showEmptyState();
				break;
			}

			case 1: {
				openLocationSettings();
				break;
			}

			case 2: {
				showLoginRequired();
				break;
			}
		}
	}

	public final void showLoginRequired() {
		// Each navigation helper returns early when the fragment is not active.
		if (!isActive()) return;

		navigateTo(MenuFactory.login.forLogin());
	}

	public final void showEmptyState() {
		if (!isActive()) return;

		navigateTo(MenuFactory.discover.forEmptyState());
	}

	public final void openLocationSettings() {
		if (!isActive()) return;

		NotificationChecker.openSettings(getContext());
	}

	// ========================
	// listeners
	// ========================

	public final AppBroadcaster.Listener selectionListener = new LoginCallbacks() {

		@Override
		public FragmentManager getHostFragmentManager() {
			return getChildFragmentManager();
		}

		@Override
		public boolean isHostActive() {
			return isActive();
		}

		@Override
		public void onLoginStateChanged() {
			// A login state change reruns the resumed-state refresh, which reaches updateViews and
			// its availability check.
			notifyActivityResumed();
		}

		@Override
		public void onLoginStarted() {
			// Depends on loginProgressView, which exists only after the login placeholder has been
			// inflated.
			getLoginProgress(DiscoverFragment.this).setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoginFinished() {
			// Reloads through the same path as pull-to-refresh once login completes.
			TaskScheduler.getInstance().finishType6(true);
		}
	};

	public static View getLoginProgress(DiscoverFragment host) {
		return host.loginProgressView;
	}

	public final void onPlaceSelected(LevelItem item) {
		if (!isActive()) return;

		if (selectionManager.isSelectionMode()) {
			// In selection mode a tap toggles the item; otherwise it opens that tag's page.
			selectionManager.toggle(item.getId(), item);

		} else {
			navigateTo(MenuFactory.discover.forTag(item.getId()));
		}
	}

	public final void onPlaceLongPressed(LevelItem item) {
		if (!isActive()) return;

		// Entering selection mode clears any leftover selection first, so the pressed item becomes
		// the only one selected. When already in selection mode, a long press just toggles the
		// item.
		if (!selectionManager.isSelectionMode()) {
			setSelectionMode(true);
			selectionManager.clear();
		}

		selectionManager.toggle(item.getId(), item);
	}

	public final void onItemSelected(BaseItem baseItem) {
		if (!isActive()) return;

		if (selectionManager.isSelectionMode()) {
			selectionManager.toggle(baseItem.getId(), baseItem);

		} else {
			navigateTo(MenuFactory.discover.forTag(baseItem.getId()));
		}
	}

	public final void onItemLongPressed(BaseItem baseItem) {
		if (!isActive()) return;

		// Same rules as onPlaceLongPressed, applied to list rows.
		if (!selectionManager.isSelectionMode()) {
			setSelectionMode(true);
			selectionManager.clear();
		}

		selectionManager.toggle(baseItem.getId(), baseItem);
	}

	// ========================
	// internals
	// ========================

	public final void refreshAdapter() {
		// This is the selection manager's change callback; it does nothing before the first load
		// has built the adapter.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	public final void reloadWithSort(boolean increasing) {
		if (!isActive()) return;

		// The header's sort toggle is stored in the options, so it is also saved and restored with
		// them.
		options = options.toBuilder().setEnabled(increasing).build();

		DiscoverLoader.restartLoader(this, options, this::applyTags);
	}

	private void updateRefresh(TaskScheduler scheduler) {
		final boolean shown = scheduler.isType6Active();
		// The spinner shows exactly while a type-6 task is active.
		refreshLayout.setRefreshing(shown);
	}

	public final void setSelectionMode(boolean enable) {
		selectionManager.setSelectionMode(enable);

		// Feedback plays only when entering selection mode, not when leaving it.
		if (enable) {
			ServiceLocator.from(getContext()).getSelectionFeedback().onSelectionStarted();
		}
	}

	public final void showPlacesResult(List<LevelItem> levels) {
		// Nothing opens unless resolveError returns true.
		if (!isActive() || !PlayServicesUtil.resolveError(getActivity(), this)) {
			return;
		}

		// Opens the places map over the bounds covering the given levels.
		navigateTo(MenuFactory.discover.forPlaces(DiscoverMapFragment.boundsOf(levels)));
	}

	public final void applyTags(DiscoverPageContent state) {
		tags = state;

		// The first load after each new view builds the adapter and registers one binder per
		// view-type id.
		if (adapter == null) {
			recyclerView.setAdapter(adapter = new SectionAdapter());

			adapter.registerViewFactory(R.id.discover_view_type_tag_row, rowBinder = new TagRowBinder(recyclerView,
					selectionManager, this::onItemSelected, this::onItemLongPressed));

			adapter.registerViewFactory(R.id.discover_view_type_tags_header,
					new TagsHeaderAdapter(this::reloadWithSort));

			adapter.registerViewFactory(R.id.discover_view_type_features_panel, featuresPanelBinder =
					new DiscoverFeaturesAdapter(this, this::onFeatureAction));

			adapter.registerViewFactory(R.id.discover_view_type_tags_placeholder, new TagsPlaceholderBinder());

			adapter.registerViewFactory(R.id.discover_view_type_places_list, placesBinder =
					new PlacesListBinder(selectionManager, this::onPlaceSelected, this::onPlaceLongPressed, this::showPlacesResult));

			// Saved binder state is applied once, right after the binders exist, and before any
			// items are set.
			if (savedRowState != null) {
				rowBinder.restoreState(savedRowState);
				savedRowState = null;
			}

			if (savedFeaturesState != null) {
				featuresPanelBinder.restoreState(savedFeaturesState);
				savedFeaturesState = null;
			}

			if (savedPlacesState != null) {
				placesBinder.restoreState(savedPlacesState);
				savedPlacesState = null;
			}
		}

		adapter.setItems(state.items);
		// Selection is synced against the new id map after the items are set.
		selectionManager.syncWith(state.itemsById);

		notifyActivityResumed(); // Refresh select mode state.
	}

	// ========================
	// edit bar
	// ========================

	public final boolean isEditBarVisible() {
		return editBarView != null && editBarView.getVisibility() == View.VISIBLE;
	}

	public final void setEditBarVisible(boolean visible) {
		// Hiding never inflates the stub. The buttons are created on first show, because they live
		// inside the inflated bar.
		if (visible && editBarView == null) {
			editBarView = editBarStub.inflate();

			renameButton = createEditButton(R.id.discover_edit_bar_rename, this::onRenameSelected);
			removeButton = createEditButton(R.id.discover_edit_bar_remove, this::onRemoveSelected);
		}

		if (editBarView != null) {
			editBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public final AnimatedToggle createEditButton(int resId, Runnable listener) {
		final View button = AppViewUtils.findChildView(editBarView, resId);
		// The click runs the listener without checking the button's enabled state; each listener
		// checks isActive and the selection itself.
		button.setOnClickListener(unused -> listener.run());

		return createAnimatedToggle(button);
	}

	public final AnimatedToggle createAnimatedToggle(View target) {
		// Alpha follows 0.4 + 0.6 × value: value 0 gives 0.4, 0.5 gives 0.7, and 1 gives full
		// opacity. Transitions take 200 ms.
		return new AnimatedToggle(true)
				.setStateListener(target::setEnabled)
				.setValueListener(value -> target.setAlpha(0.4f + 0.6f * value))
				.setDuration(200L);
	}

	public final void onRenameSelected() {
		if (!isActive()) return;

		// Rename acts on the first selected item only.
		final BaseItem item = selectionManager.getFirstSelected();
		if (item == null) return;

		RenameTagDialog.show(getChildFragmentManager(), item.getId(), item.getName());
	}

	public final void onRemoveSelected() {
		if (!isActive()) return;

		// Remove is passed every selected id together with the page target.
		if (selectionManager.getFirstSelected() == null) return;

		RemoveTagsDialog.show(getChildFragmentManager(), new TagActionBuilder()
				.setIds(selectionManager.getSelectedIds()).setPageTarget(getPageTarget()).build());
	}
}
