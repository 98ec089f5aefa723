package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.app.NavigationTransition;
import com.brirotix.ui.components.SoftInputWatchActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Navigation route. All routes can be combined in hierarchy.
 */
public class BaseRouteFragment extends LifecycleListenerFragment implements NavigationHandler {

    /**
     * A single listener instance is kept so that the object removed in onPause is the same one
     * added in onResume. A new method reference at each call would not be removable.
     */
    public final AppBroadcaster.Listener resultListener = this::onRouteResult;

    public final Runnable updateViewsTask = this::updateViews;
    /**
     * Placeholder view ids, and the views once found, by the flag that shows them.
     */
    public final SparseIntArray placeholderIds = new SparseIntArray();
    public final SparseArray<View> placeholderViews = new SparseArray<>();

    {
        // Every screen has the empty placeholder under flag 1024 and the missing-permission one
        // under 2048; registerPlaceholder replaces them or adds others.
        placeholderIds.put(1024, R.id.placeholder);
        placeholderIds.put(2048, R.id.placeholder_permission_denied);
    }
    /**
     * The flags of the placeholders the last updateViews showed.
     */
    public int shownPlaceholderFlags;

    /**
     * Never null: setRouter maps null to the no-op toolbar, so callers can use it without a check.
     */
    public ToolbarView router = NoOpToolbar.getInstance();
    /**
     * The route currently shown in R.id.child_route. It is looked up again in onActivityCreated
     * and replaced by navigateToRoute.
     */
    public BaseRouteFragment childRoute;
    public int containerId;
    /**
     * Cleared whenever this route becomes hidden or is detached.
     */
    public boolean dispatchPending = false;
    /**
     * Saved states of detached non-root children, keyed by their fragment tag. It survives
     * recreation under the "childrenState" key.
     */
    public Bundle childrenState;

    public Handler getMainHandler() {
        return MainThreadScheduler.getInstance();
    }

    public final void postOnMain(Runnable r) {
        MainThreadScheduler.getInstance().post(r);
    }

    public final void removeMainCallback(Runnable r) {
        MainThreadScheduler.getInstance().removeCallbacks(r);
    }

    public final void postDelayedOnMain(Runnable r, long delay) {
        MainThreadScheduler.getInstance().postDelayed(r, delay);
    }

    public void refreshAppState() {
        ServiceLocator.from(getContext())
                .getCloudAvailabilityChecker()
                .check(true)
                .subscribeOn(IoScheduler.io())
                .subscribe();
    }

