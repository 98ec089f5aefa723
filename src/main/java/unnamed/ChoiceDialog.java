package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Lets the user pick one of several values by its label. The pick goes, with the request code, to
 * the parent fragment or else the activity, whichever is a Listener, and the dialog closes.
 */
public abstract class ChoiceDialog extends AppDialogFragment {

    public interface Listener {
        void onChoiceSelected(int index, Object value, int requestCode);
    }

    public int requestCode;
    public String title;
    public String[] labels;
    public Serializable[] values;
    public Serializable selectedValue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // -1 checks no row when the selected value is not among the values.
        int checked = values != null ? Arrays.asList(values).indexOf(selectedValue) : -1;
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> onChoiceClicked(which))
                .create();
    }

    public final void onChoiceClicked(int index) {
        if (!isActive()) {
            return;
        }
        Listener listener = getParentFragment() instanceof Listener ? (Listener) getParentFragment()
                : getActivity() instanceof Listener ? (Listener) getActivity() : null;
        if (listener != null) {
            listener.onChoiceSelected(index, values[index], requestCode);
        }
        dismiss();
    }
}
