/*
 * Asks the user to confirm that renaming a tag should merge it, and starts the rename action only
 * on the positive button. The action's parameters travel as a nested Bundle under the
 * "actionBuilder" argument. They are rebuilt into a TagRenameActionBuilder each time the dialog is
 * created, so a recreated dialog still has them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public final class TagRenameConfirmDialog extends AppDialogFragment {
	public TagRenameConfirmDialog() {
		super();
	}

	/**
	 * The merge flag is set before start so the started action runs as a confirmed merge.
	 */
	private void onMergeConfirmed(TagRenameActionBuilder builder, DialogInterface dialog, int which) {
		builder.setConfirmedMerge(true);
		builder.start(this.getActivity());
	}

	public static void showTagRenameDialog(FragmentManager fragmentManager, Bundle builderArgs) {
		Bundle args = new Bundle();
		args.putBundle("actionBuilder", builderArgs);
		TagRenameConfirmDialog dialog = new TagRenameConfirmDialog();
		dialog.setArguments(args);
		dialog.show(fragmentManager, null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TagRenameActionBuilder builder = new TagRenameActionBuilder(this.getBundleArgument("actionBuilder"));
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getContext());
		dialogBuilder.setTitle(R.string.confirm_tag_rename_title);
		dialogBuilder.setMessage(this.getString(R.string.confirm_tag_rename_body, new Object[] {builder.getName()}));
		dialogBuilder.setPositiveButton(R.string.confirm_tag_rename_merge, (dialog, which) -> onMergeConfirmed(builder, dialog, which));
		// A null listener leaves Cancel with AlertDialog's default behaviour, which only dismisses
		// the dialog.
		dialogBuilder.setNegativeButton(R.string.confirm_tag_rename_cancel, null);
		return dialogBuilder.create();
	}
}
