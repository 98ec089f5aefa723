/*
 * Asks the user to confirm deleting a page on a drive screen and hands the confirmed action to the
 * parent BaseDriveItemsFragment. The action travels as a bundle in the arguments under
 * "actionBuilder". If the stored preference turns the dialog off, onCreate applies the delete at
 * once and dismisses without animation. Otherwise the positive button sets pendingDelete and
 * dismisses, and the delete runs in onCloseAnimationEnd once the close animation finishes. The
 * negative button only dismisses.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public class DeleteDialog extends BaseDialogFragment {

    public boolean pendingDelete;
    public DialogPreferences deleteHelper;

    public static void show(FragmentManager fm, Bundle actionBuilder) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBuilder);
        DeleteDialog dialog = new DeleteDialog();
        dialog.setArguments(args);
        // Arguments are set before show because Android keeps fragment arguments when the dialog
        // is recreated, so the action bundle survives.
        dialog.show(fm, (String) null);
    }

    @Override
    public void onCloseAnimationEnd() {
        super.onCloseAnimationEnd();
        // The close animation also ends after cancel, so the pendingDelete flag is what separates
        // a confirm from a cancel.
        if (!isActive()) {
            return;
        }
        if (!pendingDelete) {
            return;
        }
        applyDelete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deleteHelper = new DialogPreferences(getContext());
        // The setting is read on every creation; with it off the user never sees the dialog and
        // the delete runs immediately.
        if (!deleteHelper.isShowDeletePageDialog()) {
            setShowOpenCloseAnimation(false);
            applyDelete();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onMiddleButtonClicked() {
        // stub
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        if (!isActive()) {
            return;
        }
        // Saving false here is what makes later onCreate calls skip the dialog.
        if (checkBox.isChecked()) {
            deleteHelper.setShowDeletePageDialog(false);
        }
        pendingDelete = true;
        dismiss();
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_remove_red);
        titleView.setTextResource(R.string.mi_drive_delete_page_confirmation_title);
        Context context = getContext();
        titleView.setTextColor(ContextCompat.getColor(context, R.color.red));
        descriptionView.setTextResource(R.string.mi_drive_delete_page_confirmation_text);
        hintView.setTextResource(R.string.act_delete_media_items_dialog_hint_text);
        hintView.setTextColor(ContextCompat.getColor(context, R.color.red));
        checkBox.setText(getString(R.string.act_delete_media_items_dialog_check_box_text));
        positiveButtonTitle.setTextResource(R.string.delete_section_dialog_button);
        positiveButtonTitle.setTextColor(ContextCompat.getColor(context, R.color.red));
        negativeButton.setTextResource(R.string.delete_section_dialog_cancel);
    }

    /**
     * The middle button is left untouched here and its click handler is empty.
     */
    @Override
    public void initActions() {
        hintView.setVisibility(View.VISIBLE);
        checkBox.setVisibility(View.VISIBLE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when there is no parent fragment or it is of another type, which turns
     * applyDelete into a no-op.
     */
    public final BaseDriveItemsFragment getParentListener() {
        if (getParentFragment() instanceof BaseDriveItemsFragment) {
            return (BaseDriveItemsFragment) getParentFragment();
        }
        return null;
    }

    public final void applyDelete() {
        BaseDriveItemsFragment parentListener = getParentListener();
        // If the parent fragment is no drive screen, nothing is deleted.
        if (parentListener == null) {
            return;
        }
        ActionBuilder actionBuilder = new ActionBuilder(getBundleArgument("actionBuilder"));
        // When the page is the first (position 0), the first page after it that is not removed
        // becomes the target. A PermissionRequest hands it the deleted page's items, and its
        // position goes into the builder.
        if (actionBuilder.getPosition() == 0) {
            // newHeadPos counts every section in iteration order, so it ends as the target's index
            // among all sections; e.g. sections [A, B expanded, C] pick C with newHeadPos 2, while
            // A at index 0 is never picked.
            CollapsibleItemGroup newHead = null;
            int newHeadPos = -1;
            for (CollapsibleItemGroup listItem : parentListener.getData().sections.values()) {
                newHeadPos++;
                if (newHeadPos > 0 && !listItem.expanded) {
                    newHead = listItem;
                    break;
                }
            }
            // With no candidate the method returns before anything is sent or executed, so nothing
            // is deleted.
            if (newHead == null) {
                return;
            }
            new PermissionRequest().setTargetId(newHead.itemId)
                    .setSourceId(actionBuilder.getStackId())
                    .send(getContext());

            actionBuilder.setPosition(newHead.count);
            actionBuilder.setPosition(newHeadPos);
        }
        // The parent rearranges its layout first, then the action runs with the dialog's context.
        parentListener.applyRearrangeLayout(actionBuilder);
        actionBuilder.execute(getContext());
    }

}
