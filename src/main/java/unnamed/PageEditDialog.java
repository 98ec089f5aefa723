/*
 * Popup menu of edit actions for one page, shown at an anchor rectangle. show packs every input
 * into the fragment arguments, and readArguments unpacks them in onCreate, so they survive
 * recreation. A tap only records the item id and dismisses. The chosen action runs in
 * onCloseAnimationEnd, mostly by delegating to the parent fragment when it is a
 * BaseDriveItemsFragment. Item visibility depends on cover, item and section state. All rows are
 * dimmed and disabled while the activity reports offline.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;
import androidx.fragment.app.FragmentManager;

public final class PageEditDialog extends MenuDialogFragment {

    private static final String KEY_ANCHOR_RECT = "KEY_ANCHOR_RECT";
    private static final String KEY_MI_DRIVE_ID = "KEY_MI_DRIVE_ID";
    private static final String KEY_PAGE_ID = "KEY_PAGE_ID";
    private static final String KEY_PAGE_NAME = "KEY_PAGE_NAME";
    private static final String KEY_PAGE_INDEX = "KEY_PAGE_INDEX";
    private static final String KEY_PAGE_HAS_COVER = "KEY_PAGE_HAS_COVER";
    private static final String KEY_PAGE_HAS_ITEMS = "KEY_PAGE_HAS_ITEMS";

    public Rect anchorRect;
    /**
     * Long.MIN_VALUE marks an id not yet read; readArguments uses the same value as its default
     * for a missing key.
     */
    public long driveId = Long.MIN_VALUE;
    public long pageId = Long.MIN_VALUE;
    public String pageName = "";
    public int pageIndex = 0;
    public boolean hasCover;
    public boolean hasItems;

    /**
     * Integer.MIN_VALUE means no item was tapped. In that case the switch below matches no case
     * and the dialog just closes.
     */
    public int selectedMenuId = Integer.MIN_VALUE;

    public static void show(FragmentManager fm, String tag,
                            Rect anchorRect, long driveId, long pageId, String pageName, int pageIndex, boolean hasCover, boolean hasItems) {
        PageEditDialog fragment = new PageEditDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ANCHOR_RECT, anchorRect);
        args.putLong(KEY_MI_DRIVE_ID, driveId);
        args.putLong(KEY_PAGE_ID, pageId);
        args.putString(KEY_PAGE_NAME, pageName);
        args.putInt(KEY_PAGE_INDEX, pageIndex);
        args.putBoolean(KEY_PAGE_HAS_COVER, hasCover);
        args.putBoolean(KEY_PAGE_HAS_ITEMS, hasItems);
        fragment.setArguments(args);
        fragment.show(fm, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showAtAnchor(anchorRect);
    }

    @Override
    public void updateViews() {
        super.updateViews();

        updateListEnabled();
    }

    @Override
    public void onItemClick(View view) {
        // When isActive is false the tap is dropped and selectedMenuId keeps its earlier value.
        if (!isActive())
            return;

        selectedMenuId = view.getId();
        dismiss();
    }

    @Override
    public void onCloseAnimationEnd() {
        if (!isActive())
            return;

        // Actions run here, after the close animation, rather than in onItemClick.
        switch (selectedMenuId) {
        case R.id.edit_style:
            editStyle();
            break;
        case R.id.edit_section_image:
            editSectionImage();
            break;
        case R.id.remove_section_cover:
            removeSectionCover();
            break;
        case R.id.add_section_cover:
            addSectionCover();
            break;
        case R.id.rename_section:
            renameSection();
            break;
        case R.id.delete_section:
            deleteSection();
            break;
        }

        // dismissAllowingStateLoss still dismisses after the host's state has been saved, where
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void populateMenu(MenuInflater inflater, Menu menu) {
        BaseMediaListFragment baseFragment = getSectionHost();
        SectionList sections = (baseFragment != null) ? baseFragment.getData() : null;

        // With no host or no data, the page is treated as the only section, so delete stays
        // hidden.
        boolean onlyOneSection = sections == null || sections.sections.size() <= 1;

        // Add cover needs items and no cover; style needs a cover and a non-tablet screen. For
        // example, hasItems true and hasCover false shows add cover and hides style, edit image
        // and remove cover.
        boolean hasCoverVisible = hasItems && !hasCover;
        boolean hasStyleVisible = hasCover && !Utilities.isTablet(getResources());

        inflater.inflate(R.menu.edit_page_dialog_menu, menu);

        menu.findItem(R.id.edit_style).setVisible(hasStyleVisible);
        menu.findItem(R.id.edit_section_image).setVisible(hasCover);
        menu.findItem(R.id.remove_section_cover).setVisible(hasCover);
        menu.findItem(R.id.add_section_cover).setVisible(hasCoverVisible);

        menu.findItem(R.id.delete_section).setVisible(!onlyOneSection);
    }

    /**
     * Returns null when the parent is of another type; the delegating actions below then return
     * without doing anything.
     */
    public final BaseDriveItemsFragment getSectionHost() {
        return (getParentFragment() instanceof BaseDriveItemsFragment) ? (BaseDriveItemsFragment) getParentFragment() : null;
    }

    /**
     * Needs no host: it navigates to AddSectionCoverFragment inside a SidebarActivity, passing the
     * drive and page ids.
     */
    public final void editStyle() {
        FragmentRoute route = new FragmentRoute(AddSectionCoverFragment.class,
                AddSectionCoverFragment.createArguments(driveId, pageId));
        App.navigate(getContext(), route, SidebarActivity.class);
    }

    public final void addSectionCover() {
        BaseDriveItemsFragment baseFragment = getSectionHost();
        if (baseFragment == null)
            return;

        baseFragment.onItemTap(pageId);
    }

    public final void editSectionImage() {
        BaseDriveItemsFragment baseFragment = getSectionHost();
        if (baseFragment == null)
            return;

        baseFragment.onItemLongTap(pageId);
    }

    public final void removeSectionCover() {
        new DrivePageBuilder().setPageId(pageId).removeCover(getContext());
    }

    public final void renameSection() {
        BaseDriveItemsFragment baseFragment = getSectionHost();
        if (baseFragment == null)
            return;

        baseFragment.scheduleShowPlaylistDialog(pageId, pageName);
    }

    public final void deleteSection() {
        BaseDriveItemsFragment baseFragment = getSectionHost();
        if (baseFragment == null)
            return;

        baseFragment.scheduleScrollToPosition(pageId, pageIndex);
    }

    public final void readArguments() {
        // Requires the arguments set by show; without them the first read throws a
        // NullPointerException.
        Bundle args = getArguments();
        anchorRect = args.getParcelable(KEY_ANCHOR_RECT);
        driveId = args.getLong(KEY_MI_DRIVE_ID, Long.MIN_VALUE);
        pageId = args.getLong(KEY_PAGE_ID, Long.MIN_VALUE);
        pageName = args.getString(KEY_PAGE_NAME, "");
        pageIndex = args.getInt(KEY_PAGE_INDEX, 0);
        hasCover = args.getBoolean(KEY_PAGE_HAS_COVER);
        hasItems = args.getBoolean(KEY_PAGE_HAS_ITEMS);
    }

    public final void updateListEnabled() {
        // requireActivity throws if the dialog is detached, and the cast requires the activity to
        // be an AppActivity.
        boolean enableItems = !((com.brirotix.app.AppActivity) requireActivity()).isOffline();

        for (int i = 0; i < menuLayout.getList().getChildCount(); i++) {
            View view = menuLayout.getList().getChildAt(i);
            view.setEnabled(enableItems);
            // Alpha follows the enabled state just set: 1 when online, 0.4 when offline.
            view.setAlpha(view.isEnabled() ? 1 : 0.4f);
        }
    }
}
