/*
 * Dialog that asks for a collection name and passes it, with the caller's request id, to
 * ChatNavigator.createCollection, then closes. showDialog stores the id as the "requestId"
 * argument. onViewCreated wires the text field's done or enter action and the create button to
 * createCollection, and the action bar's cross to dismissal. createCollection reads the argument
 * back, so the id is only present when the dialog was opened through showDialog.
 */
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
import androidx.fragment.app.FragmentManager;

public final class CreateCollectionDialog extends BlurDialogFragment {

    public EditText input;

    // Handles both the IME "done" action and the hardware enter key.
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // actionId 6 is EditorInfo.IME_ACTION_DONE and key code 66 is KeyEvent.KEYCODE_ENTER;
        // either one counts as handled.
        boolean handled = actionId == 6 || (keyEvent != null && keyEvent.getKeyCode() == 66);
        // Action 0 is KeyEvent.ACTION_DOWN, so a hardware enter creates once, on the down event;
        // the matching up event is still reported as handled but does nothing. An editor action
        // that arrives with a null event creates directly.
        if (handled && (keyEvent == null || keyEvent.getAction() == 0)) {
            createCollection();
        }
        return handled;
    }

    private void onNavigationClick(View view) {
        // The dismissal goes through runAction rather than calling dismiss directly.
        runAction(this::dismiss);
    }

    private void onCreateButtonClick(View view) {
        createCollection();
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

        // The cursor is moved to the end of any preset text only on first creation; a restored
        // view keeps the selection it comes back with.
        if (savedInstanceState == null) {
            input.setSelection(input.length());
        }
    }

    public final void createCollection() {
        // Does nothing when isActive() returns false.
        if (!isActive()) return;

        String requestId = getStringArgument("requestId");
        String name = input.getText().toString().trim();
        // The name is trimmed first, so a blank or whitespace-only name sends nothing and leaves
        // the dialog open; for example "  Trip " is sent as "Trip".
        if (name.length() > 0) {
            ChatNavigator.createCollection(getContext(), requestId, name);
            dismiss();
        }
    }

    public final void setupActionBar(View v) {
        ActionBar action = AppViewUtils.findChildView(v, R.id.action_bar);
        action.showDefaultState();
        action.setTitle(R.string.create_collection_phone_title);
        action.setNavigationIcon(R.drawable.i_24_nav_cross);
        action.setNavigationBtnClickListener(view -> onNavigationClick(view));
        action.reset();
    }

    /**
     * The request id is the key the caller uses to match the result of this create request.
     */
    public static void showDialog(FragmentManager fragmentManager, String requestId) {
        Bundle args = new Bundle();
        args.putString("requestId", requestId);

        CreateCollectionDialog dialog = new CreateCollectionDialog();
        dialog.setArguments(args);
        // Shown with a null tag, so each call adds a new dialog instance rather than finding an
        // earlier one.
        dialog.show(fragmentManager, null);
    }
}
