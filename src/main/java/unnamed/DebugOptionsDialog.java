/*
 * Shows the DebugOptions switches as a checklist whose ticks come from its preferences. Each tap
 * saves that switch at once and calls notifyChanged, so OK only closes the dialog and there is
 * nothing to cancel.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * The debug options of a beta build: the DebugOptions switches, each stored under the name its
 * option reads. The licence options are not among them.
 */
public class DebugOptionsDialog extends DialogFragment {

    /**
     * Order sets the rows, and a tapped row's position indexes back into this array to find its
     * stored name, so entries must stay unique and in step with checked.
     */
    public static final String[] SWITCHES = {"swapPhoneAndTabletUi", "reduceBackoffInterval", "debugDrawing",
            "debugSuggestions", "debugUpdateAppDialog", "enableDebugWhatsNew", "frameSkipCounterEnabled",
            "useDebugLocale", "useCustomBatteryCharge"};

    public static void show(FragmentManager manager) {
        new DebugOptionsDialog().show(manager, "debug_options");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DebugOptions options = new DebugOptions(getActivity());
        boolean[] checked = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            // A switch never stored reads as off.
            checked[i] = options.prefs.getBoolean(SWITCHES[i], false);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Debug options")
                .setMultiChoiceItems(SWITCHES, checked, (dialog, which, isChecked) -> {
                    // Saved on every tap; apply writes in the background.
                    options.prefs.edit().putBoolean(SWITCHES[which], isChecked).apply();
                    options.notifyChanged();
                })
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
