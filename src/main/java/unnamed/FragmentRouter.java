/*
 * Builds FragmentRoute values for drive and picker screens, each pairing a fragment class with a
 * Bundle of arguments. Several routes nest the target screen through withParent on the
 * argument-free route from newRootRoute or newBaseRoute. Drive ids go under either the miDriveId
 * key or the ARG_MI_DRIVE_ID key depending on the method, and a Bundle lookup by one key won't
 * find a value stored under the other.
 */
package unnamed;

import android.os.Bundle;

public class FragmentRouter {
    public static FragmentRoute newActionRoute(Bundle actionBuilder) {
        Bundle args = new Bundle();
        args.putInt("mode", 6);
        args.putBundle("actionBuilder", actionBuilder);
        return new FragmentRoute(TabletFilePickerFragment.class, args);
    }

    public static FragmentRoute newMiDriveRoute(long miDriveId) {
        Bundle args = new Bundle();
        // Uses the miDriveId key, unlike newDriveFileRoute just below, which stores under
        // ARG_MI_DRIVE_ID.
        args.putLong("miDriveId", miDriveId);
        return new FragmentRoute(MediaChatFragment.class, args);
    }

    public static FragmentRoute newDriveFileRoute(long driveId) {
        Bundle args = new Bundle();
        args.putLong("ARG_MI_DRIVE_ID", driveId);
        return new FragmentRoute(MiDriveSettingsFragment.class, args);
    }

    public static FragmentRoute newActionWithState(Bundle actionBuilder, Bundle initialState) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBuilder);
        args.putBundle("initialState", initialState);
        // Flags the picked state to be returned, alongside the initial state bundle.
        args.putBoolean("returnState", true);
        // Nested under the root placeholder route, not the base route.
        return newRootRoute().withParent(new FragmentRoute(MidriveAutoAddFragment.class, args));
    }

    public static FragmentRoute newDriveRouteWithBase(long miDriveId) {
        Bundle args = new Bundle();
        args.putLong("ARG_MI_DRIVE_ID", miDriveId);
        // The settings screen is wrapped by withParent with the base route.
        return newBaseRoute().withParent(new FragmentRoute(DriveSettingsFragment.class, args));
    }

    public static FragmentRoute newDriveDetailRoute(long miDriveId) {
        Bundle args = new Bundle();
        args.putLong("miDriveId", miDriveId);
        return newBaseRoute().withParent(new FragmentRoute(MembersFragment.class, args));
    }

    /**
     * Carries no arguments and serves as the outer route for newDriveRouteWithBase and
     * newDriveDetailRoute.
     */
    public static FragmentRoute newBaseRoute() {
        return new FragmentRoute(EmptyFragment.class);
    }

    public static FragmentRoute newCoverRoute() {
        return new FragmentRoute(PagesFragment.class);
    }

    public static FragmentRoute newDriveEditRoute(long miDriveId) {
        Bundle args = new Bundle();
        args.putLong("ARG_MI_DRIVE_ID", miDriveId);
        return newRootRoute().withParent(new FragmentRoute(MiDriveMembersFragment.class, args));
    }

    /**
     * Carries no arguments and serves as the outer route for newActionWithState and
     * newDriveEditRoute.
     */
    public static FragmentRoute newRootRoute() {
        return new FragmentRoute(RoutingPlaceholderFragment.class);
    }
}
