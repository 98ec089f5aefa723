/*
 * Loads the drive's state through DriveSettingsLoader, for the drive id taken from the arguments,
 * and keeps it in driveState. The getters read null or false until onDataLoaded has run.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseDriveSettingsFragment extends BaseRouteFragment implements DriveSettingsLoader.LoaderHost {

    public EntryDetails driveState;

    public final boolean isDriveReady() {
        // Only true once the state has loaded and its totalCount is 0.
        return driveState != null && driveState.totalCount == 0;
    }

    public final EntryDetails getDriveState() {
        return driveState;
    }

    public final String getDriveTitle() {
        return driveState != null && driveState.account != null ? driveState.account.getName() : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DriveSettingsLoader.initLoader(this);
    }

    @Override
    public final long getDriveId() {
        // Returns Long.MIN_VALUE when no drive id was passed.
        return getLongArgument("ARG_MI_DRIVE_ID", Long.MIN_VALUE);
    }

    @Override
    public void onDataLoaded(EntryDetails entryDetails) {
        this.driveState = entryDetails;
    }
}
