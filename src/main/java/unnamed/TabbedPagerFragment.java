/*
 * Hosts two pages in a ViewPager: device folders at index 0 and collections at index 1, each
 * created by a subclass factory. Menu clicks and the child resumed and active checks go to the
 * current page. notifyListenersShown finds the child fragments, gives only the current page the
 * visible hint and the real router (the other gets NoOpToolbar), and calls onRouteActivated on the
 * first show or when the tab has changed since the last show. currentIndex is saved across
 * recreation so a tab switch can still be detected.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.ViewPager;

public abstract class TabbedPagerFragment extends BaseRouteFragment {

    public ViewPager viewPager;
    /**
     * Makes sure the first show activates the current page even though no tab switch happened.
     */
    public boolean needsInitialUpdate = true;
    /**
     * -1 means no index recorded yet; notifyListenersShown fills it from the pager on the first
     * show.
     */
    public int currentIndex = -1;
    public String collectionsTitle;
    public String localFoldersTitle;
    public FragmentPageAdapter pagerAdapter;
    /**
     * Looked up from the pager adapter rather than kept from createFragment, because the pager may
     * create or restore the fragments itself.
     */
    public BaseRouteFragment collectionsFragment;
    public BaseRouteFragment deviceFoldersFragment;

    public abstract BaseRouteFragment createCollectionsFragment();

    public abstract BaseRouteFragment createDeviceFoldersFragment();

    @Override
    public boolean onMenuItemSelected(int id) {
        if (getCurrentFragment() != null) {
            return getCurrentFragment().onMenuItemSelected(id);
        }
        return super.onMenuItemSelected(id);
    }

    @Override
    public void onResultReceived(int messageId, Bundle result) {
        super.onResultReceived(messageId, result);
        switch (messageId) {
        case R.id.message_open_collections_tab:
            // Switches to the collections page at index 1; whether it animates depends on
            // isDispatchPending.
            viewPager.setCurrentItem(1, isDispatchPending());
            break;
        case R.id.message_open_device_folders_tab:
            viewPager.setCurrentItem(0, isDispatchPending());
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 if the key is missing.
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
        collectionsTitle = getResources().getString(R.string.collections_pager_tab_name_collections);
        localFoldersTitle = getResources().getString(R.string.collections_pager_tab_name_local_folders);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collections_pager, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) AppViewUtils.findChildView(view, R.id.collections_pager);
        setupPager();
    }

    @Override
    public boolean canPopBack() {
        // This fragment never handles a back-pop itself.
        return false;
    }

    public final void setupPager() {
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), "pager") {

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public Fragment createFragment(int position) {
                    switch (position) {
                        case 1:
                            return createCollectionsFragment();
                        case 0:
                            return createDeviceFoldersFragment();
                        default:
                            throw new IllegalArgumentException("unsupported position: " + position);
                    }
                }
            };
        viewPager.setAdapter(pagerAdapter);
        // Swiping between pages is turned off on tablets.
        viewPager.setSwipeEnabled(!Utilities.isTablet(getResources()));
    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index, true);
        // Tells the activity it has resumed after a programmatic tab switch.
        notifyActivityResumed();
    }

    @Override
    public boolean isChildResumed() {
        BaseRouteFragment routeFragment = getCurrentFragment();
        // Falls back to this fragment's own resumed state when the current page is missing or not
        // resumed.
        return routeFragment != null && routeFragment.isChildResumed() || super.isChildResumed();
    }

    @Override
    public boolean isChildActive() {
        BaseRouteFragment current = getCurrentFragment();
        // Unlike isChildResumed, there is no fallback: with no current page the result is false.
        return current != null && current.isChildActive();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        ensureFragments();
        // Example: currentIndex 0 while the pager now shows 1, so tabSwitched is true; page 1 is
        // activated, currentIndex becomes 1 and the soft keyboard is hidden.
        if (currentIndex == -1) {
            currentIndex = viewPager.getCurrentItem();
        }
        final int currentItem = viewPager.getCurrentItem();
        final boolean tabSwitched = currentIndex != currentItem;
        // Visibility and routers are updated before activation, so the activated page already
        // holds the real router.
        updateFragmentVisibility();
        final BaseRouteFragment current = getCurrentFragment();
        if ((needsInitialUpdate || tabSwitched) && current != null) {
            needsInitialUpdate = false;
            current.onRouteActivated();
        }
        if (tabSwitched) {
            currentIndex = currentItem;
            hideSoftInput();
        }
    }

    public final void ensureFragments() {
        if (pagerAdapter != null) {
            if (collectionsFragment == null) {
                // Stays null until the pager has created the page; each call tries again.
                collectionsFragment = (BaseRouteFragment) pagerAdapter.findFragmentByItemId(1);
            }
            if (deviceFoldersFragment == null) {
                deviceFoldersFragment = (BaseRouteFragment) pagerAdapter.findFragmentByItemId(0);
            }
        }
    }

    public final void updateFragmentVisibility() {
        final int index = viewPager.getCurrentItem();
        if (collectionsFragment != null) {
            collectionsFragment.setUserVisibleHint(index == 1);
            // Only the page on screen receives the real router; the other gets a NoOpToolbar.
            collectionsFragment.setRouter(index == 1 ? getRouter() : NoOpToolbar.getInstance());
        }
        if (deviceFoldersFragment != null) {
            deviceFoldersFragment.setUserVisibleHint(index == 0);
            deviceFoldersFragment.setRouter(index == 0 ? getRouter() : NoOpToolbar.getInstance());
        }
    }

    /**
     * Calls ensureFragments itself, so it works even before notifyListenersShown has run; returns
     * null for an unknown index.
     */
    public BaseRouteFragment getCurrentFragment() {
        ensureFragments();
        switch (viewPager.getCurrentItem()) {
        case 0:
            return deviceFoldersFragment;
        case 1:
            return collectionsFragment;
        default:
            return null;
        }
    }
}
