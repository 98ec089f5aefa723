package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.util.text.Text;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for the name of a new MiDrive and sends the create request. The new drive's id comes back on
 * SharedValueBus under the request id, which the screen that opened the dialog keeps (see
 * CreateMiDriveTask). A user's first MiDrive gets a line that tells what a MiDrive is for.
 */
public final class CreateItemDialog extends BlurDialogFragment {

    public EditText input;

    // Handles both the IME "done" action and the hardware enter key, creating on key-down only.
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = actionId == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66);
        if (handled && (keyEvent == null || keyEvent.getAction() == 0)) {
            createDrive();
        }
        return handled;
    }

    private void onNavigationClick(View view) {
        runAction(this::dismiss);
    }

    private void onCreateButtonClick(View view) {
        createDrive();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_collection_dialog, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupActionBar(v);

        input = AppViewUtils.findChildView(v, R.id.create_collection_input);
        View button = AppViewUtils.findChildView(v, R.id.create_collection_button);

        input.addTextChangedListener(new ButtonEnablingTextWatcher(button, input));
        input.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
        button.setOnClickListener(view -> onCreateButtonClick(view));
    }

    /**
     * Does nothing when the dialog is inactive. A blank name leaves the dialog open and sends
     * nothing.
     */
    public final void createDrive() {
        if (!isActive()) return;

        String name = input.getText().toString().trim();
        if (name.length() > 0) {
            ChatNavigator.navigateWith(getContext(), getStringArgument("requestId"),
                    new ActionArguments().setMiDriveName(name));
            dismiss();
        }
    }

    public final void setupActionBar(View v) {
        ActionBar action = AppViewUtils.findChildView(v, R.id.action_bar);
        action.showDefaultState();
        action.setTitle(R.string.midrive_create_new_text);
        if (getBooleanArgument("firstDrive", false)) {
            action.setSubTitle(Text.ofResource(R.string.empty_description_drives));
        }
        action.setNavigationIcon(R.drawable.i_24_nav_cross);
        action.setNavigationBtnClickListener(view -> onNavigationClick(view));
        action.reset();
    }

    /**
     * The request id travels in the arguments so it survives recreation.
     */
    public static void show(FragmentManager fragmentManager, String requestId, boolean firstDrive) {
        Bundle args = new Bundle();
        args.putString("requestId", requestId);
        args.putBoolean("firstDrive", firstDrive);

        CreateItemDialog dialog = new CreateItemDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, null);
    }
}
