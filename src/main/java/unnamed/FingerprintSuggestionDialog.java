/*
 * Offers fingerprint unlock in a two-button dialog. initContent fills the icon, title, body and
 * button labels, and initActions shows the positive and negative buttons. A positive tap asks
 * SecurityCodeManager to ready the code and dismisses only after that completes. A negative tap
 * simply dismisses, and the middle button does nothing. Static helpers open a new instance or
 * close any instance already shown.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public final class FingerprintSuggestionDialog extends BaseDialogFragment {
    @Override
    public void onPositiveButtonClicked() {
        // When isActive reports false, the tap is ignored and no code request starts.
        if (!isActive()) {
            return;
        }
        // The dialog closes only once SecurityCodeManager has readied the code for fingerprint
        // unlock. The result is delivered on the main thread, and state loss is allowed because
        // the completion may come after state is saved.
        ServiceLocator.from(getContext())
                .getSyncManager()
                .getService(SecurityCodeManager.class)
                .ensureCodeReady()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dismissAllowingStateLoss);
    }

    public static void show(FragmentManager fm) {
        AppLog.info("FingerprintSuggestionDialog", "open");
        Bundle args = new Bundle();

        FingerprintSuggestionDialog dialog = new FingerprintSuggestionDialog();
        dialog.setArguments(args);
        dialog.show(fm, null);
    }

    @Override
    public void initContent() {
        imageView.setImageResource(R.drawable.i_48_other_fingerprint_green);
        titleView.setTextResource(R.string.fingerprint_suggestion_title);
        descriptionView.setTextResource(R.string.fingerprint_suggestion_body);
        positiveButtonTitle.setTextResource(R.string.fingerprint_suggestion_button);
        positiveButtonTitle.setTextColor(ContextColors.getColor(getContext(), R.color.green));
        negativeButton.setTextResource(R.string.fingerprint_suggestion_not_now);
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNegativeButtonClicked() {
        dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    public static void dismissExisting(FragmentManager supportFragmentManager) {
        // Hands each FingerprintSuggestionDialog that FragmentHelper finds to
        // OpenCloseDialog::dismiss, so callers can close it without holding a reference.
        FragmentHelper.consumeByClass(supportFragmentManager, FingerprintSuggestionDialog.class, OpenCloseDialog::dismiss);
    }
}
