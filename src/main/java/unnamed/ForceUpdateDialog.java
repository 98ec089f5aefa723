package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.app.App;

/**
 * Tells the user that this version can no longer be used. It can't be dismissed by back or an
 * outside tap, has no negative button, and its one button opens the store page.
 */
public class ForceUpdateDialog extends BaseUpdateAppDialog {
    public boolean openStore = false;

    public static void show(FragmentManager fragmentManager) {
        new ForceUpdateDialog().show(fragmentManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        if (openStore) {
            PlayStoreLauncher.openStorePage(getActivity(), App.isBetaBuild());
        }
    }

    @Override
    public void onNegativeAction() {
    }

    @Override
    public void onPositiveAction() {
        openStore = true;
        dismiss();
    }

    @Override
    public void bindContent() {
        imageView.setBackgroundResource(App.isPrimaryBuild() ? R.drawable.i_48_logos_brirotix_color : R.drawable.ic_splash);
        titleView.setTextResource(R.string.force_update_notification_title);
        descriptionView.setString(R.string.force_update_notification_description);
        positiveButton.setTextColor(getResources().getColor(R.color.green));
        positiveButton.setTextResource(R.string.update_app_dialog_positive_button);
        negativeButton.setVisibility(View.GONE);
    }
}
