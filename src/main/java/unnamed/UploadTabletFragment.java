/*
 * Tablet host for the upload screens, with the upload queue as its root route. It keeps an opened
 * flag that is restored from saved state, and it has two 300 ms animators: one fades the base
 * layout and scales the child route, and one slides the button bar. When the host is shown,
 * notifyListenersShown navigates to a fixed route and sets both animators from the opened flag and
 * from whether a file picker fragment is hosted. setOpened changes the visible hint, clears the
 * route stack on close and notifies the activity. Clicking the empty space closes the sheet, and
 * the settings button sends a message to the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.brirotix.R;

public final class UploadTabletFragment extends RouteHostFragment {

    /**
     * Static fragment factory class.
     */
    public static class FragmentFactory {

        /**
         * Returns a route to the upload queue fragment.
         */
        public static FragmentRoute createListFragment() {
            return new FragmentRoute(UploadQueueFragment.class);
        }

        /**
         * Returns a route to the file picker fragment with mode 2.
         */
        public static FragmentRoute createProgressFragment() {
            // The file picker is opened with the argument "mode" set to 2.
            final Bundle args = new Bundle();
            args.putInt("mode", 2);
            return new FragmentRoute(TabletFilePickerFragment.class, args);
        }
    }

    @Override
    public FragmentRoute createPresenter() {
        // The upload queue is the first route the host shows.
        return FragmentFactory.createListFragment();
    }

    public FadeAnimator openAnimator;
    public FadeAnimator buttonAnimator;

    /**
     * Saved under the key "opened" and read back in onActivityCreated.
     */
    public boolean opened;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // With no saved state, opened starts as false.
        super.onActivityCreated(savedInstanceState);
        // Restore state
        opened = savedInstanceState != null && savedInstanceState.getBoolean("opened");
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("opened", opened);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here, because the fragment system adds the returned view
        // itself.
        return inflater.inflate(R.layout.upload_tablet_base, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are looked up once and then captured by the animator factories below.
        final View layout = AppViewUtils.findChildView(view, R.id.upload_tablet_base_layout);
        final View childRoute = AppViewUtils.findChildView(view, R.id.child_route);
        final View buttonLayout = AppViewUtils.findChildView(view, R.id.upload_tablet_button_layout);

        AppViewUtils.findChildView(view, R.id.upload_tablet_empty_space)
                .setOnClickListener(view_ -> onUploadEmptyClick(view_));
        AppViewUtils.findChildView(view, R.id.auto_upload_settings_tablet_start)
                .setOnClickListener(view_ -> onSettingsClick(view_));

        // Fades the base layout and scales the child route together. The 300 ms matches the exit
        // animation in onRouteSwitch.
        openAnimator = new FadeAnimator(view)
                .setAnimatorFactory(visible -> VisibilityAnimators.together(
                        VisibilityAnimators.fade(layout, 0f, visible ? 1f : 0f),
                        VisibilityAnimators.scale(childRoute, 1f, visible ? 1f : 0f)
                )).setDuration(300L);

        // The slide offset is 0 when visible and 1 when hidden, so the button bar moves out of
        // view as it hides.
        buttonAnimator = new FadeAnimator(buttonLayout)
                .setAnimatorFactory(visible -> VisibilityAnimators.slide(buttonLayout, 1f, !visible ? 1f : 0f))
                .setDuration(300L);
    }

    private void onUploadEmptyClick(View view) {
        // A click on the empty space closes the sheet, but only while the fragment is active.
        collapseSheet();
    }

    private void onSettingsClick(View view) {
        openUploadSettings();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        // Both animators are also given whether the sidebar activity is initialized.
        openAnimator.setVisible(opened, getSidebarActivity().isInitialized());
        // The button bar is shown only while a TabletFilePickerFragment is in the host.
        final boolean filePickerVisible = hostHasFragment(TabletFilePickerFragment.class);
        buttonAnimator.setVisible(filePickerVisible, getSidebarActivity().isInitialized());
    }

    @Override
    public void onRouteSwitch(final FragmentTransaction fragment, final BaseRouteFragment previousFragment, final BaseRouteFragment nextFragment) {
        // The exit animation plays only for the first route, when there is no previous fragment,
        // and only once the sidebar activity is initialized.
        if (previousFragment == null && getSidebarActivity().isInitialized()) {
            nextFragment.playExitAnimation(300L);
        }
    }

    /**
     * @return boolean denoting if this fragment is opened
     */
    public boolean isOpened() {
        return opened;
    }

    public final void openUploadSettings() {
        // The request is ignored while the fragment is not active.
        if (isActive()) {
            notifyActivity(R.id.message_open_upload_settings);
        }
    }

    public final void collapseSheet() {
        if (isActive()) {
            setOpened(false);
        }
    }

    /**
     * Sets whether or not this fragment is open.
     *
     * @param opened boolean denoting whether this fragment is opened
     */
    public void setOpened(boolean opened) {
        // Setting the same value again does nothing, so the hint, the route stack and the activity
        // are left alone.
        if (this.opened != opened) {
            this.opened = opened;
            setUserVisibleHint(opened);
            if (!opened) {
                // Closing clears the route stack.
                clearHostStack();
            }
            // The activity is notified after each real change, whether opening or closing.
            notifyActivityResumed();
        }
    }
}
