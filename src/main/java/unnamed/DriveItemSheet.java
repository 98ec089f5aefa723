/*
 * Shows a one-field text dialog whose arguments carry a mode and an action Bundle. On OK, the
 * trimmed text goes to saveName. In rename mode, saveName sends the page builder to ActionService.
 * In add mode, it hands the add-page action to the hosting drive fragment and then subscribes it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

/**
 * Names a drive page. Mode 1 renames the page its DrivePageBuilder arguments name; mode 2 adds the page
 * its AddPageToDriveAction arguments describe, after the drive screen that shows the sheet has
 * placed the new page's items and left section mode. A blank name does nothing.
 */
public final class DriveItemSheet extends DialogFragment {

    /**
     * The mode and action travel in the fragment arguments, so onCreateDialog can read them back
     * when the dialog is recreated.
     */
    public static void show(FragmentManager fm, int mode, Bundle action) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putBundle("action", action);
        DriveItemSheet sheet = new DriveItemSheet();
        sheet.setArguments(args);
        sheet.show(fm, "DRIVE_ITEM_SHEET");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any mode other than 2 is treated as rename, including a missing mode, which
        // Bundle.getInt reads as 0.
        boolean add = requireArguments().getInt("mode") == 2;
        Bundle action = requireArguments().getBundle("action");
        EditText nameInput = new EditText(requireContext());
        // The stored title is prefilled only in rename mode and only when there is no saved state,
        // and add mode starts empty.
        if (!add && savedInstanceState == null) nameInput.setText(new DrivePageBuilder(action).getTitle());

        // Cancel has no listener, so it only dismisses; OK trims the text first, so
        // whitespace-only input reaches saveName as an empty string.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(nameInput)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> saveName(add, action, nameInput.getText().toString().trim()));
        if (add) builder.setTitle(R.string.mi_drive_items_add_section_mode);
        return builder.create();
    }

    public final void saveName(boolean add, Bundle action, String name) {
        // For example, "   " is trimmed to "" and returns here without starting any action.
        if (name.length() == 0) return;

        if (!add) {
            // DrivePageBuilder keeps the Bundle it is given, so the name is written into the
            // sheet's own action Bundle before it is sent.
            new DrivePageBuilder(action).setTitle(name).start(requireContext(), "ACTION_CHANGE_MI_DRIVE_PAGE_NAME");
            return;
        }

        AddPageToDriveAction addPage = new AddPageToDriveAction(action).setName(name);
        // The layout and section mode are updated only when the parent is a
        // BaseDriveItemsFragment; the page is subscribed either way.
        if (getParentFragment() instanceof BaseDriveItemsFragment) {
            BaseDriveItemsFragment host = (BaseDriveItemsFragment) getParentFragment();
            host.applyMoveLayout(addPage);
            host.setSectionMode(false);
        }
        addPage.subscribeAsync(requireContext());
    }
}
