/*
 * A code-entry dialog: the trimmed input goes to the presenter's verifyPromoCode, and the dialog
 * shows a progress bar in place of the submit button while the presenter reports a promo in
 * progress. It listens for broadcasts only between onResume and onPause, and a
 * PROMO_VERIFICATION_CHANGED event invalidates the views. Once a submission has been sent and the
 * presenter no longer reports progress, refreshViews dismisses the dialog. On destroy, the parent
 * navigation fragment gets a posted chance to show a promo.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.EditText;

public abstract class LoginCodeDialogFragment extends PopupDialogFragment implements AppBroadcaster.Listener
{
    // Fields: AccountManager presenter, Button submitButton,
    // EditText codeInput, ProgressBar progressBar, boolean restoredFromState, ColorDrawable greenBackground,
    // String pendingCode, int measuredWidth, int measuredHeight, boolean submitting ==false

    @Override
    public void refreshViews() {
        super.refreshViews();
        final boolean promoInProgress = this.presenter.isPromoInProgress();
        // 0 and 8 are View.VISIBLE and View.GONE: the progress bar and the submit button always
        // take opposite states.
        this.progressBar.setVisibility(promoInProgress ? 0 : 8);
        this.submitButton.setVisibility(promoInProgress ? 8 : 0);
        ((View)this.progressBar.getParent()).setBackground(promoInProgress ? this.greenBackground : null);
        // The dialog closes only after submitCode has set submitting, so an idle refresh with no
        // progress does not dismiss it.
        if (this.submitting && !this.presenter.isPromoInProgress()) {
            this.dismiss();
        }
    }

    @Override
    public void measureContent(View view, ViewGroup viewGroup, int width, int height) {
        // On tablets the stored measuredWidth and measuredHeight replace the sizes that were
        // passed in.
        if (Utilities.isTablet(view.getResources())) {
            super.measureContent(view, viewGroup, this.measuredWidth, this.measuredHeight);
        }
        else {
            super.measureContent(view, viewGroup, width, height);
        }
    }

    @Override
    public void onEvent(final String key, final Bundle bundle) {
        if ("PROMO_VERIFICATION_CHANGED".equals(key)) {
            this.invalidateViews();
        }
    }

    public void setupInput() {
        // On a fresh start the input is filled with pendingCode and the cursor is put at its end.
        // After a state restore this step is skipped.
        if (!this.restoredFromState) {
            this.codeInput.setText((CharSequence)this.pendingCode);
            this.codeInput.setSelection(this.codeInput.length());
        }
        this.codeInput.addTextChangedListener(new ButtonEnablingTextWatcher(this.submitButton, this.codeInput));
        this.codeInput.setOnEditorActionListener(this.editorActionListener);
        // Until this runs greenBackground is null, so an earlier refresh with a promo in progress
        // sets no background.
        this.greenBackground = new ColorDrawable(this.getResources().getColor(R.color.green));
    }

    public void dismissSafely() {
        if (!this.isResumed()) {
            return;
        }
        this.dismiss();
    }

    public void submitCode() {
        // Nothing happens unless the fragment is resumed. With no network, a message dialog is
        // shown and submitting stays false.
        if (!this.isResumed()) {
            return;
        }
        if (!this.isNetworkAvailable()) {
            DialogFactory.createMessageDialog(0, R.string.login_network_unavailable).show(this.getChildFragmentManager(), (String)null);
            return;
        }
        // Set before verifying so that the following refreshViews calls can dismiss the dialog
        // once progress ends.
        this.submitting = true;
        this.presenter.verifyPromoCode(this.codeInput.getText().toString().trim());
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the fragment is being recreated from saved state.
        this.restoredFromState = (bundle != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent must be a LoginNavigationFragment, or this cast throws. The posted runnable
        // runs after destruction and acts only if the parent is resumed at that point.
        final LoginNavigationFragment loginNavigationFragment = (LoginNavigationFragment) this.getParentFragment();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (loginNavigationFragment.isResumed()) {
                    loginNavigationFragment.showPromoIfNeeded();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener added in onResume, so events are handled only while the dialog is
        // resumed.
        AppBroadcaster.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppBroadcaster.getInstance().addListener(this);
    }

    public int measuredWidth;
    public int measuredHeight;
    /**
     * Becomes true only in submitCode and is never reset here.
     */
    public boolean submitting = false;
    public ColorDrawable greenBackground;
    public boolean restoredFromState;
    public EditText codeInput;
    // Submits on the done action or on enter once a code has been typed; enter is consumed either way.
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            int length = LoginCodeDialogFragment.this.codeInput.getText().toString().trim().length();
            // 6 is IME_ACTION_DONE, 66 is KEYCODE_ENTER and 1 is ACTION_UP: only the release of
            // enter submits, and only when the trimmed text is non-empty.
            if (length > 0 && (actionId == 6 || event != null && event.getKeyCode() == 66 && event.getAction() == 1)) {
                LoginCodeDialogFragment.this.submitCode();
                return true;
            }
            return event != null && event.getKeyCode() == 66;
        }
    };
    public String pendingCode;
    public AccountManager presenter;
    public ProgressBar progressBar;
    public Button submitButton;
}
