/*
 * A confirmation dialog built on BaseDialogFragment. show() puts the ProtectMediaItemsParams into
 * the fragment arguments under "params". initContent reads them back to choose the texts, and
 * onPositiveButtonClicked reads them again to start the lock action. initActions reveals only the
 * positive and negative buttons, and each of those buttons ends by dismissing the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;

/**
 * Asks before items are moved into the protected collection; on yes ActionService protects them,
 * and ProtectResultFragment acts on the outcome.
 */
public final class ProtectItemsDialog extends BaseDialogFragment
{
    public static void show(FragmentManager fragmentManager, ProtectMediaItemsParams params)
    {
        // The params go into the arguments bundle rather than a field, so they are still there
        // when Android recreates the fragment.
        Bundle args = new Bundle();
        args.putParcelable("params", params);

        ProtectItemsDialog dialog = new ProtectItemsDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, (String) null);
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
        // When the dialog is not active, this returns at once, without starting the service and
        // without dismissing.
        if (!isActive()) return;

        ProtectMediaItemsParams params = (ProtectMediaItemsParams) getParcelableArgument("params");
        Context context = getContext();
        // The same params go to the service under "EXTRA_PARAMS". The result screen is shown
        // straight after the service is started, without waiting for it to finish.
        context.startService(new Intent(context, ActionService.class).setAction("ACTION_LOCK_MEDIA_ITEMS").putExtra("EXTRA_PARAMS", params));
        ProtectResultFragment.showProtectResult(getFragmentManager(), params);

        dismiss();
    }

    @Override
    public void initContent()
    {
        ProtectMediaItemsParams params = (ProtectMediaItemsParams) getParcelableArgument("params");

        imageView.setImageResource(R.drawable.i_48_protect_lock_green);
        titleView.setTextResource(R.string.protect_dialog_title);
        // Exactly one media id picks the singular body text; zero ids or several ids pick the
        // plural one.
        descriptionView.setTextResource(params.getMediaIds().length == 1 ? R.string.protect_dialog_body_one : R.string.protect_dialog_body_many);
        positiveButtonTitle.setTextResource(R.string.protect_dialog_button);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
        negativeButton.setTextResource(R.string.protect_dialog_cancel);
    }

    @Override
    public void initActions()
    {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
