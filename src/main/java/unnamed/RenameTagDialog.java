/*
 * Shows a dialog that edits a tag's name, seeded from the initialName argument, and submits the
 * trimmed text through TagRenameActionBuilder. Submission is guarded by operationId: once that is
 * set, further confirm clicks or enter presses are ignored, and the id is carried across
 * recreation in the saved state. When an entry keyed by that id shows up on the bus, the dialog
 * may open TagRenameConfirmDialog. It then dismisses itself and asks a DiscoverFragment parent to
 * handle back.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.actionbar.ActionBar;

import java.util.UUID;

/**
 * Rename-tag dialog. The rename runs asynchronously, and its result is matched on SharedValueBus by a
 * random operation id.
 */
public final class RenameTagDialog extends BlurDialogFragment {

    public EditText nameInput;

    /**
     * Null until a rename is submitted. A non-null value both blocks resubmission and selects
     * which bus entry belongs to this dialog.
     */
    public String operationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rename_tag_dialog, parent, false);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        setupActionBar(rootView);
        setupCancelButton(rootView);

        nameInput = (EditText) AppViewUtils.findChildView(rootView, R.id.rename_tag_input);

        final View confirmButton = AppViewUtils.findChildView(rootView, R.id.rename_tag_button);
        nameInput.addTextChangedListener(new ButtonEnablingTextWatcher(confirmButton, nameInput));
        nameInput.setOnEditorActionListener(this::onEditorAction);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Done only on first creation, so recreation does not overwrite the text with the argument
        // again. The cursor is placed at the end of the seeded name.
        if (savedInstanceState == null) {
            nameInput.setText(getStringArgument("initialName"));
            nameInput.setSelection(nameInput.length());
        }
    }

    public final void setupActionBar(final View rootView) {
        final ActionBar actionBar = (ActionBar) AppViewUtils.findChildView(rootView, R.id.action_bar);
        // The action bar and the cancel button are each optional in the inflated layout; a missing
        // view just skips its setup.
        if (actionBar == null) return;

        actionBar.showDefaultState();
        actionBar.setTitle(R.string.rename_tag_phone_title);
        actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
        actionBar.setNavigationBtnClickListener(this::onNavigationClick);
        actionBar.reset();
    }

    public final void setupCancelButton(View rootView) {
        final View cancelButton = AppViewUtils.findChildView(rootView, R.id.rename_tag_cancel);
        if (cancelButton == null) return;

        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedValueBus.getInstance().bindTo(this, this::onRenameResult);

        // Restoring the pending id lets a result that arrives after recreation still be matched,
        // and keeps a second submit blocked.
        if (savedInstanceState != null) {
            operationId = savedInstanceState.getString("operationId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (operationId != null) outState.putString("operationId", operationId);
    }

    public final void onRenameResult(SharedValueBus bus) {
        // Ignores bus updates made before any submit, as well as updates for other dialogs'
        // operations.
        if (operationId == null || !bus.contains(operationId)) {
            return;
        }

        final TagOperationResult result = (TagOperationResult) bus.get(operationId);

        // The confirm dialog gets the tag id and name from the result, not from the input field.
        if (result.needsConfirmation()) {
            TagRenameConfirmDialog.showTagRenameDialog(getFragmentManager(),
                    new TagRenameActionBuilder()
                    .setTagId(result.getTagId())
                    .setName(result.getName())
                    .setFromScreen(getScreenType())
                    .getBundle());
        }

        dismiss();

        if (getParentFragment() instanceof DiscoverFragment) {
            ((DiscoverFragment) getParentFragment()).handleBackPressed();
        }
    }

    private void onCancelClick(View view) {
        runAction(this::dismiss);
    }

    private void onNavigationClick(View view) {
        runAction(this::dismiss);
    }

    private void onConfirmClick(View view) {
        submitRename();
    }

    private boolean onEditorAction(
            TextView v,
            int actionId,
            KeyEvent event) {

        // An enter key event counts as handled for both down and up, but only the down event, or
        // an IME action with no event, submits. One press therefore submits once.
        boolean handled = actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        if (handled && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            submitRename();
        }

        return handled;
    }

    public final void submitRename() {
        // Returns early when isActive is false or a rename is already pending.
        if (!isActive() || operationId != null) return;

        // Long.MIN_VALUE is only the fallback when no tagId argument is present; show always puts
        // one.
        final long tagId = getLongArgument("tagId", Long.MIN_VALUE);
        final String newName = nameInput.getText().toString().trim();

        // Whitespace-only input sends nothing and leaves operationId null, so the user can edit
        // and try again.
        if (newName.length() > 0) {
            operationId = UUID.randomUUID().toString();

            new TagRenameActionBuilder()
                    .setOperationId(operationId)
                    .setTagId(tagId)
                    .setName(newName)
                    .setFromScreen(getScreenType())
                    .start(getContext());
        }
    }

    public final PageTarget getScreenType() {
        Bundle args = getArguments();
        // Returns null when there are no arguments. show puts no screenType entry, so in that case
        // what fromBundle returns is up to PageTarget.
        return args != null ? PageTarget.fromBundle(args, "screenType") : null;
    }

    /**
     * Creates the dialog with tagId and initialName arguments and shows it with a null fragment
     * tag.
     */
    public static void show(FragmentManager fm, long tagId, String initialName) {
        Bundle argsBundle = new Bundle();
        argsBundle.putLong("tagId", tagId);
        argsBundle.putString("initialName", initialName);

        RenameTagDialog dialog = new RenameTagDialog();
        dialog.setArguments(argsBundle);
        dialog.show(fm, null);
    }
}
