/*
 * Lets the user edit a collection's name and submit it. show stores the collection id and the
 * initial name in the arguments. The save button, the keyboard's Done action and the Enter key all
 * lead to saveName. saveName trims the text and, if it is not empty, sends the rename through
 * ChatNavigator and dismisses. The toolbar's cross button closes the dialog without saving.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.actionbar.ActionBar;

public final class RenameCollectionDialog extends BlurDialogFragment
{
    public EditText nameInput;

    public static void show(final FragmentManager fm, final long collectionId, final String collectionName)
    {
        final Bundle args = new Bundle();
        args.putLong("collectionId", collectionId);
        args.putString("initialName", collectionName);

        RenameCollectionDialog dialog = new RenameCollectionDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.rename_collection_dialog, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        setupToolbar(view);
        
        nameInput = (EditText) AppViewUtils.findChildView(view, R.id.rename_collection_input);

        final View saveButton = AppViewUtils.findChildView(view, R.id.rename_collection_button);

        nameInput.addTextChangedListener(new ButtonEnablingTextWatcher(saveButton, nameInput));
        nameInput.setOnEditorActionListener(this::onEditorAction);

        saveButton.setOnClickListener(this::onDoneClicked);

        // The initial name is filled in only on first creation, so a restored state is not
        // overwritten by the original name.
        if (savedInstanceState == null)
        {
            nameInput.setText(getStringArgument("initialName"));
            // Places the cursor at the end of the prefilled text.
            nameInput.setSelection(nameInput.length());
        }
    }
    
    public final void setupToolbar(@NonNull final View view)
    {
        final ActionBar actionBar = (ActionBar) AppViewUtils.findChildView(view, R.id.action_bar);
        actionBar.showDefaultState();
        actionBar.setTitle(R.string.rename_collection_phone_title);
        actionBar.setNavigationIcon(R.drawable.i_24_nav_cross);
        actionBar.setNavigationBtnClickListener(this::onCancelClicked);
        // reset is called after all the other toolbar settings.
        actionBar.reset();
    }

    private void onCancelClicked(final View view)
    {
        runAction(this::dismiss);
    }

    private void onDoneClicked(final View view)
    {
        saveName();
    }

    private boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
    {
        // The Done action or the Enter key counts as handled. Enter sends both a DOWN and an UP
        // event, and only DOWN, or the null event from the Done action, saves, so one press saves
        // once.
        final boolean handled = (actionId == EditorInfo.IME_ACTION_DONE) ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);

        if (handled && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
        {
            saveName();
        }

        return handled;
    }

    public final void saveName()
    {
        // Does nothing when the dialog is not active.
        if (!isActive())
            return;

        // Falls back to Long.MIN_VALUE if the argument is missing.
        final long collectionId = getLongArgument("collectionId", Long.MIN_VALUE);
        final String newName = nameInput.getText().toString().trim();

        // A name that is blank after trimming, such as "   ", is ignored and the dialog stays
        // open.
        if (newName.length() > 0)
        {
            ChatNavigator.renameCollection(getContext(), collectionId, newName);
            dismiss();
        }
    }
}
