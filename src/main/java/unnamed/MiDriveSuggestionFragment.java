/*
 * Shows one drive suggestion: its title, a list, and either a prompt with a continue button or
 * create and add buttons, chosen by hasSuggestions. Create and continue launch the create flow for
 * the suggestion id, and add opens a collection picker with the suggestion's item ids. Dismissing
 * sends a decline, closes the screen and, 200 ms later, may show a quota dialog. A create flow
 * that ends with RESULT_OK sends an accept and closes. onViewCreated binds the views and then sets
 * the listeners, and each route activation refreshes what they show.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.midrive.list.suggestion.createflow.FlowCreateMiDriveActivity;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.sidebar.SidebarActivity;

public final class MiDriveSuggestionFragment extends BaseDataFragment {
    public View addToMiDriveButton;
    public View continueButton;
    /**
     * The toolbar's only action button; a tap dismisses the suggestion.
     */
    public ActionBarButton dismissButton = new ActionBarButton(R.layout.action_dismiss_white, view -> onDismissClick(view));
    public View createMiDriveButton;
    public View miDriveImageView;
    public View promptDescView;
    public View promptTitleView;
    public QuotaChecker suggestionPresenter;
    public ListView suggestionList;
    public TextView suggestionTitle;

    public final void bindViews(View objectView) {
        View view = objectView;
        TextView textView = (TextView) AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_title);
        this.suggestionTitle = textView;
        this.promptTitleView = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_promt_title);
        this.promptDescView = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_promt_desc);
        this.miDriveImageView = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_mi_drive_image);
        this.continueButton = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_continue_btn);
        this.createMiDriveButton = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_create_mi_drive);
        this.addToMiDriveButton = AppViewUtils.findChildView(view, R.id.mi_drive_suggestion_add_to_mi_drive);
        // The list view comes from the base class, and setupListeners later makes it pass touch
        // events through.
        this.suggestionList = getListView();
    }

    public final void dismissSuggestion() {
        if (isActive()) {
            // The decline is sent only when loaded data holds a suggestion; the close and the
            // delayed dialog happen even without one.
            if (!(getData() == null || getData().suggestion == null)) {
                MiDriveAnalytics.logSuggestionDismissed();
                new UserResponseAction().setRequestId(getData().suggestion.getId()).submitDecline(getContext());
            }
            // The activity is captured before close() so that the delayed callback still has a
            // host after this fragment is gone.
            SidebarActivity activity = getSidebarActivity();
            close();
            activity.postDelayed(() -> showInfoDialog(activity), 200);
        }
    }

    private void onAddToMiDriveClick(View view) {
        openAddToMiDrive();
    }

    private void onCreateMiDriveClick(View view) {
        openCreateMiDrive();
    }

    private void onDismissClick(View view) {
        dismissSuggestion();
    }

    private void onContinueClick(View view) {
        openCreateMiDrive();
    }

    public final void setupToolbar() {
        ToolbarView toolbar = getRouter();
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back, R.color.white);
        toolbar.setBackgroundResource(R.drawable.action_bar_transparent);
        toolbar.setActionButtons(this.dismissButton);
    }

    private void showInfoDialog(SidebarActivity activity) {
        // suggestionPresenter is created in onCreate, so it exists by the time this delayed call
        // runs.
        if (this.suggestionPresenter.shouldShowDialog()) {
            new QuotaDialog().show(activity.getSupportFragmentManager(), null);
        }
    }

    public final void updateViews() {
        SuggestionResult data = getData();
        if (data != null) {
            if (data.suggestion != null) {
                DriveSuggestionText.setSuggestionText(this.suggestionTitle, data.suggestion);
            }
            // When hasSuggestions is true, the four prompt views get 8 (GONE) and the create and
            // add buttons get 0 (VISIBLE); when it is false, the reverse.
            this.promptTitleView.setVisibility(data.hasSuggestions ? 8 : 0);
            this.promptDescView.setVisibility(data.hasSuggestions ? 8 : 0);
            this.miDriveImageView.setVisibility(data.hasSuggestions ? 8 : 0);
            this.continueButton.setVisibility(data.hasSuggestions ? 8 : 0);
            this.createMiDriveButton.setVisibility(data.hasSuggestions ? 0 : 8);
            this.addToMiDriveButton.setVisibility(data.hasSuggestions ? 0 : 8);
        }
    }

    public final void setupListeners() {
        this.continueButton.setOnClickListener(view -> onContinueClick(view));
        this.createMiDriveButton.setOnClickListener(view -> onCreateMiDriveClick(view));
        this.addToMiDriveButton.setOnClickListener(view -> onAddToMiDriveClick(view));
        // The list's data comes from a column layout built around this fragment with a media item
        // adapter.
        setDataSource(new ColumnLayout(this, new MediaItemAdapter3()).createCallback());
        this.suggestionList.setPassTouchEventsthrough(true);
        DriveSuggestionText.applyTagHandler(this.suggestionTitle);
    }

    public final void openAddToMiDrive() {
        if (isActive()) {
            // Without a loaded suggestion the tap does nothing.
            if (getData() != null && getData().suggestion != null) {
                // The suggested media go to the drive the user picks.
                new AddToCollectionDialog().setMediaItemIds(getData().suggestion.getItemIds()).show(getActivity(), getChildFragmentManager());
            }
        }
    }

    public final void openCreateMiDrive() {
        if (isActive()) {
            if (getData() != null && getData().suggestion != null) {
                // The suggestion's id is the only input handed to the create flow.
                FlowCreateMiDriveActivity.launch(this, getData().suggestion.getId());
            }
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        switch (i) {
            // Finishing the create flow is always logged, but only RESULT_OK (-1) sends the accept
            // and closes; any other result leaves the screen open.
            case 10000:
                MiDriveAnalytics.logCreateFlowFinished();
                if (i2 == -1) {
                    if (!(getData() == null || getData().suggestion == null)) {
                        new UserResponseAction().setRequestId(getData().suggestion.getId()).submitAccept(getContext());
                    }
                    close();
                    return;
                }
                return;
            // This request code closes the screen whatever its result code.
            case 10021:
                close();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created before any view exists, so the delayed quota check in showInfoDialog can rely on
        // it.
        this.suggestionPresenter = new QuotaChecker(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_mi_drive_suggestion, viewGroup, false);
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        updateViews();
    }

    @Override
    public void updateActionBar() {
        setupToolbar();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
        setupListeners();
    }

    @Override
    public boolean onBackPressed() {
        if (!(getData() == null || getData().suggestion == null)) {
            // Before the default back handling runs, the suggestion id is sent when a suggestion
            // is loaded.
            new SuggestionArgs().setItemId(getData().suggestion.getId()).send(getContext());
        }
        return super.onBackPressed();
    }

    @Override
    public long getMidriveId() {
        Bundle arguments = getArguments();
        // Missing arguments and a missing key both give Long.MIN_VALUE.
        return arguments != null ? arguments.getLong("suggestionIdArg", Long.MIN_VALUE) : Long.MIN_VALUE;
    }
}
