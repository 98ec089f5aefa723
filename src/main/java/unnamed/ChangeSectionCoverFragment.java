/*
 * A cover-picking screen built on BaseAddCoverFragment that supplies its own route arguments,
 * bottom button label and toolbar. Each time listeners are told it is shown, the toolbar title and
 * cross navigation icon are set again. The next button applies the chosen cover item and closes
 * the screen.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class ChangeSectionCoverFragment extends BaseAddCoverFragment {
    /**
     * Creates the route to this fragment.
     */
    public static FragmentRoute create(long albumId, long itemId) {
        return new FragmentRoute(
                ChangeSectionCoverFragment.class,
                BaseAddCoverFragment.newArguments(albumId, itemId)
        );
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        setupActionBar();
    }

    @Override
    public void onNextButtonClick() {
        DrivePageBuilder coverItem = getCoverItem();
        // With no cover item chosen the click does nothing and the screen stays open.
        if (coverItem != null) {
            coverItem.applyCover(getContext());
            close();
        }
    }

    @Override
    public void bindPresenter() {
        bottomButton.setTitle(
                Text.ofResource(R.string.change_section_cover_done_btn_txt)
        );
    }

    public final void setupActionBar() {
        final ToolbarView toolbar = getRouter();

        toolbar.setTitle(R.string.change_section_cover_action_bar_title);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }
}
