/*
 * Shows an informational dialog about the camera, with title, body and both button labels taken
 * from remote-config onboarding strings. The image is hidden and the positive and negative buttons
 * are shown. The user's choice goes to a Listener; accepting also flags the camera shortcut for
 * highlighting. Any dismissal turns off the preference that shows the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class CameraInfoDialog extends BaseDialogFragment {

    /**
     * Told which button the user chose; the parent fragment, else the activity that shows the
     * dialog.
     */
    public interface Listener {
        void onCameraDialogAccepted();

        void onCameraDialogDeclined();
    }

    /**
     * Uses the parent fragment when it implements Listener, otherwise the host activity. The cast
     * throws ClassCastException if neither implements it.
     */
    public final Listener getListenerFragment() {
        return getParentFragment() instanceof Listener ? (Listener) getParentFragment()
                : (Listener) requireActivity();
    }

    @Override
    public void initContent() {
        titleView.setRemoteConfigString(OnboardingStringKey.CAMERA_DIALOG_TITLE);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ColorResourceCache.getDrawable(requireContext(), R.drawable.i_48_other_info_green),
                null, null, null);
        titleView.setCompoundDrawablePadding(Utilities.dpToPx(requireContext(), 12.0F));

        descriptionView.setRemoteConfigString(OnboardingStringKey.CAMERA_DIALOG_BODY);

        positiveButtonTitle.setRemoteConfigString(OnboardingStringKey.CAMERA_DIALOG_CTA1);
        negativeButton.setRemoteConfigString(OnboardingStringKey.CAMERA_DIALOG_CTA2);
    }

    @Override
    public void initActions() {
        imageView.setVisibility(View.GONE);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including the dismiss calls after either button, so the dialog
        // is switched off however it closes.
        super.onDismiss(dialog);

        TipPreferences tipPreferences = new TipPreferences(requireContext());
        tipPreferences.setShowCameraDialog(false);
    }

    @Override
    public void onMiddleButtonClicked() {

    }

    @Override
    public void onNegativeButtonClicked() {
        // Clicks that arrive while the fragment is not active are ignored, so the listener is not
        // called and the dialog is not dismissed.
        if (!isActive()) return;

        getListenerFragment().onCameraDialogDeclined();
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        if (!isActive()) return;

        TipPreferences tipPreferences = new TipPreferences(requireContext());
        // Written before the listener runs, so the listener already sees the shortcut highlight
        // set.
        tipPreferences.setHighlightCameraShortcut(true);

        getListenerFragment().onCameraDialogAccepted();

        dismiss();
    }

    public static void show(FragmentManager manager) {
        // Shown without a tag, so it cannot be found later by tag.
        new CameraInfoDialog().show(manager, null);
    }
}
