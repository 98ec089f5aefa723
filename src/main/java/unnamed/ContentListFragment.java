/*
 * Abstract list fragment that lays out a vertical column of fixed-height rows: an optional
 * create-new action, an optional suggestion header, then one row per item. Shared items and plain
 * items go to different presenters. The presenters are built in onViewCreated and the quota
 * checker in onCreate, and both must exist before the renderer binds. The two flag setters force a
 * re-render only when the value actually changes. Clicking an item sends a response for its id and
 * may open the quota dialog.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

public abstract class ContentListFragment extends DriveListFragment {

    /**
     * The renderer reads these flags at bind time rather than copying them. Assigning them
     * directly skips notifyDataChanged, so the change shows only on the next re-render.
     */
    public boolean createNewEnabled;
    public boolean headerEnabled;

    /**
     * These stay null until onViewCreated assigns them.
     */
    public MiDriveFamilyItemBinder filePresenter;
    public PendingMidriveAdapter sharedFilePresenter;
    public DriveSuggestionAdapter folderPresenter;

    /**
     * Created in onCreate. onBind (when the header is enabled) and onItemClicked call it, so
     * neither may run before onCreate.
     */
    public QuotaChecker quotaChecker;
    public View content;

    /**
     * Both dp values are converted once with the resources current at this call, so a later
     * density change is not picked up by this renderer.
     */
    public final ScrollPositionHelper<ItemCache> createItemRenderer() {
        final Resources resources = getResources();
        final ActionItem createNewItem = new ActionItem(resources.getString(R.string.midrive_create_new_text), this::onCreateItemRequested);
        // the renderer keeps the presenters that exist when it is created
        final MiDriveFamilyItemBinder filePresenter = this.filePresenter;
        final PendingMidriveAdapter sharedFilePresenter = this.sharedFilePresenter;
        final DriveSuggestionAdapter folderPresenter = this.folderPresenter;
        final int spacing = Utilities.dpToPx(resources, 4);
        final int itemHeight = Utilities.dpToPx(resources, 200);

        return new ScrollPositionHelper<ItemCache>() {
            // Rows stack from the top with a gap of spacing before each. At density 1, with
            // create-new on, the header off and two items: the action goes at y 4, the items at
            // 208 and 412, and the content size ends at 616, raised to the view height if that is
            // larger.
            @Override
            public void onBind(LayoutCanvas target, ItemCache items) {
                final int x = spacing;
                int y = spacing;
                final int w = target.bounds.width - spacing;
                final int h = spacing + itemHeight;
                if(createNewEnabled) {
                    target.place(createNewItem, null, x, y, w, h, 0);
                    y += itemHeight + spacing;
                }
                // The header needs all three conditions: the flag set, a current suggestion
                // present, and quota not exceeded.
                if(headerEnabled && items.current != null && !quotaChecker.isQuotaExceeded()) { // header
                    target.place(folderPresenter, items.current, x, y, w, y + itemHeight, 0);
                    y += itemHeight + spacing;
                }
                for(MediaContainer item : items.items) { // normal items
                    // Items with share info use the shared presenter and all others the file
                    // presenter, the same rule as getPresenterFor.
                    target.place((ListItemAdapter<?, MediaContainer>) (item.getShareInfo() != null ? sharedFilePresenter : filePresenter), item, x, y, w, y + itemHeight, 0);
                    y += itemHeight + spacing;
                }
                // The content size is set to the stacked height, then raised to the visible height
                // so a short list still fills the view.
                target.setContentSize(y);
                final int minHeight = target.bounds.height;
                if(target.getContentEnd() < minHeight)
                    target.setContentSize(minHeight);
            }
        };
    }

    public void onItemClicked(MediaContainer item) {
        MiDriveAnalytics.logSuggestionOpened();
        // The item's id is the request id of the response that is sent.
        UserResponseAction action = new UserResponseAction().setRequestId(item.getId());
        action.sendResponse(getContext());
        // The quota dialog is checked only after the response has gone out.
        if(quotaChecker.shouldShowDialog()) {
            new QuotaDialog().show(getChildFragmentManager(), null);
        }
    }

    /**
     * The suggestion header's dismiss: the suggestion is declined and not offered again.
     */
    public void dismissSuggestion(MediaContainer suggestion) {
        MiDriveAnalytics.logSuggestionDismissed();
        new UserResponseAction().setRequestId(suggestion.getId()).submitDecline(getContext());
    }

    /**
     * Returns null if called before onViewCreated has created the presenters.
     */
    public ListItemAdapter<?, MediaContainer> getPresenterFor(MediaContainer item) {
        if(item.getShareInfo() == null)
            return filePresenter;
        else
            return (ListItemAdapter<?, MediaContainer>) sharedFilePresenter;
    }

    public void setCreateNewEnabled(boolean createNewEnabled) {
        // Equal values return early, so repeated calls with the same value do not re-render.
        if(this.createNewEnabled != createNewEnabled) {
            this.createNewEnabled = createNewEnabled;
            notifyDataChanged();
        }
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        if(this.headerEnabled != headerEnabled) {
            this.headerEnabled = headerEnabled;
            notifyDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is read here, so the checker is tied to the context the fragment has during
        // onCreate.
        quotaChecker = new QuotaChecker(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        content = view.findViewById(R.id.content);

        // All three presenters must be assigned before createItemRenderer runs, because it copies
        // them; otherwise the renderer would hold nulls.
        filePresenter = new MiDriveFamilyItemBinder(this);
        sharedFilePresenter = new PendingMidriveAdapter(this);
        folderPresenter = new DriveSuggestionAdapter(this);

        setDataSource(createItemRenderer());
    }
}
