package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.EditText;

/**
 * The comment input on tablets: a large field with its send button in a dialog over the comments
 * panel. While it shows, the panel types into its field and the inline input collapses; it sends
 * through the panel.
 */
public final class LargeInputDialogFragment extends DialogFragment {

    public EditText inputField;

    /**
     * Shows the dialog for the comments panel, once: a restored panel keeps the dialog it had.
     */
    public static void show(MiDriveCommentsFragment target) {
        if (FragmentHelper.findByClass(target.getChildFragmentManager(), LargeInputDialogFragment.class) == null) {
            new LargeInputDialogFragment().show(target.getChildFragmentManager(), null);
        }
    }

    public MiDriveCommentsFragment getTarget() {
        return (MiDriveCommentsFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setId(R.id.large_input_layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        inputField = new EditText(inflater.getContext());
        inputField.setId(R.id.large_input_field);
        inputField.setMinLines(5);
        Button sendButton = new Button(inflater.getContext());
        sendButton.setId(R.id.large_input_send);
        sendButton.setText(getTarget().sendButton.getText());
        sendButton.setOnClickListener(view -> getTarget().sendComment());
        layout.addView(inputField);
        layout.addView(sendButton);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputField.addTextChangedListener(new InputWatcher(getTarget()));
        getTarget().setInputField(inputField);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The typed text goes back to the inline field, which shows again.
        if (getTarget().getView() != null) {
            getTarget().setInputField(null);
        }
    }
}
