/*
 * Confirms deletion of collections and, on confirmation, runs the ShareBuilder action it was
 * given. The builder travels as a Bundle in the fragment arguments and is rebuilt in onCreate,
 * before initContent reads its collection ids to choose the singular or plural text.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DeleteCollectionDialog extends BaseDialogFragment {

    private static final String ARG_ACTION_BUILDER = "ARG_ACTION_BUILDER";

    public static void showForAction(FragmentManager fm, ShareBuilder builder) {
        Bundle args = new Bundle();
        args.putBundle(ARG_ACTION_BUILDER, builder.toBundle());

        DeleteCollectionDialog fragment = new DeleteCollectionDialog();
        fragment.setArguments(args);
        fragment.show(fm, null);
    }

    public ShareBuilder actionBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilding from arguments lets the dialog survive recreation without keeping the
        // caller's builder.
        actionBuilder = new ShareBuilder(getBundleArgument(ARG_ACTION_BUILDER));
    }

    @Override
    public void initContent() {
        final int count = actionBuilder.getCollectionIds().length;

        titleView.setTextResource(R.string.collection_confirm_remove);
        // Exactly one id picks the single text; zero or several pick the plural one.
        descriptionView.setTextResource(count == 1
                ? R.string.collection_edit_mode_confirm_delete_single
                : R.string.collection_edit_mode_confirm_delete_multiple);
        positiveButtonTitle.setTextResource(R.string.delete_collection_dialog_button);
        negativeButton.setTextResource(R.string.delete_collection_dialog_cancel);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    @Override
    public void onPositiveButtonClicked() {
        // A click while not resumed is ignored, so the action neither runs nor dismisses the
        // dialog.
        if (!isResumed()) {
            return;
        }

        actionBuilder.show(getContext());
        dismiss();
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }
}
