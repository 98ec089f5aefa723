/*
 * Shows an optional app-update dialog whose body is the given what's-new text. The positive button
 * sets needsRestart and then dismisses. onDismissed opens the store page only when that flag is
 * set, passing whether this is a beta build, so closing the dialog any other way just closes it.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.App;

public class OptionalUpdateDialog extends BaseUpdateAppDialog {
    public boolean needsRestart = false;

    public static void showWhatsNew(FragmentManager fragmentManager, String whatsNewText) {
        OptionalUpdateDialog dialog = new OptionalUpdateDialog();

        Bundle args = new Bundle();
        // The text is passed in the arguments bundle so that bindContent can read it back under
        // the same key.
        args.putString("ARG_WHATS_NEW_TEXT", whatsNewText);
        dialog.setArguments(args);

        dialog.show(fragmentManager, null);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();

        if (needsRestart) {
            PlayStoreLauncher.openStorePage(getActivity(), App.isBetaBuild());
        }
    }

    @Override
    public void onNegativeAction() {
        dismiss();
    }

    @Override
    public void onPositiveAction() {
        // The flag must be set before dismiss, because onDismissed reads it.
        needsRestart = true;
        dismiss();
    }

    @Override
    public void bindContent() {
        imageView.setBackgroundResource(App.isPrimaryBuild() ? R.drawable.i_48_logos_brirotix_color : R.drawable.ic_splash);
        titleView.setTextResource(R.string.update_app_dialog_title);

        String descriptionText = getStringArgument("ARG_WHATS_NEW_TEXT");

        // Null or empty text falls back to the generic update description.
        if (!NullSafeStrings.isEmpty(descriptionText)) {
            descriptionView.setTextString(descriptionText);
        } else {
            descriptionView.setString(R.string.update_app_dialog_description);
        }

        positiveButton.setTextColor(getResources().getColor(R.color.green));
        positiveButton.setTextResource(R.string.update_app_dialog_positive_button);
        negativeButton.setTextResource(R.string.update_app_dialog_negative_button);
    }
}
