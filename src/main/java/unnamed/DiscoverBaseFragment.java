/*
 * Drives a discover screen that shows tag and place child fragments, an optional search mode in
 * the toolbar, and one of three registered placeholders. Typed text reaches SearchState, which
 * starts a LoaderHelper search; LoaderListener.onResult stores hasResults and hasQuery, refreshes
 * the views and hands tags and places to the child fragments. getPlaceholderFlags turns the login
 * state and those two flags into a placeholder choice, and onPlaceholderVisibilityChanged hides
 * the sections list while one shows. Search mode and text survive recreation through the
 * saved-state Bundle, and searchCallbacks is registered only between onStart and onStop.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.discover.DiscoverTagsFragment;
import com.brirotix.discover.places.DiscoverPlacesFragment;

public abstract class DiscoverBaseFragment extends BaseRouteFragment {
    /**
     * Found through the child fragment manager in onCreateView; LoaderListener.onResult calls both
     * child fragments without a null check, so they must be set before a result is delivered.
     */
    public DiscoverTagsFragment tagsFragment;
    public DiscoverPlacesFragment placesFragment;
    /**
     * Set to GONE while any placeholder is shown and back to VISIBLE when it hides.
     */
    public View sectionsList;
    public SearchState searchState = new SearchState();
    public ClickHandler clickHandler = new ClickHandler();
    public SearchLayout searchLayout = new SearchLayout();
    public LoaderListener loaderListener = new LoaderListener();
    /**
     * Only assigned when the login placeholder is inflated, so it stays null until then.
     */
    public View loginProgress;
    public ActionBarButton searchButton = new ActionBarButton(R.layout.action_search, view -> onSearchClicked(view));
    /**
     * hasResults and hasQuery are written only by LoaderListener.onResult and read by
     * getPlaceholderFlags.
     */
    public boolean hasResults = false;
    public boolean hasQuery = false;
    /**
     * Added to AppBroadcaster in onStart and removed in onStop, so these callbacks only reach a
     * started fragment.
     */
    public final AppBroadcaster.Listener searchCallbacks = new BaseListener() {
        @Override
        public FragmentManager getFragmentManager() {
            return DiscoverBaseFragment.this.getChildFragmentManager();
        }

        @Override
        public boolean isFragmentActive() {
            return DiscoverBaseFragment.this.isActive();
        }

        @Override
        public void refreshProgress() {
            DiscoverBaseFragment.this.invalidateViews();
        }

        @Override
        public void showProgress() {
            // 0 is View.VISIBLE; this relies on loginProgress having been set by inflating the
            // login placeholder.
            DiscoverBaseFragment.getLoginProgress(DiscoverBaseFragment.this).setVisibility(0);
        }

        @Override
        public void onLoginComplete() {
            TaskScheduler.getInstance().finishType6(true);
        }
    };

    /**
     * Holds whether search mode is on and the current query; it is the searchLayout listener only
     * while search mode is active, so text changes start searches only then.
     */
    public class SearchState implements SearchLayout.Listener {
        public boolean searchActive = false;
        public String searchText = "";

        public SearchState() {
        }

        public String getSearchText() {
            return this.searchText;
        }

        public boolean isSearchActive() {
            return this.searchActive;
        }

        @Override
        public void onTextChanged(CharSequence text) {
            // Every text change stores the text and starts a new search whose result comes back to
            // the shared loaderListener.
            this.searchText = text.toString();
            LoaderHelper.getInstance().search(DiscoverBaseFragment.this.getLoaderManager(), DiscoverBaseFragment.getLoaderListener(DiscoverBaseFragment.this), getSearchText());
        }

        public void restoreState(Bundle bundle) {
            // A null bundle means first creation, so the defaults stay: search inactive and empty
            // text.
            if (bundle == null) {
                return;
            }
            // setSearchActive runs first because it calls clear() on the layout; the saved text is
            // put back afterwards.
            setSearchActive(bundle.getBoolean("inSearchMode", false));
            this.searchText = bundle.getString("searchText", "");
            DiscoverBaseFragment.getSearchLayout(DiscoverBaseFragment.this).setText(this.searchText);
        }

        public void saveState(Bundle bundle) {
            bundle.putBoolean("inSearchMode", this.searchActive);
            bundle.putString("searchText", getSearchText());
        }

        /**
         * Both branches clear the layout; only the active branch attaches this object as listener,
         * and invalidateViews lets updateViews add or drop the custom search layout.
         */
        public void setSearchActive(boolean active) {
            if (active) {
                DiscoverBaseFragment.getSearchLayout(DiscoverBaseFragment.this).clear();
                DiscoverBaseFragment.getSearchLayout(DiscoverBaseFragment.this).setListener(this);
            } else {
                DiscoverBaseFragment.getSearchLayout(DiscoverBaseFragment.this).clear();
                DiscoverBaseFragment.getSearchLayout(DiscoverBaseFragment.this).setListener(null);
            }
            this.searchActive = active;
            DiscoverBaseFragment.this.invalidateViews();
        }
    }

    /**
     * Static accessors used by the inner classes to reach the outer fragment's fields.
     */
    public static SearchLayout getSearchLayout(DiscoverBaseFragment fragment) {
        return fragment.searchLayout;
    }

    public static View getLoginProgress(DiscoverBaseFragment fragment) {
        return fragment.loginProgress;
    }

    /**
     * Returns the stored value, as does setHasQuery.
     */
    public static boolean setHasResults(DiscoverBaseFragment fragment, boolean hasResults) {
        fragment.hasResults = hasResults;
        return hasResults;
    }

    public static boolean setHasQuery(DiscoverBaseFragment fragment, boolean hasQuery) {
        fragment.hasQuery = hasQuery;
        return hasQuery;
    }

    public static DiscoverTagsFragment getTagsFragment(DiscoverBaseFragment fragment) {
        return fragment.tagsFragment;
    }

    public static DiscoverPlacesFragment getPlacesFragment(DiscoverBaseFragment fragment) {
        return fragment.placesFragment;
    }

    public static SearchState getSearchState(DiscoverBaseFragment fragment) {
        return fragment.searchState;
    }

    public static LoaderListener getLoaderListener(DiscoverBaseFragment fragment) {
        return fragment.loaderListener;
    }

    private void onSearchClicked(View view) {
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.discoverSearch())).send();
        // Search mode turns on after the discoverSearch route request is sent.
        this.searchState.setSearchActive(true);
    }

    /**
     * A touch outside ends search only when the query is empty; returning false leaves the touch
     * unconsumed for other handlers.
     */
    private boolean onTouchOutside(View view, MotionEvent motionEvent) {
        if (this.searchState.isSearchActive() && NullSafeStrings.isEmpty(this.searchState.getSearchText())) {
            this.searchState.setSearchActive(false);
        }
        return false;
    }

    private void onLoginClicked(View view) {
        LoginLauncher.start(getActivity());
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView router = getRouter();
        router.setSideBarTitle(getString(R.string.sidebar_discover));
        router.setActionButtons(this.searchButton);
        // The search button is always set, but the search layout replaces the toolbar content only
        // in search mode.
        if (this.searchState.isSearchActive()) {
            router.setCustomLayout(this.searchLayout);
        }
    }

    /**
     * Checks run in order: logged out gives 4096 whatever the flags; otherwise no results and no
     * query give 1024, no results with a query give 8192, and any results give 0. Example:
     * hasResults false, hasQuery true yields 8192.
     */
    @Override
    public int getPlaceholderFlags() {
        if (UserState.getInstance().getFlags().isLoggedOut()) {
            return 4096;
        }
        boolean hasResults = this.hasResults;
        if (!hasResults && !this.hasQuery) {
            return 1024;
        }
        if (!hasResults && this.hasQuery) {
            return 8192;
        }
        return 0;
    }

    @Override
    public void onPlaceholderInflated(View view, int placeholder) {
        super.onPlaceholderInflated(view, placeholder);
        // Only the login placeholder gets a login click handler and supplies the progress view
        // that showProgress uses.
        if (placeholder == 4096) {
            view.findViewById(R.id.placeholder_discover_login_button).setOnClickListener(clicked -> onLoginClicked(clicked));
            this.loginProgress = view.findViewById(R.id.placeholder_discover_login_progress);
        }
    }

    @Override
    public void onPlaceholderVisibilityChanged(View view, int flags, boolean shown) {
        super.onPlaceholderVisibilityChanged(view, flags, shown);
        // 8 is View.GONE and 0 is View.VISIBLE, so the sections list and a placeholder are never
        // shown together.
        this.sectionsList.setVisibility(shown ? 8 : 0);
        // For the login placeholder the search button is hidden while it shows and restored when
        // it hides.
        if ((flags & 4096) != 0) {
            this.searchButton.setVisibleState(!shown);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Connects loaderListener to the loader manager so search results are delivered to
        // onResult.
        LoaderHelper.getInstance().attachListener(getLoaderManager(), this.loaderListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Search state is restored before the placeholders are registered; restoreState puts the
        // saved text back into searchLayout.
        this.searchState.restoreState(bundle);
        // These flag values must match those returned by getPlaceholderFlags.
        registerPlaceholder(1024, R.id.discover_sections_placeholder);
        registerPlaceholder(8192, R.id.discover_search_placeholder);
        registerPlaceholder(4096, R.id.discover_login_placeholder);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tablet_fragment_discover, viewGroup, false);
        this.sectionsList = inflate.findViewById(R.id.discover_sections_list);
        View touchOutsideLayout = inflate.findViewById(R.id.touch_outside_layout);
        // Child fragments are looked up after inflation; attachFragment below attaches a click
        // listener only to a child that already has a view.
        this.tagsFragment = (DiscoverTagsFragment) getChildFragmentManager().findFragmentById(R.id.discover_general_fragment);
        this.placesFragment = (DiscoverPlacesFragment) getChildFragmentManager().findFragmentById(R.id.discover_places_fragment);
        this.clickHandler.attachClickListener(this.sectionsList);
        this.clickHandler.attachFragment(this.tagsFragment);
        this.clickHandler.attachFragment(this.placesFragment);
        // Touches on this layout go to onTouchOutside, which may leave search mode.
        touchOutsideLayout.setOnTouchListener((view, motionEvent) -> onTouchOutside(view, motionEvent));
        return inflate;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.searchState.saveState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppBroadcaster.getInstance().addListener(this.searchCallbacks);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppBroadcaster.getInstance().removeListener(this.searchCallbacks);
    }

    @Override
    public boolean onBackPressed() {
        // While searching, back only leaves search mode and is reported as handled.
        if (this.searchState.isSearchActive()) {
            this.searchState.setSearchActive(false);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void notifyListenersHidden() {
        // After the hidden notification, a discover route request is sent.
        super.notifyListenersHidden();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.discover())).send();
    }

    /**
     * Receives search results; setting both flags before invalidateViews makes the placeholder
     * choice reflect this result.
     */
    public class LoaderListener implements ResultCallback<SearchResult> {
        public LoaderListener() {
        }

        @Override
        public void onResult(SearchResult searchResult) {
            // Both flags are set before the refresh so getPlaceholderFlags sees the new result.
            DiscoverBaseFragment.setHasResults(DiscoverBaseFragment.this, searchResult.hasResults());
            DiscoverBaseFragment.setHasQuery(DiscoverBaseFragment.this, searchResult.hasQuery());
            DiscoverBaseFragment.this.invalidateViews();
            DiscoverBaseFragment.getTagsFragment(DiscoverBaseFragment.this).bindTags(searchResult.getTags(), searchResult.getQuery());
            DiscoverBaseFragment.getPlacesFragment(DiscoverBaseFragment.this).updatePlaces(searchResult.getPlaces(), searchResult.getQuery());
        }
    }

    /**
     * Clicks on the sections list or on a child fragment's root view hide the keyboard while
     * search mode is on; closeSearch only hides the keyboard and leaves search mode unchanged.
     */
    public class ClickHandler {
        public View.OnClickListener clickListener = view -> onClick(view);

        public ClickHandler() {
        }

        private void onClick(View view) {
            if (DiscoverBaseFragment.getSearchState(DiscoverBaseFragment.this).isSearchActive()) {
                closeSearch();
            }
        }

        public void attachClickListener(View view) {
            view.setOnClickListener(this.clickListener);
        }

        public void attachFragment(Fragment fragment) {
            // getView() is null before the child's view exists; such a child gets no listener.
            View view = fragment.getView();
            if (view != null) {
                attachClickListener(view);
            }
        }

        public final void closeSearch() {
            KeyboardUtils.hideKeyboard(DiscoverBaseFragment.this.getActivity());
        }
    }
}
