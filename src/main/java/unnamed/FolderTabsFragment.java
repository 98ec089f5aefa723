/*
 * Two-page tabbed screen supplying TabbedPagerFragment with a device-folders fragment and a
 * device-collections fragment. When shown, it sets the toolbar's sidebar title, makes the tabs
 * visible, and sets tab names and ids in folders-then-collections order. It adds the "new" action
 * only while pager page 1 is current. A page listener keeps the toolbar's tab indicator in step
 * with scrolling and calls notifyActivityResumed on each page selection.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;

public final class FolderTabsFragment extends TabbedPagerFragment implements CollectionPagerTabs.OnTabSelectedListener
{
    /**
     * The button's click requests creation from the collections fragment.
     */
    public final ActionBarButton actionButton = new ActionBarButton(R.layout.action_new, this::onActionButtonClick);

    private void onActionButtonClick(View v)
    {
        ((CollectionsFragment) collectionsFragment).requestCreate();
    }

    @Override
    public void notifyListenersShown()
    {
        super.notifyListenersShown();

        ToolbarView actionBar = getRouter();
        actionBar.setSideBarTitle(getString(R.string.sidebar_device_folders));
        actionBar.setTabsVisible(true);
        actionBar.setTabNames(localFoldersTitle, collectionsTitle);
        actionBar.setTabIds(R.id.tab_folders, R.id.tab_collections);

        // The "new" action is only offered on the collections page
        boolean needShowActionButton = viewPager.getCurrentItem() == 1;
        if (needShowActionButton)
        {
            // While page 0 is current, no action buttons are set here.
            actionBar.setActionButtons(actionButton);
        }
    }

    @Override
    public BaseRouteFragment createDeviceFoldersFragment()
    {
        return new DeviceFoldersRouteFragment();
    }

    @Override
    public CollectionsFragment createCollectionsFragment()
    {
        return new DeviceCollectionsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Position plus the scroll fraction moves the indicator continuously; for example,
                // halfway from page 0 to page 1 gives 0.5.
                getRouter().setTabIndicatorPosition(position + positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                notifyActivityResumed();
            }
        });
    }
}
