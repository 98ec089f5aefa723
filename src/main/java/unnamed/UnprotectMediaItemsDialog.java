/*
 * Confirms unprotecting either a given set of media items or every item. Which one depends on the
 * arguments written by showForItems or showForAll. On confirm it sends result 26 and starts
 * ActionService with the matching action; for a set of items it also shows
 * UnprotectMediaItemsFragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;

public final class UnprotectMediaItemsDialog extends BaseDialogFragment
{
    public static void showForItems(FragmentManager fragmentManager, UnprotectMediaItemsParams params)
    {
        Bundle args = new Bundle();
        args.putParcelable("params", params);

        UnprotectMediaItemsDialog dialog = new UnprotectMediaItemsDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, null);
    }

    /**
     * No params are stored here. The unprotectAll branches in initContent and
     * startUnprotectService never dereference params.
     */
    public static void showForAll(FragmentManager fragmentManager)
    {
        Bundle args = new Bundle();
        args.putBoolean("unprotectAll", true);

        UnprotectMediaItemsDialog dialog = new UnprotectMediaItemsDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, null);
    }

    @Override
    public void onMiddleButtonClicked()
    {

    }

    @Override
    public void onNegativeButtonClicked()
    {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked()
    {
        // When not active, the click does nothing and the dialog stays open.
        if (!isActive()) return;

        // The result is sent before the service starts and before the dialog is dismissed.
        sendResult(26);

        UnprotectMediaItemsParams params = (UnprotectMediaItemsParams) getParcelableArgument("params");
        startUnprotectService(params);

        dismiss();
    }

    @Override
    public void initContent()
    {
        UnprotectMediaItemsParams params = (UnprotectMediaItemsParams) getParcelableArgument("params");

        imageView.setImageResource(R.drawable.i_48_protect_none_green);
        if (getBooleanArgument("unprotectAll", false)) {
            titleView.setTextResource(R.string.unprotect_all_dialog_title);
            descriptionView.setTextResource(R.string.unprotect_all_dialog_description);
        } else {
            titleView.setTextResource(R.string.unprotect_dialog_title);
            // Only the items path reads the id count. One id picks the singular body; any other
            // count, zero included, picks the plural one.
            int items = params.getMediaIds().length;
            descriptionView.setTextResource(items == 1 ? R.string.unprotect_dialog_body_one : R.string.unprotect_dialog_body_many);
        }

        positiveButtonTitle.setTextResource(R.string.unprotect_dialog_button);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
        negativeButton.setTextResource(R.string.unprotect_dialog_cancel);
    }

    @Override
    public void initActions()
    {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    public final void startUnprotectService(UnprotectMediaItemsParams params)
    {
        Context context = getContext();
        // Decided by the same unprotectAll flag as initContent, so the started action always
        // matches the text shown.
        if (getBooleanArgument("unprotectAll", false)) {
            context.startService(new Intent(context, ActionService.class).setAction("ACTION_UNPROTECT_ALL"));
        } else {
            context.startService(new Intent(context, ActionService.class).setAction("ACTION_UNLOCK_MEDIA_ITEMS").putExtra("EXTRA_PARAMS", params));
            // Shown in the same fragment manager as this dialog, right after the unlock action
            // starts.
            UnprotectMediaItemsFragment.show(getFragmentManager(), params);
        }
    }
}
