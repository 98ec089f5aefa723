package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Picks how a drive's sections are arranged: yourself, by date taken or by date added (the
 * options of RearrangeSectionsAdapter). The dialog opens next to its anchor when it has one.
 * Picking another arrangement asks the drive screen that shows the dialog to apply it.
 */
public class ArrangeDialog extends AppDialogFragment {
    private static final String ARG_MODE = "mode";

    public View anchor;

    public static ArrangeDialog newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        ArrangeDialog dialog = new ArrangeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The arrangement shown as chosen: one of the option ids 0, 4 and 2.
     */
    public int getMode() {
        return requireArguments().getInt(ARG_MODE, 0);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
        if (getDialog() != null) {
            placeNextToAnchor(getDialog());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RearrangeSectionsAdapter.SectionOption[] options = RearrangeSectionsAdapter.SECTION_OPTIONS;
        CharSequence[] titles = new CharSequence[options.length];
        for (int i = 0; i < options.length; i++) {
            titles[i] = options[i].title.resolve(getActivity());
        }
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(titles, RearrangeSectionsAdapter.indexOfId(getMode()), (d, which) -> onOptionPicked(options[which].id))
                .create();
        placeNextToAnchor(dialog);
        return dialog;
    }

    public final void onOptionPicked(int mode) {
        if (!isActive()) {
            return;
        }
        boolean changed = mode != getMode();
        requireArguments().putInt(ARG_MODE, mode);
        if (changed && getParentFragment() instanceof DriveItemsFragment) {
            ((DriveItemsFragment) getParentFragment()).openArrangeDialog(mode);
        }
        dismiss();
    }

    /**
     * Puts the dialog's top left corner at the anchor's bottom left, in screen coordinates.
     */
    public final void placeNextToAnchor(Dialog dialog) {
        Window window = dialog.getWindow();
        if (anchor == null || window == null) {
            return;
        }
        Rect bounds = AppViewUtils.getScreenBounds(anchor);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = bounds.left;
        params.y = bounds.bottom;
        window.setAttributes(params);
    }
}
