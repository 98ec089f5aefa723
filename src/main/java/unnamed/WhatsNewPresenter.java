/*
 * Shows the what's-new dialog and passes its button clicks to a WhatsNewInteractor, which is
 * attached to this presenter in onStart and detached in onStop. setLocaleListener first looks for
 * a dialog already held by the fragment manager under a fixed tag. If one exists, it updates that
 * dialog's description and click listener. Otherwise it creates and shows a new dialog under the
 * same tag. getLocale reads the app locale from the stored context.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import java.util.Locale;

public final class WhatsNewPresenter implements LocaleProvider, StartStopListener {

    public final Context context;
    public final WhatsNewInteractor dialogTracker = new WhatsNewInteractor();
    public FragmentManager fragmentManager;

    public WhatsNewPresenter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public Locale getLocale() {
        return AppLocaleFormats.getLocale(context);
    }

    @Override
    public void setLocaleListener(NewFeaturesDescription description) {
        // Finding the dialog by tag means a dialog that survived in the fragment manager is
        // updated rather than a second one being shown.
        WhatsNewDialog dialog = (WhatsNewDialog) FragmentHelper.findByTag(fragmentManager, "whats_new_dialog_tag");

        if (dialog != null) {
            // The found dialog gets the new description and a listener that calls back into this
            // presenter.
            dialog
                    .setDescription(description)
                    .setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDialogButtonClick(v);
                        }
                    });
        } else {
            // Showing under the same tag lets a later call find this dialog.
            WhatsNewDialog
                    .newInstance(description)
                    .setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDialogButtonClick(v);
                        }
                    })
                    .show(fragmentManager, "whats_new_dialog_tag");
        }
    }

    /**
     * The clicked view is ignored; every click is reported the same way.
     */
    public final void onDialogButtonClick(View view) {
        dialogTracker.onDialogButtonClicked();
    }

    @Override
    public void onStart() {
        // The interactor is attached only between onStart and onStop.
        dialogTracker.attach(this);
    }

    @Override
    public void onStop() {
        dialogTracker.detach();
    }
}
