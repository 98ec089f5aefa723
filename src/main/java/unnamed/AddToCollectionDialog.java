package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brirotix.midrive.list.AddToMiDrivePhoneActivity;
import com.brirotix.picker.FilePickerActivity;
import com.brirotix.picker.tablet.TabletPickerActivity;
import com.brirotix.sync.ActionService;

/**
 * Arguments of adding media items to MiDrives, kept in a Bundle that travels to the dialogs that
 * confirm it and then to ActionService, which runs it as a MiDriveSyncTask2.
 */
public final class AddToCollectionDialog extends ScreenArgsBuilder<AddToCollectionDialog> {

    public AddToCollectionDialog() {
        super(null);
    }

    public AddToCollectionDialog(Bundle bundle) {
        super(bundle);
    }

    public AddToCollectionDialog setDriveId(long driveId) {
        args.putLongArray("miDriveIds", new long[]{driveId});
        return this;
    }

    public AddToCollectionDialog setMiDriveIds(long... driveIds) {
        args.putLongArray("miDriveIds", driveIds);
        return this;
    }

    public long[] getMiDriveIds() {
        long[] driveIds = args.getLongArray("miDriveIds");
        return driveIds != null ? driveIds : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    /**
     * Items that are only in the cloud; they are added when the user confirms keeping them.
     */
    public AddToCollectionDialog setKeepMediaItemIds(long... mediaItemIds) {
        args.putLongArray("keepMediaItemIds", mediaItemIds);
        return this;
    }

    public long[] getKeepIds() {
        long[] mediaItemIds = args.getLongArray("keepMediaItemIds");
        return mediaItemIds != null ? mediaItemIds : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    public AddToCollectionDialog setKeepConfirmed(boolean flag) {
        args.putBoolean("keepConfirmed", flag);
        return this;
    }

    public boolean shouldKeep() {
        return args.getBoolean("keepConfirmed", false);
    }

    /**
     * Tests for the key, not its value: once setKeepConfirmed was called, even with false, no
     * confirmation is asked. An empty keep list never needs confirmation.
     */
    public boolean needsConfirmation() {
        return !args.containsKey("keepConfirmed") && getKeepIds().length != 0;
    }

    /**
     * A builder without drive ids adds to a MiDrive that is still to be created.
     */
    public boolean isNewCollection() {
        return !args.containsKey("miDriveIds");
    }

    public AddToCollectionDialog setPhotoPath(String photoPath) {
        args.putString("photoPath", photoPath);
        return this;
    }

    public String getFilePath() {
        return args.getString("photoPath");
    }

    /**
     * A silent add, such as the one a drive created from a suggestion makes, sends no
     * notification.
     */
    public AddToCollectionDialog setSilent(boolean silent) {
        args.putBoolean("silent", silent);
        return this;
    }

    public boolean isSilent() {
        return args.getBoolean("silent", false);
    }

    /**
     * Lets the user pick the drives to add to: a dialog on tablets, a screen of its own on phones.
     */
    public void show(Context context, FragmentManager fragmentManager) {
        if (Utilities.isTablet(context)) {
            MiDriveListDialog.showDialog(fragmentManager, args);
        } else {
            AddToMiDrivePhoneActivity.launch((Activity) context, args);
        }
    }

    /**
     * Lets the user pick the media to add to the drive: the tablet picker, titled actionTitle, or
     * the phone's picker, both in mode 5, which adds the picked items through this builder (mode 3
     * adds to a collection, 8 to a tag). The flag is not read.
     */
    public void show(BaseRouteFragment fragment, boolean unused, String actionTitle) {
        if (Utilities.isTablet(fragment.getContext())) {
            TabletPickerActivity.startTargetPicker(fragment, args, actionTitle);
        } else {
            FilePickerActivity.startPicker(fragment, args, 5);
        }
    }

    public void start(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_ADD_TO_MI_DRIVE");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }

    @Override public AddToCollectionDialog self() {
        return this;
    }
}
