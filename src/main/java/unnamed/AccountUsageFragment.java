/*
 * Shows the account storage screen: it binds views, fills in the plan name, per-type usage and
 * chart from UserState, and wires up the upgrade link. notifyListenersShown sets up the toolbar,
 * then switches between the usage layout and a placeholder with a login button. The switch depends
 * on the logged-out flag and on whether sign-in work is pending. Between onStart and onStop,
 * storageListener is registered with AppBroadcaster and answers each storage event with
 * notifyActivityResumed. The view fields are filled once by bindViews and read by every later
 * step.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.brirotix.R;
import com.brirotix.accountsettings.usage.ContentTypeInfo;
import com.brirotix.accountsettings.usage.UsageChart;
import com.brirotix.ui.components.TextView;
import androidx.fragment.app.FragmentManager;

public final class AccountUsageFragment extends BaseRouteFragment {

    /**
     * Both populateUsage and setPlanName read isUpgradeAvailable from this instance, so the
     * upgrade link and the plan name's trailing period follow the same flag.
     */
    public final AccountPage planManager = AccountPage.getInstance();

    public TextView planNameView;
    public TextView upgradeView;

    public ContentTypeInfo photosInfo;
    public ContentTypeInfo videosInfo;
    public ContentTypeInfo musicInfo;
    public ContentTypeInfo documentsInfo;

    public UsageChart usageChart;
    public ViewStub usagePlaceholderStub;
    public View usagePlaceholderView;
    public View usageProgressView;
    public View usageLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.account_usage, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the removal in onStop, so events arrive only while started; the listener
        // field is set at construction, so it already exists here.
        AppBroadcaster.getInstance().addListener(storageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppBroadcaster.getInstance().removeListener(storageListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        // Order matters: populateUsage and bindUpgradeListener dereference views that bindViews
        // looks up, and would throw NullPointerException if run first.
        bindViews(view);
        populateUsage();
        bindUpgradeListener();
    }

    @Override
    public boolean isChildActive() {
        // Tablets keep the base behavior; on phones the result is whatever addHostItem returns for
        // a new media navigation request.
        if (Utilities.isTablet(getContext())) {
            return super.isChildActive();
        } else {
            return addHostItem(MenuFactory.MediaNavigationRequest.create());
        }
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.accountUsage())).send();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        ToolbarView toolbar = getRouter();

        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
        toolbar.setTitle(R.string.account_plan_navigation_bar_title);

        UserState.FlagStates flags = UserState.getInstance().getFlags();
        // Holds the logged-out flag: when true, the placeholder is inflated and shown and the
        // usage layout is hidden.
        boolean loggedIn = flags.isLoggedOut();

        AccountManager manager = AccountManager.getInstance(getActivity());
        boolean busy = manager.isBusy() || MicromaxSso.isCodeFlowPending();

        if (loggedIn) {
            inflateUsagePlaceholder();
        }

        // Skipped while the placeholder was never inflated, because both it and the progress view
        // are still null; once inflated, a later logged-in call hides it.
        if (usagePlaceholderView != null) {
            usagePlaceholderView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
            usageProgressView.setVisibility(busy ? View.VISIBLE : View.GONE);
        }

        usageLayout.setVisibility(!loggedIn ? View.VISIBLE : View.GONE);

    }

    public final void bindViews(View view) {
        setRouter(AppViewUtils.findChildView(view, R.id.action_bar));
        planNameView = AppViewUtils.findChildView(view, R.id.account_current_plan_name);
        upgradeView = AppViewUtils.findChildView(view, R.id.account_current_plan_upgrade);
        usageChart = AppViewUtils.findChildView(view, R.id.usage_chart);

        photosInfo = AppViewUtils.findChildView(view, R.id.content_photos);
        videosInfo = AppViewUtils.findChildView(view, R.id.content_videos);
        musicInfo = AppViewUtils.findChildView(view, R.id.content_music);
        documentsInfo = AppViewUtils.findChildView(view, R.id.content_documents);

        usagePlaceholderStub = AppViewUtils.findChildView(view, R.id.account_usage_placeholder);
        usageLayout = AppViewUtils.findChildView(view, R.id.account_usage_layout);
    }

    public final void inflateUsagePlaceholder() {
        if (usagePlaceholderView == null) {
            // ViewStub.inflate may run only once, which the null check ensures; the progress view
            // and button are looked up inside the inflated placeholder, not the fragment root.
            usagePlaceholderView = usagePlaceholderStub.inflate();
            usageProgressView = AppViewUtils.findChildView(
                    usagePlaceholderView,
                    R.id.account_usage_placeholder_button_progress
            );

            AppViewUtils.findChildView(
                    usagePlaceholderView, R.id.account_usage_placeholder_button
            ).setOnClickListener(this::onUsageButtonClick);
        }
    }

    private void onUsageButtonClick(View view) {
        launchUsageDialog();
    }

    public final void bindUpgradeListener() {
        upgradeView.setOnClickListener(this::onUpgradeClick);
    }

    private void onUpgradeClick(View v) {
        Uri uri = Uri.parse(getString(R.string.account_plan_upgrade_url));
        BrowserUtils.openUriDefault(getActivity(), uri);
    }

    public final void populateUsage() {
        upgradeView.setVisibility(planManager.isUpgradeAvailable() ? View.VISIBLE : View.GONE);

        UserState userState = UserState.getInstance();

        // Each UsageItem is fetched once and feeds one info view twice, for size and for count, so
        // both numbers in that view come from the same item.
        UserState.UsageItem photoContent = userState.getStorageStats().getOtherUsage();
        UserState.UsageItem videoContent = userState.getStorageStats().getMediaUsage();
        UserState.UsageItem musicContent = userState.getStorageStats().getDownloadUsage();
        UserState.UsageItem documentContent = userState.getStorageStats().getCacheUsage();

        setPlanName(userState.getStorageStats().getFormattedStorage());

        Context context = getContext();

        AccountUsageBinder.bindContentSize(photosInfo, context, photoContent);
        AccountUsageBinder.bindContentSize(videosInfo, context, videoContent);
        AccountUsageBinder.bindContentSize(musicInfo, context, musicContent);
        AccountUsageBinder.bindContentSize(documentsInfo, context, documentContent);
        AccountUsageBinder.bindPhotosCount(photosInfo, context, photoContent);
        AccountUsageBinder.bindVideosCount(videosInfo, context, videoContent);
        AccountUsageBinder.bindMusicCount(musicInfo, context, musicContent);
        AccountUsageBinder.bindDocumentsCount(documentsInfo, context, documentContent);
        AccountUsageBinder.bindTotalSpace(usageChart, context, userState.getStorageStats());
        AccountUsageBinder.bindUsedSpaceDetails(usageChart, context, userState.getStorageStats());
        AccountUsageBinder.bindChart(usageChart, userState.getStorageStats());
    }

    public final void launchUsageDialog() {
        LoginLauncher.start(getActivity());
    }

    /**
     * Adds a period only when an upgrade is offered and the text doesn't already end with one:
     * "100 GB" becomes "100 GB.", "100 GB." stays, and null or empty text is set unchanged.
     */
    public final void setPlanName(String planName) {
        String name = planName;

        if (planManager.isUpgradeAvailable() && !TextUtils.isEmpty(planName) && !planName.endsWith(".")) {
            name += ".";
        }

        planNameView.setText(name);
    }

    /**
     * State changes, completions and failures all lead to the same notifyActivityResumed call; the
     * child fragment manager and isActive tell the broadcaster where and whether this host can
     * act.
     */
    public final StorageStateListener storageListener = new StorageStateListener() {
        @Override
        public FragmentManager getHostFragmentManager() {
            return getChildFragmentManager();
        }

        @Override
        public boolean isHostActive() {
            return isActive();
        }

        @Override
        public void onStateChanged() {
            notifyActivityResumed();
        }

        @Override
        public void onCompleted() {
            notifyActivityResumed();
        }

        @Override
        public void onFailed() {
            notifyActivityResumed();
        }
    };
}
