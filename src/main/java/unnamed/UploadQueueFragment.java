/*
 * Shows the upload queue: a list of RecentUploadRecord rows under a status bar, both driven by one
 * UserProfileState. onViewCreated finds the bar views, builds a sectioned list layout from two
 * ListLayoutHelpers that share a fixed row height, wires the click handlers and binds an image
 * preloader to the list. onActivityCreated starts UserProfileLoader, and onProfileLoaded stores
 * the state, adds it as list data and invalidates the views. updateViews derives every bar's
 * visibility and both text lines from that state, treating a null state as an empty queue. The
 * action methods behind the click handlers each return early unless isActive().
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

public class UploadQueueFragment extends LoadMoreListFragment<UserProfileState> implements UserProfileLoader.ProfileLoaderHost {

    /**
     * Null until the first onProfileLoaded; updateViews, getPlaceholderFlags and several actions
     * read it.
     */
    public UserProfileState state;

    public View uploadBar;
    public View autoUploadHintBar;
    public View clearButton;
    public View forceUpdateButton;
    public View pauseButton;
    public TextView firstLine;
    public TextView secondLine;

    public ImagePreloader updateSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upload_queue, container, false);
    }

    @Override
    public void onDestroy() {
        // Completes the preloader last created in onViewCreated; nothing happens when no view was
        // ever created.
        super.onDestroy();
        if (updateSubscription != null) {
            updateSubscription.complete();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadBar = view.findViewById(R.id.upload_bar);
        autoUploadHintBar = view.findViewById(R.id.auto_upload_hint_bar);
        clearButton = view.findViewById(R.id.upload_queue_clear);
        forceUpdateButton = view.findViewById(R.id.force_update_uploads_btn);
        pauseButton = view.findViewById(R.id.upload_bar_pause);
        firstLine = (TextView) view.findViewById(R.id.upload_bar_first_line);
        secondLine = (TextView) view.findViewById(R.id.upload_bar_second_line);

        // One 53 dp row height, converted to pixels, serves as the layout's item height and as
        // measureStart in both sizers.
        int itemHeight = Utilities.dpToPx(getResources(), 53);

        //noinspection unchecked
        ListLayoutHelper headerHelper = new ListLayoutHelper(new UploadQueueHeaderAdapter(this));
        headerHelper.setItemSpacing(1);
        headerHelper.setSizer(createOrderCallback(itemHeight));

        //noinspection unchecked
        ListLayoutHelper footerHelper = new ListLayoutHelper(new UploadQueueAdapter(this));
        footerHelper.setItemSpacing(1);
        footerHelper.setSizer(createOrderCallback(itemHeight));

        // Both helpers go into one SectionedListLayout with the same row height, which becomes
        // this fragment's data source.
        setDataSource(new SectionedListLayout(view.getContext(), itemHeight, 1, headerHelper, footerHelper));

        uploadBar.setOnClickListener(this::onUploadBarClick);
        autoUploadHintBar.setOnClickListener(this::onHintBarClick);
        clearButton.setOnClickListener(this::onClearClick);
        forceUpdateButton.setOnClickListener(this::onForceUpdateClick);
        pauseButton.setOnClickListener(this::onPauseClick);

        ActionBar actionBar = (ActionBar) AppViewUtils.findChildView(view, R.id.action_bar);
        actionBar.showDefaultState();

        // On tablets the action bar also gets a title and a close icon whose click hides the
        // uploads panel.
        if (Utilities.isTablet(getContext())) {
            actionBar.setTitle(R.string.upload_queue_title);
            actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
            actionBar.setNavigationBtnClickListener(this::onNavigationClick);
        }

        actionBar.reset();

        // Bound to the list view here; completed when a new view replaces it, or in onDestroy.
        if (updateSubscription != null) {
            updateSubscription.complete();
        }
        updateSubscription = ImagePreloader.createForListView(getListView());
        getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300), false);
    }

    /**
     * Always reports the back press as handled after forwarding it to the sidebar activity.
     */
    public boolean handleBackPress() {
        getSidebarActivity().onBackPressed();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onProfileLoaded, the host callback below, is where loaded state enters the fragment.
        UserProfileLoader.startLoader(this);
    }

    private void onNavigationClick(View v) {
        if (isActive()) {
            getSidebarActivity().hideUploadsPanel();
        }
    }

    private void onPauseClick(View v) {
        // The activated look mirrors the paused state set in updateViews, so a click asks for the
        // opposite: an activated button resumes, an inactive one pauses.
        boolean paused = !v.isActivated();
        setPaused(paused);
    }

    private void onForceUpdateClick(View v) {
        openSettingsPage();
    }

    private void onClearClick(View v) {
        showClearDialog();
    }

    private void onUploadBarClick(View v) {
        openUploadSettings();
    }

    private void onHintBarClick(View v) {
        openSidebar();
    }

    /**
     * Each row starts at the fixed itemHeight and ends at the canvas height; neither value depends
     * on the record or the offset.
     */
    public final ListLayoutHelper.ItemSizer<RecentUploadRecord> createOrderCallback(int itemHeight) {
        return new ListLayoutHelper.ItemSizer<RecentUploadRecord>() {
            @Override
            public int measureStart(LayoutCanvas canvas, RecentUploadRecord record, int verticalOffset) {
                return itemHeight;
            }

            @Override
            public int measureEnd(LayoutCanvas canvas, RecentUploadRecord record, int verticalOffset) {
                return canvas.bounds.height;
            }
        };
    }

    @Override
    public int getPlaceholderFlags() {
        // 1024 is the same key onScrollChanged looks up in placeholderViews; it is returned only
        // once a state is loaded and its upload list is empty, and 0 is returned before loading.
        if (state != null && state.uploads.size() == 0) {
            return 1024;
        } else {
            return 0;
        }
    }

    public boolean supportsRefresh() {
        return false;
    }

    @Override
    public void onScrollChanged(int scrollYDelta, int scrollY, int extraViewHeight, boolean scrollToBottom, int oldPageState) {
        super.onScrollChanged(scrollYDelta, scrollY, extraViewHeight, scrollToBottom, oldPageState);

        View slidedView = placeholderViews.get(1024);
        if (slidedView != null) {
            float delta = getListView().getScrollPositionWithoutBounce();
            // Fades the placeholder as the list is pulled: alpha is 1 minus the scroll offset over
            // 24 dp, clamped to 0..1, so with 24 dp as 48 px an offset of 24 px gives 0.5 and 48
            // px or more gives 0.
            float alphaRatio = Math.max(0, Math.min(1, 1 - Math.abs(delta) / Utilities.dpToPx(slidedView.getResources(), 24)));
            slidedView.setAlpha(alphaRatio);
        }
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.uploadQueue())).send();
    }

    @Override
    public void updateViews() {
        super.updateViews();

        updateActionBar();

        UserProfileState state = this.state;

        boolean hasState = state != null;
        // With no state every bar and button is hidden, the pause button is disabled and the first
        // line reads nothing to upload.
        int itemCount = hasState ? state.uploads.size() : 0;

        boolean showUploadBar = hasState && state.hasFolderState;
        boolean showAutoUploadHintBar = hasState && !state.hasFolderState;
        // The clear and force-update buttons never show together: forceUpdateRequired picks one,
        // and clear also needs a non-empty queue.
        boolean showClearButton = hasState && !state.forceUpdateRequired && itemCount != 0;
        boolean showForceUpdateButton = hasState && state.forceUpdateRequired;
        boolean showSecondLine = itemCount != 0;
        boolean showPauseButtonActivated = hasState && (state.uploadPrefs.isPaused() || state.forceUpdateRequired);

        uploadBar.setVisibility(showUploadBar ? View.VISIBLE : View.GONE);
        autoUploadHintBar.setVisibility(showAutoUploadHintBar ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(showClearButton ? View.VISIBLE : View.GONE);
        forceUpdateButton.setVisibility(showForceUpdateButton ? View.VISIBLE : View.GONE);
        pauseButton.setEnabled(hasState && !state.forceUpdateRequired);
        // A disabled pause button is drawn at 40% opacity.
        pauseButton.setAlpha(pauseButton.isEnabled() ? 1f : 0.4f);
        pauseButton.setActivated(showPauseButtonActivated);
        secondLine.setVisibility(showSecondLine ? View.VISIBLE : View.GONE);

        // The order sets priority: empty queue, then forced update, then user pause, then
        // countdown, then the wifi, space and battery reasons. A null state gives itemCount 0, so
        // this first branch also keeps later branches from reading state.
        if (itemCount == 0) {
            firstLine.setString(R.string.auto_upload_bar_nothing_to_upload);
        } else if (state.forceUpdateRequired) {
            firstLine.setString(R.string.auto_upload_bar_paused);
            secondLine.setString(R.string.force_update_uploads_message);
        } else if (state.uploadPrefs.isPaused()) {
            firstLine.setString(R.string.auto_upload_bar_paused);
            secondLine.setPlural(R.plurals.upload_bar_queued, itemCount, itemCount);
        } else {
            long pendingTime = state.startTime;
            if (pendingTime != 0) {
                // remaining time rounded up to whole seconds, at least one
                int seconds = (int) Math.max(1, (pendingTime - SystemClock.elapsedRealtime() + 999) / 1000);
                firstLine.setPlural(R.plurals.auto_upload_bar_pending, itemCount, itemCount);
                secondLine.setPlural(R.plurals.auto_upload_bar_starting_in, seconds, seconds);
                // Each pass through this branch posts invalidateViews after 150 ms, so the seconds
                // count can be redrawn.
                postDelayedOnMain(this::invalidateViews, 150);
            } else {
                if (state.waitingForWifi) {
                    firstLine.setString(R.string.auto_upload_bar_paused);
                    secondLine.setString(R.string.auto_upload_bar_waiting_for_wifi);
                } else if (state.outOfSpace) {
                    firstLine.setString(R.string.auto_upload_bar_paused);
                    secondLine.setString(R.string.auto_upload_bar_out_of_space);
                } else if (state.lowBattery) {
                    firstLine.setString(R.string.auto_upload_bar_paused);
                    secondLine.setString(R.string.upload_alert_low_charge_message);
                } else {
                    firstLine.setString(R.string.auto_upload_bar_in_progress);
                    secondLine.setPlural(R.plurals.upload_bar_queued, itemCount, itemCount);
                }
            }
        }
    }

    public final void updateActionBar() {
        // Refreshed on every updateViews: the sidebar activity's upload action buttons and the
        // uploads title.
        ToolbarView toolbarView = getRouter();
        toolbarView.setActionButtons(getSidebarActivity().getUploadAction());
        toolbarView.setSideBarTitle(getString(R.string.sidebar_uploads));
    }

    /**
     * True only when a state is loaded and requires a force update; the paused flag of uploadPrefs
     * is not read here.
     */
    public boolean isPaused() {
        UserProfileState state = this.state;
        return state != null && state.forceUpdateRequired;
    }

    public final void openSettingsPage() {
        if (!isActive()) {
            return;
        }
        // Opens the app's store page; App.isBetaBuild() is passed through unchanged.
        PlayStoreLauncher.openStorePage(getActivity(), App.isBetaBuild());
    }

    public final void openSidebar() {
        if (!isActive()) {
            return;
        }
        // The route depends on a tablet or phone layout; both come from MenuFactory.instance.
        App.navigate(getSidebarActivity(), Utilities.isTablet(this.getContext()) ? MenuFactory.instance.tabletRoute() : MenuFactory.instance.phoneRoute(), SidebarActivity.class);
    }

    public void openUploadSettings() {
        if (!isActive()) {
            return;
        }
        notifyActivity(R.id.message_open_upload_settings);
    }

    public void setPaused(boolean paused) {
        if (!isActive()) {
            return;
        }

        UserProfileState state = this.state;
        if (state == null) {
            return;
        }

        // The change goes out as prefs JSON through UpdateUploadPrefsAction and state is not
        // modified here, so the button's activated look, read from state in updateViews, changes
        // once a new state is set, as onProfileLoaded does.
        SyncPreparer new_ = state.uploadPrefs.withPaused(paused);
        new UpdateUploadPrefsAction().setUploadPrefsJson(new_.toJson()).start(getContext());

        // Pause or resume events are sent right after the request is started.
        if (paused) {
            MediaActionEvents.notifyUploadPaused();
        } else {
            MediaActionEvents.notifyUploadResumed();
        }
    }

    public void showClearDialog() {
        if (!isActive()) {
            return;
        }
        ClearUploadQueueDialog.show(getChildFragmentManager());
    }

    public void showQueueDialog() {
        if (!isActive()) {
            return;
        }
        UserProfileState state = this.state;
        // Every key of state.uploads goes to the delete service at once, with the cloud copy
        // deleted and notification and analytics skipped.
        new UpdateDeleteMediaAction().setMediaItemIds(state.uploads.getKeys())
                .setDeleteCloudCopy(true)
                .setSkipNotification(true)
                .setSkipAnalytics(true)
                .startDeleteService(getContext());
    }

    public void showItemDialog(RecentUploadRecord record) {
        if (!isActive()) {
            return;
        }
        // Same delete request as showQueueDialog, for this record's media item id only.
        new UpdateDeleteMediaAction().setMediaItemIds(record.getMediaItemId())
                .setDeleteCloudCopy(true)
                .setSkipNotification(true)
                .setSkipAnalytics(true)
                .startDeleteService(getContext());
    }

    public void logItemSelected(RecentUploadRecord record) {
        if (!isActive()) {
            return;
        }
        // Logs the query parameters of the record's URI in the UPLOADS collection; logItemRemoved
        // does the same against MEDIA_ITEMS.
        AppLog.info("UploadQueueFragment", MediaFormatter.mapToString(MediaFormatter.queryToMap(CollectionSortColumns.UPLOADS.itemUri(record.getId()))));
    }

    public void logItemRemoved(RecentUploadRecord record) {
        if (!isActive()) {
            return;
        }
        AppLog.info("UploadQueueFragment", MediaFormatter.mapToString(MediaFormatter.queryToMap(CollectionSortColumns.MEDIA_ITEMS.itemUri(record.getId()))));
    }

    @Override
    public void onProfileLoaded(UserProfileState state) {
        // State is stored before addData and the redraws, so getPlaceholderFlags and updateViews
        // see the new values.
        this.state = state;
        addData(state);
        notifyDataChanged();
        invalidateViews();
    }
}
