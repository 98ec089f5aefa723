/*
 * A help dialog that shows the fingerprint image, title, body and a single visible positive
 * button, which dismisses the dialog. The static helpers show a new instance without a tag, or
 * dismiss any FingerprintHelpDialog found in the given FragmentManager by class. The middle and
 * negative button callbacks are left empty because only the positive button is made visible.
 */
package unnamed;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

public final class FingerprintHelpDialog extends BaseDialogFragment {
    public static void dismissExisting(FragmentManager fragmentManager) {
        FragmentHelper.consumeByClass(fragmentManager, FingerprintHelpDialog.class, OpenCloseDialog::dismiss);
    }

    public static void show(FragmentManager fragmentManager) {
        new FingerprintHelpDialog().show(fragmentManager, null);
    }

    @Override
    public void onPositiveButtonClicked() {
        // The isActive check keeps the dialog from calling dismiss when it is no longer active.
        if(this.isActive()) {
            this.dismiss();
        }
    }

    @Override
    public void initActions() {
        this.positiveButtonLayout.setVisibility(0);
    }

    @Override
    public void initContent() {
        this.imageView.setImageResource(R.drawable.i_48_other_fingerprint_green);
        this.titleView.setTextResource(R.string.fingerprint_help_title);
        this.descriptionView.setTextResource(R.string.fingerprint_help_body);
        this.positiveButtonTitle.setTextResource(R.string.fingerprint_help_okay);
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }
}
