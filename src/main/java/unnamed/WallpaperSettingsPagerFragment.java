/*
 * Two-page screen with a wallpaper selection page at index 0 and a settings page at index 1,
 * driven by a ViewPager and matching toolbar tabs. onViewCreated builds the pager, a preview
 * button and a wallpaper-count loader. Each notifyListenersShown resolves the page fragments,
 * compares the pager's page with the recorded currentPageIndex, and activates the current page on
 * first show or after a change. Back presses and child-state queries go to the current page, and
 * child views are looked up through a per-view cache that onDestroyView clears.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.util.text.Text;

import java.util.HashMap;

public final class WallpaperSettingsPagerFragment extends BaseRouteFragment {

    /**
     * Stays true until a page has been activated once, so the first show activates the current
     * page even if the index did not change.
     */
    public boolean needsInitialSync = true;

    /**
     * A value of -1 means no page is recorded yet; the value is saved and restored under
     * currentIndex across instance state.
     */
    public int currentPageIndex = -1;


    public FragmentPageAdapter pagerAdapter;

    // child views looked up by id, cleared when the view is destroyed
    public HashMap viewCache;

    public BaseRouteFragment selectionFragment;
    public BaseRouteFragment settingsFragment;

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        initFragmentRefs();

        // On first show this records the pager's page, so the comparison below sees no change.
        if (currentPageIndex == -1) {
            ViewPager pager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
            Intrinsics.checkNotNullExpressionValue(pager, "viewPager");
            currentPageIndex = pager.getCurrentItem();
        }

        final ViewPager vpProductList = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
        Intrinsics.checkNotNullExpressionValue(vpProductList, "viewPager");
        int newPageIndex = vpProductList.getCurrentItem();
        // True when the page differs from the recorded one. For example, recorded 0 with the pager
        // now on 1 gives true, so the settings page is activated, 1 is recorded and the soft
        // keyboard is hidden.
        boolean isRestoring = currentPageIndex != newPageIndex;

        updateFragmentVisibility();

        BaseRouteFragment currentPage = getCurrentFragment();
        // Skipped while the page fragment is not yet found, which leaves needsInitialSync set for
        // a later show.
        if ((needsInitialSync || isRestoring) && currentPage != null) {
            needsInitialSync = false;
            currentPage.onRouteActivated();
        }
        if (isRestoring) {
            currentPageIndex = newPageIndex;
            hideSoftInput();
        }

        // Each show reapplies the back icon, title, tab names, tab ids and tab delegate before
        // handing the toolbar back with setRouter.
        ToolbarView actionBar = getRouter();
        Intrinsics.checkNotNullExpressionValue(actionBar, "actionBar");
        actionBar.setNavigationIcon(R.drawable.i_24_nav_back);
        actionBar.setTitle(R.string.wallpaper_settings_sources_nav_bar_title);

        actionBar.setTabsVisible(true);

        actionBar.setTabNames(getString(R.string.wallpaper_selection), getString(R.string.wallpaper_settings));
        actionBar.setTabIds(R.id.tab_wallpaper_selection, R.id.tab_wallpaper_settings);

        // Toolbar tab clicks move the pager with animation; the selection-state methods do nothing
        // here.
        actionBar.setDelegate(new SelectionCallback() {
            @Override
            public void selectPosition(int position) {
                com.brirotix.ui.components.ViewPager viewPager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
                viewPager.setCurrentItem(position, true);
            }

            @Override
            public void setAllSelected(boolean value) {

            }

            @Override
            public boolean isChecked(int position) {
                return false;
            }
        });

        setRouter(actionBar);
    }

    /**
     * Returns null for any index other than 0 or 1, or when initFragmentRefs has not found that
     * page yet. Throws NullPointerException from the Kotlin check when the view is gone.
     */
    public final BaseRouteFragment getCurrentFragment() {
        ViewPager pager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
        Intrinsics.checkNotNullExpressionValue(pager, "viewPager");
        int index = pager.getCurrentItem();
        switch (index) {
            case 0:
                return selectionFragment;
            case 1:
                return settingsFragment;
            default:
                return null;
        }
    }

    public final void setupViewPager() {
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), "pager") {
            @Override
            public int getCount() {
                // Must match the positions handled by createFragment, since any other position
                // throws.
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new WallpaperSelectionFragment();
                } else if (position == 1) {
                    return WallpaperSettingsFragment_.builder().build();

                } else {
                    throw new IllegalArgumentException("unsupported position: " + position);
                }
            }
        };

        com.brirotix.ui.components.ViewPager viewPager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        viewPager.setAdapter(pagerAdapter);

        ((com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager)).setSwipeEnabled(!Utilities.isTablet(getResources()));

        ((com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the tab indicator continuously; for example, position 0 with offset 0.5
                // puts it halfway between the tabs.
                getRouter().setTabIndicatorPosition(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                notifyActivityResumed();
            }
        });

        BottomButtonView previewButton = (BottomButtonView) findChildViewById(ViewIds.previewButton);
        previewButton.setText(Text.ofResource(R.string.wallpaper_preview_button));
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Analytics.trackPreviewClick();
                NotificationChecker.showPreview(getContext());
            }
        });

        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(loaderManager, "LoaderManager.getInstance(this)");
        // The preview button is shown only when the loaded count is positive; INVISIBLE keeps its
        // layout space.
        WallpaperCountLoader.initWallpaperCount(getContext(), loaderManager, new WallpaperCountLoader.OnCountLoadedListener() {
            @Override
            public final void onLoaded(PreviewState state) {
                BottomButtonView bottomButtonView = (BottomButtonView) findChildViewById(ViewIds.previewButton);
                Intrinsics.checkNotNullExpressionValue(bottomButtonView, "previewButton");
                bottomButtonView.setVisibility(state.count > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });


        // Each update from the activity-scoped view model restarts the count load. The observer
        // follows the view lifecycle and stops with the view.
        new ViewModelProvider(requireActivity()).get(PreviewCountViewModel.class).getUpdates().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object value) {
                WallpaperCountLoader.restartWallpaperCount(getContext(), loaderManager, new WallpaperCountLoader.OnCountLoadedListener() {
                    @Override
                    public final void onLoaded(PreviewState state) {
                        BottomButtonView bottomButtonView = (BottomButtonView) findChildViewById(ViewIds.previewButton);
                        Intrinsics.checkNotNullExpressionValue(bottomButtonView, "previewButton");
                        bottomButtonView.setVisibility(state.count > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Looks each page up by its adapter item id and keeps it once found. A ref stays null while
     * the adapter is unset, the page is not created yet, or the page is not a BaseRouteFragment.
     */
    public final void initFragmentRefs() {
        if (settingsFragment == null) {
            Fragment fragment = pagerAdapter != null ? pagerAdapter.findFragmentByItemId(1L) : null;
            settingsFragment = (fragment instanceof BaseRouteFragment ? (BaseRouteFragment) fragment : null);
        }

        if (selectionFragment == null) {
            Fragment fragment = pagerAdapter != null ? pagerAdapter.findFragmentByItemId(0L) : null;
            selectionFragment = (fragment instanceof BaseRouteFragment ? (BaseRouteFragment) fragment : null);
        }
    }

    /**
     * Marks only the page at the pager's index as user-visible, and skips pages not yet found.
     */
    public final void updateFragmentVisibility() {
        ViewPager pager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
        Intrinsics.checkNotNullExpressionValue(pager, "viewPager");
        int index = pager.getCurrentItem();
        if (settingsFragment != null) {
            settingsFragment.setUserVisibleHint(index == 1);
        }
        if (selectionFragment != null) {
            selectionFragment.setUserVisibleHint(index == 0);
        }
    }

    @Override
    public void onResultReceived(int requestCode, Bundle data) {
        super.onResultReceived(requestCode, data);
        switch (requestCode) {
            case R.id.message_open_wallpaper_selection_tab:
                com.brirotix.ui.components.ViewPager viewPager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
                // Message ids switch tabs, animating only when isDispatchPending returns true.
                viewPager.setCurrentItem(0, isDispatchPending());
                break;
            case R.id.message_open_wallpaper_settings_tab:
                viewPager = (com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager);
                viewPager.setCurrentItem(1, isDispatchPending());
                break;
        }
    }

    @Override
    public boolean canPopBack() {
        return false;
    }

    @Override
    public boolean dispatchBackKey(int source) {
        // The current page handles the back key first; the base class handles it only when there
        // is no current page.
        BaseRouteFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            return currentFragment.dispatchBackKey(source);
        }
        return super.dispatchBackKey(source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the recorded page so the next show can compare it with the pager.
            currentPageIndex = savedInstanceState.getInt("currentIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.wallpaper_settings_pager, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        Intrinsics.checkNotNullParameter(savedInstance, "bundle");
        super.onSaveInstanceState(savedInstance);
        // Stores the recorded page, not the pager's live page.
        savedInstance.putInt("currentIndex", currentPageIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    @Override
    public void onTabSelected(int index) {
        ((com.brirotix.ui.components.ViewPager) findChildViewById(ViewIds.viewPager)).setCurrentItem(index, true);
        // Tab taps animate to the page and then call notifyActivityResumed, like a selection made
        // by swiping.
        notifyActivityResumed();
    }

    @Override
    public boolean isChildResumed() {
        BaseRouteFragment currentFragment = getCurrentFragment();
        // Counts as resumed if either the current page or the base class reports resumed.
        return (currentFragment != null && currentFragment.isChildResumed()) || super.isChildResumed();
    }

    @Override
    public boolean isChildActive() {
        BaseRouteFragment currentFragment = getCurrentFragment();
        // Unlike isChildResumed, there is no base-class fallback, so with no current page the
        // result is false.
        return currentFragment != null && currentFragment.isChildActive();
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns null without caching when there is no root view. A null lookup result is stored, but
     * because a cached null counts as a miss, it is looked up again on the next call.
     */
    public View findChildViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping cached views stops lookups from returning views of the destroyed hierarchy.
        clearViewCache();
    }

}
