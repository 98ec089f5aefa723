/*
 * Lets the user pick a cover and a style for one page of a drive, then saves both. The drive and
 * page ids come from the argument bundle. onViewCreated starts a cover loader whose result feeds
 * showSection, which fills a list with two view types backed by the cover and style selection
 * objects. Those selection objects are created and restored in onCreate, saved in
 * onSaveInstanceState, and started and stopped with the fragment. The done button runs
 * saveSection, which writes the chosen cover, then a style update, and closes the screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.midrive.items.cover.AddPageCoverView;
import com.brirotix.util.text.Text;
import androidx.fragment.app.FragmentTransaction;

public final class AddSectionCoverFragment extends BaseRouteFragment {
    public StylePicker sectionState;
    public SingleSelectionPresenter coverState;
    public ViewTypeAdapter adapter;
    public RecyclerView recycler;
    public AddSectionCoverPresenter presenter;
    public AddPageCoverView coverView;
    public CoverResult sectionData;
    /**
     * The done button saves the section. runIfActive wraps the call.
     */
    public final ActionBarButton doneAction = new ActionBarButton(R.layout.v_mi_drive_action_done, this::onActionClicked);

    /**
     * The keys here must match the ones read by getDriveId and getPageId.
     */
    public static Bundle createArguments(long midriveId, long pageId) {
        Bundle args = new Bundle();
        args.putLong("ARG_MI_DRIVE_ID", midriveId);
        args.putLong("ARG_PAGE_ID", pageId);
        return args;
    }

    private void onActionClicked(View view) {
        runIfActive(this::saveSection);
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        setupToolbar();
    }

    public final long getPageId() {
        Bundle args = getArguments();
        // Long.MIN_VALUE stands for a missing bundle or key, and callers receive it as-is.
        return args == null ? Long.MIN_VALUE : args.getLong("ARG_PAGE_ID", Long.MIN_VALUE);
    }

    @Override
    public void onRouteSwitch(FragmentTransaction transaction, BaseRouteFragment leftRoute, BaseRouteFragment backRoute) {
        // Fade animations are set only when there is both a leaving route and a back route and a
        // dispatch is pending; otherwise the transaction keeps its default animations.
        if (backRoute != null && leftRoute != null && isDispatchPending()) {
            transaction.setCustomAnimations(R.anim.login_fade_in,
                    R.anim.login_fade_out);
        }
    }

    public final void setupLayoutManager() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public final void saveSection() {
        DrivePageBuilder item = presenter.getSelectedCover();
        // With no cover selected, nothing is saved and the screen stays open.
        if (item == null) {
            return;
        }
        item.setPageId(getPageId()).setMiDriveId(getDriveId()).applyCover(getContext());

        MediaItem5 defaultStyle = sectionState.getDefaultStyle();
        Long firstDefaultStyle = defaultStyle != null ? defaultStyle.id : null;
        Long selectedStyle = sectionState.getSelectedStyleId();
        // Example: with default style id 5, a selection of 5 makes sameStyle true, so no per-page
        // style is written; a selection of 7 makes it false.
        boolean sameStyle = selectedStyle == null || NullSafe.equalsSafe(selectedStyle, firstDefaultStyle);

        StyleActionBuilder action = new StyleActionBuilder();
        action.setMiDriveId(getDriveId());
        action.setPageIds(getPageId());
        boolean allPages = sectionState.isApplyToAll();
        // Applying to all clears the per-page style and makes the selection the default for pages,
        // text cards and page styles. For example, selection 7 with applyToAll writes null per
        // page and 7 to all three defaults.
        action.setStyleId(allPages || sameStyle ? null : selectedStyle);
        if (allPages) {
            action.setDefaultStyleId(selectedStyle);
            action.setDefaultTextCardStyleId(selectedStyle);
            action.setDefaultPageStyleId(selectedStyle);
        }
        // The style update runs after the cover is applied, and close ends the screen only after
        // both.
        action.updateStyle(getContext());
        close();
    }

    public final void bindViews(View rootView) {
        coverView = (AddPageCoverView) AppViewUtils.findChildView(rootView, R.id.add_cover_section_pinch_view);
        recycler = (RecyclerView) AppViewUtils.findChildView(rootView, R.id.add_section_cover_recyler_view);
    }

    public final String getSectionTitle() {
        return sectionData != null ? sectionData.title : null;
    }

    /**
     * Sets up the toolbar with custom title/navigation icon/action buttons
     */
    public final void setupToolbar() {
        ToolbarView toolbar = getRouter();
        String title = getSectionTitle();
        // Until the cover loads, sectionData is null, so the toolbar keeps its current title.
        if (title != null) {
            Text titleText = Text.ofResource(R.string.add_section_cover_title, title);
            toolbar.setTitle(titleText);
        }
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
        toolbar.setActionButtons(doneAction);
    }

    public final void showSection(CoverResult cover) {
        sectionData = cover;
        // The initial rect is set only while at least one selection is still empty. A state
        // restored with both selections skips it.
        boolean animate = coverState.getSelectedId() == null || sectionState.getSelectedStyleId() == null;
        if (animate) {
            coverView.setInitialRect(cover.initialRect);
        }
        // The adapter is built once per view. View type 1 renders the style picker and view type 2
        // the cover images, and both are bound to the shared selection objects.
        if (adapter == null) {
            ViewTypeAdapter adapterCopy = new ViewTypeAdapter();
            recycler.setAdapter(adapter = adapterCopy);

            StylePickerAdapter stylePresenter = new StylePickerAdapter(sectionState);
            adapter.setViewHolderFactory(1, stylePresenter);

            CoverImageAdapter imagePresenter = new CoverImageAdapter(coverState);
            adapter.setViewHolderFactory(2, imagePresenter);
        }
        adapter.setItems(cover.items);
        notifyActivityResumed();
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        coverState = new SingleSelectionPresenter();
        // The selection objects are restored before the presenter is built from them, so the
        // presenter starts with the restored choices.
        coverState.restoreState(instanceState);
        sectionState = new StylePicker();
        sectionState.restoreState(instanceState);
        presenter = new AddSectionCoverPresenter(coverState, sectionState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle instanceState) {
        return inflater.inflate(R.layout.f_add_section_cover_tablet, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        coverState.saveState(instanceState);
        sectionState.saveState(instanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // coverView is already bound at this point, because onViewCreated runs before onStart.
        presenter.start();
        presenter.setCoverView(coverView);
        coverState.start();
        sectionState.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
        coverState.stop();
        sectionState.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle instanceState) {
        super.onViewCreated(view, instanceState);
        // Clearing the adapter makes showSection attach a new one to this view's recycler.
        adapter = null;
        // Views must be bound before setupLayoutManager uses recycler.
        bindViews(view);
        setupLayoutManager();
        PageCoverLoader.startCoverLoader(this, getDriveId(), getPageId(), cover -> showSection(cover));
    }

    public final long getDriveId() {
        Bundle args = getArguments();
        return args == null ? Long.MIN_VALUE : args.getLong("ARG_MI_DRIVE_ID", Long.MIN_VALUE);
    }
}