    /**
     * Resolves the host through the chain of parent routes, up to a route dialog, whose presenter
     * hosts the routes shown in it. This base version returns null at the top of the chain, so a
     * host exists only if some route up the chain overrides this.
     */
    public RouteHost getRouteHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof RouteHostDialog) {
            return ((RouteHostDialog) parent).getPresenter();
        }
        return parent instanceof BaseRouteFragment ? ((BaseRouteFragment) parent).getRouteHost() : null;
    }

    /**
     * The host helpers below do nothing when there is no host.
     */
    public final void addToHost(FragmentRoute fragment) {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.addRoute(fragment);
        }
    }

    public final void removeHostItem(FragmentRoute fragment) {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.removeRoute(fragment);
        }
    }

    public final void replaceInHost(FragmentRoute oldRoute, FragmentRoute newRoute) {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.replaceRoute(oldRoute, newRoute);
        }
    }

    /**
     * Returns false when there is no host, so the caller can navigate some other way.
     */
    public final boolean addHostItem(FragmentRoute fragment) {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.navigateTo(fragment);
            return true;
        }
        return false;
    }

    public void navigateTo(FragmentRoute route) {
        addHostItem(route);
    }

    /**
     * Takes this route out of its host's stack; the host shows the route below it when this one
     * was on top.
     */
    public final void finish() {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.dropRoute(new FragmentRoute(getClass(), getArguments()));
        }
    }

    /**
     * Override point for a route that does more when it closes; by default it finishes.
     */
    public void close() {
        finish();
    }

    /**
     * Drops the top route of the host's stack, unless only the first route is left.
     */
    public void navigateBack() {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.popBackStack();
        }
    }

    public final void clearHostStack() {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.reset();
        }
    }

    public final boolean hostHasFragment(Class<?> fragClass) {
        RouteHost host = getRouteHost();
        return host != null && host.hasFragment(fragClass);
    }

    public final boolean hostHasFragmentType(Class<? extends BaseRouteFragment> fragType) {
        RouteHost host = getRouteHost();
        return host != null && host.hasFragmentType(fragType);
    }

    public SidebarActivity getSidebarActivity() {
        return getActivity() instanceof SidebarActivity ? (SidebarActivity) getActivity() : null;
    }

    public final boolean isActivityAlive() {
        // Assumes the hosting activity is an AppActivity. Any other activity type makes this cast
        // throw. True while the device is offline, as its callers read it (the cached code check,
        // the offline dialog, the drive buttons disabled).
        AppActivity activity = (AppActivity) getActivity();
        return activity != null && activity.isOffline();
    }

    public final boolean isActivityResumed() {
        AppActivity activity = (AppActivity) getActivity();
        return activity != null && activity.isResumed2();
    }

    /**
     * Sends a message with optional data to the hosting activity.
     *
     * @param what        Message code.
     * @param withoutData Message data, may be null.
     */
    public final void sendActivityMessage(int what, Bundle withoutData) {
        AppActivity activity = (AppActivity) getActivity();
        if (activity != null) {
            activity.postMessage(what, withoutData);
        }
    }

    public final void notifyActivity(int what) {
        sendActivityMessage(what, null);
    }

    public final void setTransition(NavigationTransition transition) {
        RouteHost host = getRouteHost();
        if (host != null) {
            host.setTransition(transition);
        }
    }

    public final boolean isTransitioning() {
        RouteHost host = getRouteHost();
        return host != null && host.isTransitioning();
    }

    public final void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public final int getContainerId() {
        return containerId;
    }

    /**
     * Override point for results.
     *
     * @param requestCode Request code.
     */
    public void onResultReceived(int requestCode, Bundle message) {
        // do nothing
    }

    public ServiceLocator getAppComponent() {
        Context context = getContext();
        return context != null ? ((App) context.getApplicationContext()).getAppComponent() : null;
    }

    /**
     * Indicates whether the soft input is shown or not.
     *
     * @return True if the soft input is shown or false otherwise.
     */
    public boolean isSoftInputShown() {
        SoftInputWatchActivity activity = (AppActivity) getActivity();
        return activity != null && activity.isSoftInputShown();
    }

    /**
     * Creates a child route by specified fragment tag.<br>
     * Use this method to dynamically create child routes.
     *
     * @param fragmentTag The fragment tag.
     * @return {@code BaseRouteFragment} instance, or null for the no-fragment tag.
     */
    public BaseRouteFragment createRouteFragment(String fragmentTag) {
        // The no-fragment tag yields null, which navigateToRoute treats as "no child". Every other
        // tag throws unless a subclass overrides this.
        if ("com.brirotix.app.AppFragment.NO_FRAGMENT".equals(fragmentTag)) {
            return null;
        }
        throw new IllegalStateException("not implemented for tag = " + fragmentTag);
    }

    /**
     * Override this method to be notified when this route is activated.
     */
    public void onRouteActivated() {
        // do nothing
    }

    /**
     * Override point: subclasses set up their action bar here and call it again when what it
     * shows changes.
     */
    public void updateActionBar() {
        // do nothing
    }

    /**
     * Override point, called when the child route is switched.
     *
     * @param oldRoute Old route.
     * @param newRoute New route.
     */
    public void onRouteSwitch(FragmentTransaction transaction,
            BaseRouteFragment oldRoute, BaseRouteFragment newRoute) {
        // do nothing
    }

    /**
     * Override point.
     *
     * @return True if there is no child route or the child route allows it.
     */
    public boolean canPopBack() {
        // process child route first
        return childRoute == null || childRoute.canPopBack();
    }

    public BaseRouteFragment getChildRoute() {
        return childRoute;
    }

    public int getIntArgument(String name, int defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getInt(name, defaultValue) : defaultValue;
    }

    public long getLongArgument(String name, long defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getLong(name, defaultValue) : defaultValue;
    }

    public boolean getBooleanArgument(String name, boolean defaultValue) {
        Bundle args = getArguments();
        return args != null ? args.getBoolean(name, defaultValue) : defaultValue;
    }

    public Bundle getBundleArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getBundle(name) : null;
    }

    public String getStringArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getString(name) : null;
    }

    /**
     * The containsKey check separates a missing key (null) from a stored value of 0.
     */
    public Long getLongArgumentOrNull(String name) {
        Bundle args = getArguments();
        return args != null && args.containsKey(name) ? args.getLong(name) : null;
    }

    public int[] getIntArrayArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getIntArray(name) : null;
    }

    public long[] getLongArrayArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getLongArray(name) : null;
    }

    public boolean hasArgument(String name) {
        Bundle args = getArguments();
        return args != null && args.containsKey(name);
    }

    public Serializable getSerializableArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getSerializable(name) : null;
    }

    public <T extends Parcelable> T getParcelableArgument(String name) {
        Bundle args = getArguments();
        return args != null ? args.getParcelable(name) : null;
    }

    public void onTabSelected(int pageIndex) {
        if (childRoute != null) {
            childRoute.onTabSelected(pageIndex);
        }
    }

    public void hideSoftInput() {
        AppActivity activity = (AppActivity) getActivity();
        if (activity != null) {
            activity.hideKeyboard();
        }
    }

    public void dismissActivityPopup() {
        AppActivity activity = (AppActivity) getActivity();
        if (activity != null) {
            activity.dismissPopup();
        }
    }

    /**
     * These checks ask the child route and return false once no child remains. A leaf route must
     * override them to report its own state.
     */
    public boolean isChildResumed() {
        return childRoute != null && childRoute.isChildResumed();
    }

    public boolean isChildActive() {
        return childRoute != null && childRoute.isChildActive();
    }

    /**
     * Back goes down the shown routes: the child route answers it, as each route's own override
     * does after its own state.
     */
    @Override
    public boolean onBackPressed() {
        return childRoute != null && childRoute.onBackPressed();
    }

    public boolean dispatchBackKey(int which) {
        // The route that shows no child route handles the toolbar action itself.
        return childRoute != null ? childRoute.dispatchBackKey(which) : onMenuItemSelected(which);
    }

    /**
     * Override point for a toolbar action, such as R.id.action_bar_scroll_to_top.
     *
     * @return True if the action was handled.
     */
    public boolean onMenuItemSelected(int itemId) {
        return false;
    }

    public boolean canHandleEvent(BackEvent ev) {
        return true;
    }

    /**
     * The base recursion has no true case. The result is true only when some parent overrides this
     * to return true.
     */
    public boolean isNestedRoute() {
        Fragment parent = getParentFragment();
        return parent instanceof BaseRouteFragment && ((BaseRouteFragment) parent).isNestedRoute();
    }

    public final boolean isDispatchPending() {
        return dispatchPending;
    }

    @Override
    public RouteResult getReplyResult() {
        return null;
    }

    @Override
    public BaseRouteFragment asRouteFragment() {
        return this;
    }

    @Override
    public ToolbarView getRouter() {
        return router;
    }

    public ToolbarView getToolbar() {
        return router;
    }

    /**
     * Asks the activity to build its options menu again.
     */
    public void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The analytics page this screen stands for; null for a screen that is no page of its own.
     */
    public PageTarget getPageTarget() {
        return null;
    }

    /**
     * Updates the views from the current state. This base shows each registered placeholder
     * whose flag getPlaceholderFlags sets and hides the others; a placeholder that is a ViewStub
     * is inflated the first time it shows. Subclasses override it and call super.
     */
    public void updateViews() {
        View root = getView();
        if (root == null) {
            return;
        }
        int flags = getPlaceholderFlags();
        for (int i = 0; i < placeholderIds.size(); i++) {
            int flag = placeholderIds.keyAt(i);
            boolean shown = (flags & flag) != 0;
            View placeholder = placeholderViews.get(flag);
            if (placeholder == null) {
                placeholder = root.findViewById(placeholderIds.valueAt(i));
                if (placeholder == null || placeholder instanceof ViewStub && !shown) {
                    continue;
                }
                if (placeholder instanceof ViewStub) {
                    placeholder = ((ViewStub) placeholder).inflate();
                    placeholderViews.put(flag, placeholder);
                    onPlaceholderInflated(placeholder, flag);
                } else {
                    placeholderViews.put(flag, placeholder);
                }
            }
            placeholder.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown != ((shownPlaceholderFlags & flag) != 0)) {
                onPlaceholderVisibilityChanged(placeholder, flag, shown);
            }
        }
        shownPlaceholderFlags = flags;
    }

    /**
     * Runs updateViews once on the next pass of the main thread; repeated calls before then
     * collapse into one.
     */
    public final void invalidateViews() {
        removeMainCallback(updateViewsTask);
        postOnMain(updateViewsTask);
    }

    /**
     * The view with viewId shows while getPlaceholderFlags sets flag, a single bit. A later call
     * for the same flag replaces the view id.
     */
    public final void registerPlaceholder(int flag, int viewId) {
        placeholderIds.put(flag, viewId);
        placeholderViews.remove(flag);
    }

    /**
     * The placeholders to show now, as the flags they were registered with; none by default.
     */
    public int getPlaceholderFlags() {
        return 0;
    }

    /**
     * Called once a placeholder's ViewStub has been inflated, with the inflated view.
     */
    public void onPlaceholderInflated(View view, int flag) {
    }

    /**
     * Called when updateViews shows or hides a placeholder.
     */
    public void onPlaceholderVisibilityChanged(View view, int flag, boolean shown) {
    }

    public void setRouter(ToolbarView router) {
        this.router = router == null ? NoOpToolbar.getInstance() : router;
    }

    public void playExitAnimation(long jOldLength) {
        applyExitAnimation(jOldLength, this);
    }

    /**
     * Sets the exit animation on this fragment's view, then recurses into every added child
     * fragment so that nested views animate together with the same value j. Fragments that are not
     * added are skipped.
     */
    public final void applyExitAnimation(long j, Fragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            view.setAnimation(new ExitAnimation(j));
        }
        Map<String, Fragment> fragmentMap = FragmentHelper.getFragmentMap(FragmentHelper.getChildManager(fragment));
        if (fragmentMap != null) {
            for (Map.Entry<String, Fragment> stringFragmentEntry : fragmentMap.entrySet()) {
                Fragment value = stringFragmentEntry.getValue();
                if (value != null && value.isAdded()) {
                    applyExitAnimation(j, value);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result listener is registered only while resumed; onPause removes it.
        AppBroadcaster.getInstance().addListener(resultListener);
        notifyActivityResumed();
    }

    @Override
    public final void notifyActivityResumed() {
        AppActivity activity = (AppActivity) getActivity();
        if (activity != null) {
            activity.requestRender();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppBroadcaster.getInstance().removeListener(resultListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The rest of this method acts only on a change. This keeps the hint from being pushed to
        // children again and the focus handling from running twice.
        if (getUserVisibleHint() == isVisibleToUser) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        setChildrenUserVisible(isVisibleToUser);
        if (!isVisibleToUser) {
            dispatchPending = false;
        }

        View view = getView();
        if (view instanceof ViewGroup) {
            // A hidden page blocks focus from its descendants so that it cannot take input. If
            // focus was inside it when it was hidden, the keyboard is closed.
            int focusType = ViewGroup.FOCUS_BEFORE_DESCENDANTS;
            if (!isVisibleToUser) {
                focusType = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
            }
            ((ViewGroup) view).setDescendantFocusability(focusType);
            if (!isVisibleToUser && view.hasFocus()) {
                hideSoftInput();
            }
        }
    }

    public void dispatchRefresh() {
        if (childRoute != null) {
            childRoute.dispatchRefresh();
        }
    }

    public void dispatchReload() {
        if (childRoute != null) {
            childRoute.dispatchReload();
        }
    }

    public void dispatchAction(int actionId) {
        // Ids 1 to 8 map to the hooks below; any other id is ignored.
        switch (actionId) {
            case 1:
                onActionOne();
                break;
            case 2:
                onActionTwo();
                break;
            case 3:
                onActionThree();
                break;
            case 4:
                onActionFour();
                break;
            case 5:
                onActionFive();
                break;
            case 6:
                onActionSix();
                break;
            case 7:
                onActionSeven();
                break;
            case 8:
                onActionEight();
                break;
        }
    }

    public void onActionOne() {

    }

    public void onActionTwo() {

    }

    public void onActionThree() {

    }

    public void onActionFour() {

    }

    public void onActionFive() {

    }

    public void onActionSix() {

    }

    public void onActionSeven() {

    }

    public void onActionEight() {

    }

    /**
     * Only added children get the hint. A missing child manager or fragment map means nothing
     * happens.
     */
    public final void setChildrenUserVisible(boolean isVisibleToUser) {
        FragmentManager manager = FragmentHelper.getChildManager(this);
        Map<String, Fragment> map = manager != null ? FragmentHelper.getFragmentMap(manager) : null;
        if (map != null) {
            for (Map.Entry<String, Fragment> entry : map.entrySet()) {
                Fragment fragment = entry.getValue();
                if (fragment != null && fragment.isAdded()) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    public void notifyListenersShown() {
        // The size is read once before the loop, so a listener added while notifying is not called
        // in this pass.
        ArrayList<LifecycleListener> listeners = lifecycleListeners;
        int size = listeners != null ? listeners.size() : 0;
        for (int i = 0; i < size; i++) {
            listeners.get(i).onShown();
        }
        // The action bar keeps only what is set again in each pass (ActionBarActivity resets the
        // rest), so the shown route sets its own here, in updateViews or updateActionBar; a hidden
        // one leaves the bar to the shown.
        if (getUserVisibleHint()) {
            updateViews();
            updateActionBar();
        }
    }

    public void notifyListenersHidden() {
        ArrayList<LifecycleListener> listeners = lifecycleListeners;
        int size = listeners != null ? listeners.size() : 0;
        for (int i = 0; i < size; i++) {
            listeners.get(i).onHidden();
        }
    }

    @Deprecated
    public void onRouteResult(String name, Bundle args) {
    }

    public boolean dispatchResult(int requestCode) {
        // Tried in order: target fragment, parent fragment, activity. Only the first IntCallback
        // is notified. Returns false when none of them is one.
        Object[] targets = new Object[]{getTargetFragment(), getParentFragment(), getActivity()};
        for (Object target : targets) {
            if (target instanceof IntCallback) {
                ((IntCallback) target).onValue(requestCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRouteActivated();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager manager = FragmentHelper.getChildManager(this);
        // After recreation the child is found again by container id. Whatever sits in
        // R.id.child_route must be a BaseRouteFragment, or the cast throws.
        childRoute = manager != null ? (BaseRouteFragment) manager.findFragmentById(R.id.child_route) : null;
        if (savedInstanceState != null) {
            childrenState = savedInstanceState.getBundle("childrenState");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (childrenState != null) {
            outState.putBundle("childrenState", childrenState);
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // setUserVisibleHint acts only on a change, so a view created while hidden must block
        // descendant focus here itself.
        if (!getUserVisibleHint()) {
            if (v instanceof ViewGroup) {
                ((ViewGroup) v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
        }
        onViewCreated3();
    }

    /**
     * Runs once the view is created; subclasses set up their views here and call super.
     */
    public void onViewCreated3() {
    }

    @Override
    public void onStart() {
        super.onStart();
        updateViews();
    }

    @Override
    public void onDestroyView() {
        removeMainCallback(updateViewsTask);
        // The placeholders belong to the view that is going away.
        placeholderViews.clear();
        shownPlaceholderFlags = 0;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dispatchPending = false;
    }

    public final boolean isRouteChanged(BaseRouteFragment route, RouteEntry entry) {
        // With both present, the route differs when its class or arguments differ. Otherwise it
        // differs only when exactly one of the two is null; both null counts as unchanged.
        if (route != null && entry != null) {
            return route.getClass() != entry.fragmentClass
                    || !Utilities.bundlesEqual(route.getArguments(), entry.arguments);
        }
        return route != null || entry != null;
    }

    /**
     * Detaches a child and keeps its state. Grandchildren are detached first (except under a
     * RootRouteFragment). The state goes into the back-stack entry when one is given, otherwise
     * into childrenState under the child's tag.
     */
    public final void detachChild(BaseRouteFragment child, RouteEntry backStackEntry, FragmentTransaction childTransaction) {
        FragmentManager childManager = getChildFragmentManager();
        RouteEntry childEntry = backStackEntry != null ? backStackEntry.createChild(child.getClass(), child.getArguments()) : null;
        if (child.childRoute != null && !(child instanceof RootRouteFragment)) {
            boolean isRouteFragment = "com.brirotix.app.AppFragment.ROUTE_FRAGMENT".equals(child.childRoute.getTag());
            child.detachChild(child.childRoute, isRouteFragment ? childEntry : null, null);
            // Drops the reference so that the detached child no longer points at its removed
            // route.
            child.childRoute = null;
        }
        if (backStackEntry != null) {
            // A child whose adding is still pending has no state to keep yet.
            Fragment.SavedState state = child.isAdded() ? childManager.saveFragmentInstanceState(child) : null;
            if (childEntry != null) {
                childEntry.savedState = state;
            }
        } else {
            // we need to save the state of the fragment
            Fragment.SavedState state = child.isAdded() ? childManager.saveFragmentInstanceState(child) : null;
            if (childrenState == null) {
                childrenState = new Bundle();
            }
            // navigateToRoute reads the state back with this same tag.
            childrenState.putParcelable(child.getTag(), state);
        }
        // When a transaction is passed in, the caller commits it; otherwise the removal is
        // committed here.
        if (childTransaction != null) {
            childTransaction.remove(child);
        } else {
            childManager.beginTransaction()
                    .remove(child)
                    .commit();
        }
    }

    /**
     * The ROUTE_FRAGMENT tag takes the child from the host's entry list. Any other tag builds the
     * child with createRouteFragment and restores the state kept for that tag. routeTag must be
     * non-null whenever the current child is not a root route.
     */
    public void navigateToRoute(String routeTag) {
        Fragment oldRouteFragment = childRoute;
        String oldRouteTag = oldRouteFragment != null ? oldRouteFragment.getTag() : null;

        // oldEntry stays null, so an old non-root route keeps its state in childrenState.
        RouteEntry oldEntry = null;
        RouteEntry topEntry;

        boolean newIsRoot = "com.brirotix.app.AppFragment.ROUTE_FRAGMENT".equals(routeTag);
        boolean oldIsRoot = "com.brirotix.app.AppFragment.ROUTE_FRAGMENT".equals(oldRouteTag);

        if (!newIsRoot && !oldIsRoot) {
            // Asking again for the non-root child already shown does nothing.
            if (routeTag.equals(oldRouteTag)) {
                return;
            }
            topEntry = null;
        } else {
            RouteHost host = getRouteHost();
            if (host == null ||
                    (newIsRoot && oldIsRoot && !host.hasEntries())) {
                return;
            }
            BaseRouteFragment rootRoute = host.getTopFragment();
            topEntry = host.getTopEntry();
            // walk down the host's entries until this route is reached
            while (rootRoute != null && rootRoute != this && topEntry != null) {
                topEntry = topEntry.next();
                rootRoute = rootRoute.childRoute;
            }
        }
        RouteEntry childEntry = topEntry != null ? topEntry.next() : null;

        // Root to root with the child already matching its entry: nothing to rebuild.
        if ((newIsRoot && oldIsRoot) && !isRouteChanged(childRoute, childEntry)) {
            return;
        }

        FragmentManager childManager = getChildFragmentManager();
        BaseRouteFragment oldRoute = childRoute;
        BaseRouteFragment newRoute;
        if (newIsRoot) {
            newRoute = childEntry != null ? childEntry.fragment() : null;
        } else {
            newRoute = createRouteFragment(routeTag);
            if (newRoute != null && childrenState != null) {
                // Restores the state that detachChild stored under this tag.
                newRoute.setInitialSavedState((Fragment.SavedState) childrenState.getParcelable(routeTag));
            }
        }
        FragmentTransaction childTransaction = childManager.beginTransaction();
        if (oldRoute != null || newRoute != null) {
            // Called before the remove and add are queued, so an override can add its own
            // operations to the same transaction.
            onRouteSwitch(childTransaction, oldRoute, newRoute);
        }
        if (oldRoute != null) {
            // store and detach the old route
            detachChild(oldRoute, oldIsRoot ? topEntry : oldEntry, childTransaction);
        }
        if (newRoute != null) {
            childTransaction.add(R.id.child_route, newRoute, routeTag);
        }
        // childRoute is switched before the commit, and the new route is told it is active once
        // the commit has attached it.
        childRoute = newRoute;
        if (newRoute != null) {
            childTransaction.runOnCommit(newRoute::onRouteActivated);
        }
        childTransaction.commit();
    }

    /**
     * Passes the transition on to the child route.
     *
     * @param transition Transitions.
     * @return Returns true if the child route handled the transition, otherwise false.
     */
    public boolean dispatchTransition(NavigationTransition transition) {
        // Returns false once no child route remains.
        return childRoute != null && childRoute.dispatchTransition(transition);
    }
}
