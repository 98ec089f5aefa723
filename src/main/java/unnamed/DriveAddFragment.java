/*
 * Edits a drive's auto-add rules, which are a start date, an end date and a set of tags. The date
 * buttons open MediaEvent picker dialogs whose results return through onMediaEvent into
 * setStartDate and setEndDate, and the tag views route to a tags picker carrying tagsBundle. Each
 * of setStartDate, setEndDate and setTagsBundle sets autoAddEdited, which stops bindTags from
 * overwriting the dates with server data and makes submitTagsIfChanged dispatch one
 * UpdateAutoAddRulesAction. saveState and restoreState carry the flag, tags bundle and dates
 * across recreation.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.midrive.settings.MiDriveSettingsTagsLayout;
import com.brirotix.ui.components.buttons.DateButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriveAddFragment extends FragmentSection implements MediaEvent.MediaEventListener {
    /**
     * Fragment tags for the two picker dialogs; onMediaEvent switches on them to tell which date a
     * result sets.
     */
    private static final String TAG_START_DATE_PICKER = "TAG_START_DATE_PICKER";
    private static final String TAG_END_DATE_PICKER = "TAG_END_DATE_PICKER";
    /**
     * Bundle keys shared by saveState and restoreState.
     */
    private static final String STATE_AUTO_ADD_EDITED = "STATE_AUTO_ADD_EDITED";
    private static final String STATE_TAGS = "STATE_TAGS";
    private static final String STATE_START_DATE = "STATE_START_DATE";
    private static final String STATE_END_DATE = "STATE_END_DATE";

    public final MiDriveSettingsFragment host;

    public View addTagsButton;
    public View tagsPanel;
    public MiDriveSettingsTagsLayout tagsLayout;
    public DateButton startDateButton;
    public DateButton endDateButton;

    /**
     * While set, bindTags keeps the local dates and submitTagsIfChanged sends them, clearing it
     * again.
     */
    public boolean autoAddEdited;
    public List<BaseItem> tagsData;
    public Date startDate;
    public Date endDate;

    /**
     * Passed to the tags picker route and saved with the section; replacing it through
     * setTagsBundle counts as an edit.
     */
    public Bundle tagsBundle;

    public DriveAddFragment(MiDriveSettingsFragment host) {
        super(host);
        this.host = host;
    }

    /**
     * Both tag views defer the picker with post; openTagsPicker checks attachment itself when it
     * runs.
     */
    private void onAddTagsClicked(View v) {
        post(this::openTagsPicker);
    }

    private void onTagsPanelClicked(View v) {
        post(this::openTagsPicker);
    }

    private void onStartDateSelected(View v) {
        showStartDatePicker();
    }

    /**
     * Clearing the start date leaves endDate as it was, since setStartDate only copies into a null
     * end date.
     */
    private void onStartDateCleared(View v) {
        setStartDate(null);
    }

    private void onEndDateSelected(View v) {
        showEndDatePicker();
    }

    private void onEndDateCleared(View v) {
        setEndDate(null);
    }

    public void setTagsBundle(Bundle bundle) {
        this.tagsBundle = bundle;
        autoAddEdited = true;
    }

    @Override
    public void onViewCreated(View view) {
        // Views are looked up here, so this must run before refreshDates, bindTags or onResume,
        // which use these fields without null checks.
        super.onViewCreated(view);
        startDateButton = (DateButton) AppViewUtils.findChildView(view, R.id.mi_drive_add_start_date_btn);
        endDateButton = (DateButton) AppViewUtils.findChildView(view, R.id.mi_drive_add_end_date_btn);
        addTagsButton = AppViewUtils.findChildView(view, R.id.mi_drive_add_tags_btn);
        tagsLayout = (MiDriveSettingsTagsLayout) AppViewUtils.findChildView(view, R.id.mi_drive_tags_layout);
        tagsPanel = AppViewUtils.findChildView(view, R.id.mi_drive_tags_layout_panel);
        addTagsButton.setOnClickListener(this::onAddTagsClicked);
        tagsPanel.setOnClickListener(this::onTagsPanelClicked);
        startDateButton.setDateSelectListener(this::onStartDateSelected);
        startDateButton.setCrossClickListener(this::onStartDateCleared);
        endDateButton.setDateSelectListener(this::onEndDateSelected);
        endDateButton.setCrossClickListener(this::onEndDateCleared);
    }

    @Override
    public void onResume() {
        super.onResume();
        startDateButton.setDate(startDate);
        endDateButton.setDate(endDate);
    }

    @Override
    public void onMediaEvent(MediaEvent event, long timestamp, boolean negative) {
        // A negative result is ignored and both dates stay as they were.
        if (negative) {
            return;
        }
        switch (event.getTag()) {
            case TAG_START_DATE_PICKER:
                // Date(long) takes the timestamp as epoch milliseconds.
                setStartDate(new java.util.Date(timestamp));
                break;
            case TAG_END_DATE_PICKER:
                setEndDate(new java.util.Date(timestamp));
                break;
        }
    }

    /**
     * Shows the current dates on their buttons.
     */
    public final void refreshDates() {
        startDateButton.setDate(startDate);
        endDateButton.setDate(endDate);
    }

    public final void showStartDatePicker() {
        // Without attachment the method returns and no dialog is shown.
        if (!isAttached()) {
            return;
        }
        Bundle args = MediaEvent.createArgs(startDate, null, endDate);
        MediaEvent dialog = new MediaEvent();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), TAG_START_DATE_PICKER);
    }

    public final void showEndDatePicker() {
        if (!isAttached()) {
            return;
        }
        Bundle args = MediaEvent.createArgs(endDate, startDate, null);
        MediaEvent dialog = new MediaEvent();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), TAG_END_DATE_PICKER);
    }

    public final void setStartDate(Date startDate) {
        // Setting an equal date again changes nothing and marks no edit.
        if (!NullSafe.equalsSafe(this.startDate, startDate)) {
            this.startDate = startDate;
            // A missing end date takes the new start, so picking a start D with no end gives the
            // range D to D; setEndDate mirrors this.
            if (this.endDate == null) {
                this.endDate = startDate;
            }
            autoAddEdited = true;
            refreshDates();
        }
    }

    public final void setEndDate(Date endDate) {
        if (!NullSafe.equalsSafe(this.endDate, endDate)) {
            this.endDate = endDate;
            if (this.startDate == null) {
                this.startDate = endDate;
            }
            autoAddEdited = true;
            refreshDates();
        }
    }

    public void bindTags(EntryDetails autoaddTags) {
        // Server dates replace local ones only while nothing was edited, so a rebind after a user
        // change keeps the user's range; tags are taken on every call.
        if (!autoAddEdited) {
            this.startDate = autoaddTags.startDate;
            this.endDate = autoaddTags.endDate;
            refreshDates();
        }

        this.tagsData = autoaddTags.mediaList;
        // mediaList must be non-null; an empty list shows the add button and hides the tags panel,
        // and a non-empty one does the reverse.
        boolean tagsDataPresent = !this.tagsData.isEmpty();

        addTagsButton.setVisibility(tagsDataPresent ? View.GONE : View.VISIBLE);
        tagsPanel.setVisibility(tagsDataPresent ? View.VISIBLE : View.GONE);

        if (tagsDataPresent) {
            tagsLayout.setTagsData(autoaddTags.mediaList);
        }
    }

    public final void openTagsPicker() {
        if (!isAttached()) {
            return;
        }
        FragmentRoute route;
        // When the user is a guest, the login dialog opens instead of the picker, and route is
        // left unassigned.
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
        } else {
            Bundle args = new MediaActionBuilder()
                    .setFromScreen(PageTarget.miDriveSettings())
                    .setMiDriveId(host.getDriveId())
                    .getBundle();
            // Tablets and phones get the picker through different route builders, both carrying
            // tagsBundle.
            if (Utilities.isTablet(host.getContext())) {
                route = FragmentRouter.newActionWithState(args, tagsBundle);
            } else {
                route = MenuFactory.DriveRouteHelper.autoAdd(args, tagsBundle);
            }
            host.removeHostItem(route);
        }
    }

    public void restoreState(Bundle bundle) {
        // An absent key reads as false.
        autoAddEdited = bundle.getBoolean(STATE_AUTO_ADD_EDITED);
        tagsBundle = bundle.getBundle(STATE_TAGS);
        // Dates are saved as epoch milliseconds only when non-null, so an absent key means no
        // saved date and the field keeps its current value.
        if (bundle.containsKey(STATE_START_DATE)) {
            startDate = new java.util.Date(bundle.getLong(STATE_START_DATE));
        }
        if (bundle.containsKey(STATE_END_DATE)) {
            endDate = new Date(bundle.getLong(STATE_END_DATE));
        }
    }

    public void saveState(Bundle bundle) {
        bundle.putBoolean(STATE_AUTO_ADD_EDITED, autoAddEdited);
        bundle.putBundle(STATE_TAGS, tagsBundle);
        if (startDate != null) {
            bundle.putLong(STATE_START_DATE, startDate.getTime());
        }
        if (endDate != null) {
            bundle.putLong(STATE_END_DATE, endDate.getTime());
        }
    }

    public void submitTagsIfChanged() {
        // The flag is cleared before dispatch, so a second call without new edits sends nothing.
        if (autoAddEdited) {
            autoAddEdited = false;
            List<String> tagNames = new ArrayList<String>();
            // With tagsData never set by bindTags, an empty tag name array is sent.
            if (null != tagsData) {
                for (BaseItem item : tagsData) {
                    tagNames.add(item.getName());
                }
            }
            new UpdateAutoAddRulesAction()
                    .setDriveId(this.host.getDriveId())
                    .setStartDate(this.startDate)
                    .setEndDate(this.endDate)
                    .setTagNames(tagNames.toArray(new String[tagNames.size()]))
                    .dispatch(getContext());
        }
    }

    public Bundle getTagsBundle() {
        return this.tagsBundle;
    }
}
