/*
 * Builds the file picker's routes: each method puts its arguments in a new Bundle and pairs it
 * with one fragment class in a FragmentRoute. Nothing is checked or shared between calls, and
 * every call returns a fresh route.
 */
package unnamed;

import android.os.Bundle;

public class PickerRoutes {

    public static FragmentRoute newCollectionFragment(long driveId, int mode, int typeFilter) {
        Bundle args = new Bundle();
        // The driveId parameter is stored under the key "miCollectionId".
        args.putLong("miCollectionId", driveId);
        args.putInt("mode", mode);
        args.putInt("typeFilter", typeFilter);
        return new FragmentRoute(SelectionSheetFragment.class, args);
    }

    public static FragmentRoute newLocalFolderFragment(long localFolderId, int mode, int type) {
        Bundle args = new Bundle();
        args.putLong("localFolderId", localFolderId);
        args.putInt("mode", mode);
        // This route stores the type under "type", not "typeFilter".
        args.putInt("type", type);
        return new FragmentRoute(PickLocalFolderFragment.class, args);
    }

    public static FragmentRoute newDriveFragment(long driveId, int mode, int typeFilter, boolean skipNonOwnedCollections) {
        Bundle args = new Bundle();
        args.putLong("miDriveId", driveId);
        args.putInt("typeFilter", typeFilter);
        args.putInt("mode", mode);
        // The flag is stored under "skipNonOwnedFiles".
        args.putBoolean("skipNonOwnedFiles", skipNonOwnedCollections);
        return new FragmentRoute(PickFromMiDriveFragment.class, args);
    }

    public static FragmentRoute newModeFragment(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return new FragmentRoute(ModeFragment.class, args);
    }

    public static FragmentRoute newTypeFilterFragment(int mode, int typeFilter) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        // This route uses the key "type_filter".
        args.putInt("type_filter", typeFilter);
        return new FragmentRoute(FilePickerListFragment.class, args);
    }

    public static FragmentRoute newSimpleModeFragment(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return new FragmentRoute(VideoPickerFragment.class, args);
    }
}
