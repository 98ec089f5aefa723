/*
 * Parcelable value holding a type code and up to two FragmentRoute values, a primary and a
 * secondary. The factories pair code 3 with no routes, 1 with only the primary, 2 with only the
 * secondary, and 4 with both. The object is written as the int code followed by the two routes as
 * bundles, with null for a missing route, and the Parcel constructor reads them back in that same
 * order.
 */
package com.brirotix.app;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.FragmentRoute;
import unnamed.FunctionalParcelCreator;

public final class NavigationTransition implements Parcelable {

    public static final Parcelable.Creator<NavigationTransition> CREATOR = new FunctionalParcelCreator<>(
            parcel -> new NavigationTransition(parcel),
            size -> new NavigationTransition[(int) size]);

    public final int type;

    public static NavigationTransition ofNone() {
        return new NavigationTransition(3, null, null);
    }

    public static NavigationTransition ofPrimary(FragmentRoute fragmentRoute) {
        return new NavigationTransition(1, fragmentRoute, null);
    }

    public static NavigationTransition ofBoth(FragmentRoute p, FragmentRoute s) {
        return new NavigationTransition(4, p, s);
    }

    public static NavigationTransition ofSecondary(FragmentRoute fragmentRoute) {
        return new NavigationTransition(2, null, fragmentRoute);
    }

    public NavigationTransition(int type, FragmentRoute primary, FragmentRoute secondary) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    public int getType() {
        return type;
    }

    public final FragmentRoute primary;
    public final FragmentRoute secondary;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // Bundles are written primary first, then secondary; changing this order breaks reading in
        // the Parcel constructor.
        dest.writeBundle(primary != null ? primary.toBundle(true) : null);
        dest.writeBundle(secondary != null ? secondary.toBundle(true) : null);
    }

    public NavigationTransition(Parcel src) {
        this.type = src.readInt();
        // Both bundles are read with this class's loader, in the same order writeToParcel wrote
        // them.
        this.primary = FragmentRoute.fromBundle(src.readBundle(NavigationTransition.class.getClassLoader()));
        this.secondary = FragmentRoute.fromBundle(src.readBundle(NavigationTransition.class.getClassLoader()));
    }
}
