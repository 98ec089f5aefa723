package unnamed;

import com.brirotix.R;
import androidx.fragment.app.FragmentManager;

/**
 * Tells the user that the device's media store changed while the screen was in front. Shown from
 * the screens' media-store observers; a change that arrives while it is open adds no second dialog.
 */
public final class MediaChangeDialog extends BaseDialogFragment {
    public static void show(FragmentManager fragmentManager) {
        if (fragmentManager.isStateSaved() || FragmentHelper.findByClass(fragmentManager, MediaChangeDialog.class) != null) {
            return;
        }
        // Added at once, so that the next change finds it.
        new MediaChangeDialog().showNow(fragmentManager, null);
    }

    @Override
    public void onPositiveButtonClicked() {
        if (this.isActive()) {
            this.dismiss();
        }
    }

    @Override
    public void initActions() {
        this.positiveButtonLayout.setVisibility(0);
    }

    @Override
    public void initContent() {
        this.titleView.setTextResource(R.string.media_change_title);
        this.descriptionView.setTextResource(R.string.media_change_body);
        this.positiveButtonTitle.setTextResource(R.string.media_change_okay);
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onNegativeButtonClicked() {
    }
}
