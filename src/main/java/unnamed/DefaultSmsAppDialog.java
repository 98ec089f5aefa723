/*
 * Asks the user to make this app the default SMS app and reports the outcome. The positive button
 * sets changeRequested and opens the system change-default screen. When the dialog resumes
 * afterwards, it checks DefaultSmsUtils, tells the parent fragment's listener the result and
 * dismisses itself. changeRequested is kept in the saved state, so the check still happens if the
 * dialog is recreated while the system screen is open.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.fragment.app.FragmentManager;

public class DefaultSmsAppDialog extends BaseDialogFragment {

    public static final String FRAGMENT_TAG = DefaultSmsAppDialog.class.getName();
    public boolean changeRequested;

    public static void showDialog(FragmentManager fragmentManager) {
        // Skips showing when a dialog with this tag is already attached, so repeated calls do not
        // stack copies.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            new DefaultSmsAppDialog().show(fragmentManager, FRAGMENT_TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            changeRequested = savedInstanceState.getBoolean("appChangeRequested", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs when the dialog first appears, so the check waits until a change has
        // been requested.
        if (changeRequested) {
            if (DefaultSmsUtils.isDefaultSmsApp(getContext())) {
                getCallback().onDefaultSmsApp();

            } else {
                getCallback().onNotDefaultSmsApp();
            }
            dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("appChangeRequested", changeRequested);
    }

    @Override
    @TargetApi(19)
    public void onPositiveButtonClicked()
    {
        changeRequested = true;
        final Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        // The extra names this app's package as the candidate default.
        intent.putExtra("package", getContext().getPackageName());
        startActivity(intent);
    }

    @Override
    public void initContent()
    {
        imageView.setImageResource(com.brirotix.R.drawable.i_48_other_sms_green);

        titleView.setTextResource(com.brirotix.R.string.sms_brirotix_app_dlg_title);
        descriptionView.setTextResource(com.brirotix.R.string.sms_brirotix_app_dlg_text);
        positiveButtonTitle.setTextResource(com.brirotix.R.string.sms_brirotix_app_dlg_button);
    }

    @Override
    public void initActions()
    {
        // Only the positive button is made visible, and the middle and negative handlers do
        // nothing.
        positiveButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }

    public final DefaultSmsAppListener getCallback() {
        // A parent that is not a DefaultSmsAppListener, or no parent at all, gets the no-op
        // callback, so the result is dropped.
        if (getParentFragment() instanceof DefaultSmsAppListener) {
            return (DefaultSmsAppListener) getParentFragment();
        }
        return NO_OP_CALLBACK;
    }

    public static final DefaultSmsAppListener NO_OP_CALLBACK = new DefaultSmsAppListener() {
        @Override
        public void onDefaultSmsApp() {
            // no op;
        }

        @Override
        public void onNotDefaultSmsApp() {
            // no op;
        }
    };

    public interface DefaultSmsAppListener {

        void onDefaultSmsApp();

        void onNotDefaultSmsApp();
    }
}
