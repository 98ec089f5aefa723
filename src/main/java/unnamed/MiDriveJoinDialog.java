/*
 * Shows a popup that previews a shared drive, chosen by id or by join link, and lets the user join
 * it. The arguments decide which loader fetches the SessionInfo. onLoadFinished stores the result,
 * and refreshViews derives every visibility from three facts: whether data is null, whether it is
 * valid, and whether a join is pending. Joining creates a random request id, shows progress and
 * hands the request to ChatNavigator. The answer arrives on SharedValueBus under that id: a drive
 * id opens the drive, while Long.MIN_VALUE clears the id so the user can try again. The pending id
 * is saved in instance state, so an answer that arrives after recreation still matches.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.ui.thumbnails.ICThumbnailView;
import com.brirotix.util.text.Text;

import java.util.UUID;

public class MiDriveJoinDialog extends PopupDialogFragment implements LoaderManager.LoaderCallbacks<SessionInfo> {

    public SessionInfo data;
    public String joinRequestId;

    public View activityIndicator;
    public View progressView;
    public View placeholderLayout;
    public View inviterLayout;
    public TextView joinButton;
    public TextView driveNameView;
    public TextView inviterNameView;
    public ICThumbnailView coverThumbnail;
    public ICThumbnailView avatarThumbnail;

    /**
     * The "miDriveId" key is what onCreateLoader and joinDrive test to choose the id path over the
     * link path.
     */
    public static void showForDriveId(FragmentManager fm, long driveId) {
        Bundle args = new Bundle();
        args.putLong("miDriveId", driveId);
        showWithArguments(fm, args);
    }

    public static void showForJoinLink(FragmentManager fm, String link) {
        Bundle args = new Bundle();
        args.putString("joinLink", link);
        showWithArguments(fm, args);
    }

    public static void showWithArguments(FragmentManager fm, Bundle args) {
        MiDriveJoinDialog dialog = new MiDriveJoinDialog();
        dialog.setArguments(args);
        // Shown with a null tag.
        dialog.show(fm, null);
    }

    public final void onSessionEvent(SharedValueBus eventBus2) {
        // Answers that arrive while the dialog is inactive are ignored.
        if (!isActive()) {
            return;
        }

        // The bus can hold values under other keys; only the value stored under this dialog's
        // pending id is read.
        if (joinRequestId != null && eventBus2.contains(joinRequestId)) {
            // The cast and unboxing expect a Long under that key.
            long midriveId = (Long) eventBus2.get(joinRequestId);
            // Long.MIN_VALUE marks a failed join
            if (midriveId != Long.MIN_VALUE) {
                // Tablets open the drive's split-view destination and phones its single
                // destination, both inside SidebarActivity. The dialog is dismissed afterwards.
                App.navigate(getContext(),
                    Utilities.isTablet(getContext())
                        ? MenuFactory.driveRouteHelper.splitViewDestination(midriveId)
                        : MenuFactory.driveRouteHelper.destination(midriveId), SidebarActivity.class);
                dismiss();
            } else {
                // Clearing the id hides the progress view and lets joinDrive run again.
                joinRequestId = null;
                invalidateViews();
            }
        }
    }

    @Override
    public void measureContent(View dummy, ViewGroup root, int containerWidth, int desiredHeight) {
        // Tablets get a fixed 400 by 482 dp box, converted to pixels. Phones take the container's
        // width and the desired height exactly.
        if (Utilities.isTablet(dummy.getResources())) {
            int screenWidth = Utilities.dpToPx(dummy.getResources(), 400f);
            int screenHeight = Utilities.dpToPx(dummy.getResources(), 482f);
            dummy.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        } else {
            dummy.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds onSessionEvent to this fragment, so join answers reach the dialog.
        SharedValueBus.getInstance().bindTo(this, this::onSessionEvent);
        if (savedInstanceState != null) {
            // Restores a pending join, so the bus answer still matches after the fragment is
            // recreated.
            joinRequestId = savedInstanceState.getString("joinRequestId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.midrive_join_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, so a configuration change does not
        // start a new fetch.
        getLoaderManager().initLoader(R.id.loader_mi_drive_join, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ToolbarView toolbarView = view.findViewById(R.id.action_bar);
        setToolbar(toolbarView);

        View closeButton = view.findViewById(R.id.midrive_link_join_close);
        activityIndicator = view.findViewById(R.id.activity_indicator);
        progressView = view.findViewById(R.id.progress);
        placeholderLayout = view.findViewById(R.id.midrive_link_join_placeholder_layout);
        inviterLayout = view.findViewById(R.id.midrive_link_join_inviter_layout);
        joinButton = view.findViewById(R.id.midrive_link_join_button);
        driveNameView = view.findViewById(R.id.midrive_link_join_drive_name);
        inviterNameView = view.findViewById(R.id.midrive_link_join_inviter_name);
        coverThumbnail = view.findViewById(R.id.midrive_link_join_cover);
        avatarThumbnail = view.findViewById(R.id.midrive_link_join_avatar);

        // Phones close through the toolbar's navigation button, tablets through the separate close
        // view; only one of the two is wired.
        if (!Utilities.isTablet(getResources())) {
            getToolbar().setNavigationBtnClickListener(this::onCloseClick);
        } else {
            closeButton.setOnClickListener(this::onCloseButtonClick);
        }

        joinButton.setOnClickListener(this::onJoinClick);
        placeholderLayout.setOnClickListener(this::onPlaceholderClick);

        // The placeholder is set before any item, so it shows until refreshViews supplies a cover.
        coverThumbnail.setPlaceholder(Utilities.getDefaultPlaceholderDrawable(getResources()));
        Utilities.setImageLevel(coverThumbnail.getPlaceholder());
    }

    @Override
    public Loader<SessionInfo> onCreateLoader(int id, Bundle args) {
        if (hasArgument("miDriveId")) {
            // Long.MIN_VALUE is only the fallback for a missing argument, and the hasArgument
            // check rules that out here.
            return new MiDriveMemberLoader(getActivity(), getLongArgument("miDriveId", Long.MIN_VALUE));
        } else {
            return new MiDriveJoinLinkLoader(getActivity(), getStringArgument("joinLink"));
        }
    }

    @Override
    public void onLoadFinished(Loader<SessionInfo> loader, SessionInfo data) {
        // data may be null here, and refreshViews treats that the same as no data yet.
        this.data = data;
        invalidateViews();
    }

    @Override
    public void onLoaderReset(Loader<SessionInfo> loader) {
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // data is null both before the first load finishes and after reloadLoader clears it, so
        // hasError also covers loading; in that state only activityIndicator shows. A result that
        // is not valid shows the placeholder, which reloads on click. A valid result shows the
        // cover, inviter and join button. progressView follows the pending join on its own.
        boolean hasError = data == null;
        boolean valid = data != null && data.valid;
        boolean joining = joinRequestId != null;
        placeholderLayout.setVisibility(!valid && !hasError ? View.VISIBLE : View.GONE);
        coverThumbnail.setVisibility(valid ? View.VISIBLE : View.GONE);
        inviterLayout.setVisibility(valid ? View.VISIBLE : View.GONE);
        joinButton.setVisibility(valid ? View.VISIBLE : View.GONE);
        activityIndicator.setVisibility(hasError ? View.VISIBLE : View.GONE);
        progressView.setVisibility(joining ? View.VISIBLE : View.GONE);

        MediaContainer drive = data != null ? data.user : null;
        AlbumEntry owner = data != null ? data.credentials : null;
        String driveName = drive != null ? drive.getName() : null;
        // The drive name view is filled only on tablets; phones show the name as the toolbar title
        // through updateActionBar.
        if (Utilities.isTablet(getResources())) {
            driveNameView.setTextString(driveName);
        }
        String inviterName = owner != null ? owner.getName() : null;
        inviterNameView.setTextString(inviterName);
        // A cover needs a path or a file id. Without either, the thumbnail's item is left
        // unchanged.
        boolean hasDrivePreview = drive != null && (drive.getCoverPath() != null || drive.getCoverFileId() != null);
        if (hasDrivePreview) {
            coverThumbnail.setItem(new CoverThumbnailItem(drive.getId(), drive.getCoverFileId(), drive.getCoverPath()));
        }
        // The avatar needs both a member id and an item id; otherwise its item is left unchanged.
        boolean hasInviterAvatar = owner != null && owner.getMemberId() != null && owner.getItemId() != null;
        if (hasInviterAvatar) {
            avatarThumbnail.setItem(new ItemInfo(owner.getMemberId(), owner.getItemId()));
        }

        updateActionBar();
    }

    private void onCloseClick(View view) {
        dismissIfResumed();
    }

    private void onCloseButtonClick(View view) {
        dismissIfResumed();
    }

    private void onJoinClick(View view) {
        joinDrive();
    }

    private void onPlaceholderClick(View view) {
        reloadLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only while a join is pending, so a restored null means nothing is pending.
        if (joinRequestId != null) {
            outState.putString("joinRequestId", joinRequestId);
        }
    }

    public final void updateActionBar() {
        // Tablets keep their toolbar untouched, because their name is shown in driveNameView
        // instead.
        if (Utilities.isTablet(getResources())) {
            return;
        }

        MediaContainer user = data != null ? data.user : null;
        String driveName = user != null ? user.getName() : null;
        ToolbarView toolbarView = getToolbar();
        toolbarView.showDefaultState();
        toolbarView.setNavigationIcon(R.drawable.i_24_nav_cross);
        toolbarView.setTitle(Text.ofString(driveName));
        toolbarView.reset();
    }

    public void dismissIfResumed() {
        // Clicks that arrive while the fragment is not resumed are ignored.
        if (!isResumed()) {
            return;
        }
        dismiss();
    }

    public void reloadLoader() {
        if (!isResumed()) {
            return;
        }
        // Cleared first, so refreshViews shows the loading state until restartLoader delivers a
        // fresh result.
        data = null;
        getLoaderManager().restartLoader(R.id.loader_mi_drive_join, null, this);
        invalidateViews();
    }

    public void joinDrive() {
        // Three guards: the dialog must be active, no join may be pending (one request at a time),
        // and the loaded data must be valid.
        if (!isActive()) {
            return;
        }
        if (joinRequestId != null) {
            return;
        }
        if (data == null || !data.valid) {
            return;
        }
        // Set before the request goes out, so progress shows and any repeated taps return at the
        // guard above.
        joinRequestId = UUID.randomUUID().toString();
        invalidateViews();
        MiDriveAnalytics.logMiDriveJoin();
        if (hasArgument("miDriveId")) {
            long miDriveId = getLongArgument("miDriveId", Long.MIN_VALUE);
            ChatNavigator.requestJoinById(getActivity(), joinRequestId, miDriveId);
        } else {
            // The link path sends the expiry time and token taken from the loaded data instead of
            // a drive id.
            ChatNavigator.requestJoinByLink(getActivity(),
                joinRequestId, data.expiryTime, data.token);
        }
    }
}
