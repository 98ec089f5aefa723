/*
 * Confirmation dialog for removing tags. show stores the action parameters as a nested bundle.
 * onCreateDialog rebuilds a TagActionBuilder from that bundle and picks a singular or plural
 * message by tag count. Confirming runs the action against the activity, then updates the parent
 * fragment. Cancel only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class RemoveTagsDialog extends AppDialogFragment {

    @SuppressWarnings("unused")
    private void onRemoveConfirmed(TagActionBuilder action, DialogInterface dialog, int which) {

        action.execute(getActivity());


        if (getParentFragment() instanceof SelectableFragment) {
            SelectableFragment selectableFragment = (SelectableFragment) getParentFragment();

            selectableFragment.setDraggable(false);
        } else if (getParentFragment() instanceof DiscoverFragment) {
            DiscoverFragment media = (DiscoverFragment) getParentFragment();

            media.handleBackPressed();
        }
    }

    public static void show(FragmentManager fm, Bundle actionParams) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionParams);

        RemoveTagsDialog dialog = new RemoveTagsDialog();
        dialog.setArguments(args);
        dialog.show(fm, (String) null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        final TagActionBuilder actionBuilder = new TagActionBuilder(getBundleArgument("actionBuilder"));
        int tagsCount = actionBuilder.getTags().length;

        // Exactly one tag picks the singular message. Zero or several pick the plural, so 3 tags
        // give the "many" text.
        String message = getResources().getString(
                tagsCount == 1 ? R.string.edit_mode_confirm_remove_tags_message_one : R.string.edit_mode_confirm_remove_tags_message_many
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.tag_confirm_remove);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.tag_edit_mode_remove, (dialog, which) -> onRemoveConfirmed(actionBuilder, dialog, which));
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.delete_tag_dialog_cancel, null);

        return builder.create();
    }
}
