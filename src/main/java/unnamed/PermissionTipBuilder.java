package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import com.brirotix.R;

/**
 * Builds the tip that explains why the app asks for permissions. The activity that shows it
 * makes the request once the user continues (TipFragment.TipListener, called with the tip's tag).
 */
public final class PermissionTipBuilder extends FragmentBuilder<PermissionTipBuilder, PermissionTipBuilder.PermissionTipDialog> {

    public static PermissionTipBuilder create() {
        return new PermissionTipBuilder();
    }

    public PermissionTipBuilder withRationale(String rationale) {
        args.putString("rationale", rationale);
        return this;
    }

    /**
     * "iconId" takes a drawable id, or Integer.MIN_VALUE for a tip without an icon.
     */
    public PermissionTipBuilder withArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    @Override
    public PermissionTipDialog build() {
        PermissionTipDialog dialog = new PermissionTipDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Shows the rationale with one button; the button closes the tip and tells the activity.
     */
    public static class PermissionTipDialog extends IconDialogFragment {

        @Override
        public void initContent() {
            message = getArguments().getString("rationale");
            descriptionView.setTextString(message);
            int iconId = getArguments().getInt("iconId", Integer.MIN_VALUE);
            if (iconId == Integer.MIN_VALUE) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setImageResource(iconId);
            }
            positiveButtonTitle.setTextResource(R.string.grant_permission_dialog_continue);
        }

        @Override
        public void initActions() {
            positiveButtonLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPositiveButtonClicked() {
            FragmentActivity activity = getActivity();
            String tag = getTag();
            dismiss();
            if (activity instanceof TipFragment.TipListener) {
                ((TipFragment.TipListener) activity).onTipCallback(tag);
            }
        }

        @Override
        public void onMiddleButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }
    }
}
