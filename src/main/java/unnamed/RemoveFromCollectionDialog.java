/*
 * Asks the user to confirm removing media items from a named collection, then runs the stored
 * collection action. show packs the action builder's bundle and the collection name into the
 * arguments. onCreateDialog counts the item ids to word the message, and the positive button
 * starts the action and dismisses with a result.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public final class RemoveFromCollectionDialog extends AppDialogFragment {

    private void onRemoveClicked(DialogInterface dialog, int which) {
        removeFromCollection();
    }

    public static void show(FragmentManager manager, Bundle actionBuilderArgs, String collectionName) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBuilderArgs);
        args.putString("miCollectionName", collectionName);

        RemoveFromCollectionDialog dialog = new RemoveFromCollectionDialog();
        dialog.setArguments(args);
        dialog.show(manager, null);
    }

    public final void removeFromCollection() {
        // When isActive() is false the method returns before starting the action or dismissing.
        if (!isActive()) {
            return;
        }

        CollectionActionBuilder actionBuilder = new CollectionActionBuilder(getBundleArgument("actionBuilder"));
        actionBuilder.start(getContext());
        // Dismissal follows start, so the result is delivered after the action was launched.
        dismissWithResult(21);
    }

    public final String buildMessage(int size) {
        String collectionName = getStringArgument("miCollectionName");
        int messageId;
        // Exactly one item uses the singular message; any other count, 0 included, uses the plural
        // one.
        if (size == 1) {
            messageId = R.string.confirm_remove_one_item_from;
        } else {
            messageId = R.string.confirm_remove_many_items_from;
        }
        return getString(messageId, collectionName);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CollectionActionBuilder actionBuilder = new CollectionActionBuilder(getBundleArgument("actionBuilder"));
        long[] ids = new RemoveFromCollectionArgs(actionBuilder.arguments).getItemIds();
        int count = ids.length;

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.edit_mode_mi_collection_confirm_remove_title)
                .setMessage(buildMessage(count))
                .setPositiveButton(R.string.remove_from_collection_dialog_button,
                        (dialog, which) -> onRemoveClicked(dialog, which))
                .setNegativeButton(R.string.remove_from_collection_dialog_cancel, null)
                .create();
    }
}
