/*
 * Shows the section cover picker on top of the base add-cover screen. newInstance packs the book
 * and cover item ids into a route, each showing sets the toolbar, and the Next button passes the
 * built cover on through removeHostItem.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.util.text.Text;

public final class SectionCoverPickerFragment extends BaseAddCoverFragment {
    public static FragmentRoute newInstance(long localBookId, long coverItemLocalId) {
        Class<SectionCoverPickerFragment> fragmentClass = SectionCoverPickerFragment.class;
        Bundle arguments = BaseAddCoverFragment.newArguments(localBookId, coverItemLocalId);
        return new FragmentRoute(fragmentClass, arguments);
    }

    @Override
    public void notifyListenersShown() {
        // The base notification runs first, then this screen's toolbar is set again each time it
        // is shown.
        super.notifyListenersShown();
        setupActionBar();
    }

    @Override
    public void bindPresenter() {
        this.bottomButton.setTitle(Text.ofResource(R.string.add_section_cover_next_btn_txt));
    }

    @Override
    public void onNextButtonClick() {
        DrivePageBuilder coverEntity = getCoverItem();
        // With no cover item picked, Next does nothing.
        if (coverEntity != null) {
            removeHostItem(RouteFactory.create(new Action(4, coverEntity.build())));
        }
    }

    public final void setupActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setTitle(R.string.add_section_cover_action_bar_title);
        toolbar.setSubTitle(Text.ofResource(R.string.add_section_cover_action_bar_sub_title));
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }
}
