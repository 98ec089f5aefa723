package unnamed;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.util.text.Text;

/**
 * The phone drive screen's add-items flow: after a drive is created, a tip below the top bar's
 * add-items button leads to adding items, until the tip is closed or the MiDrive flow is recorded
 * as completed.
 */
public final class AddItemsController {

    public static final String TIP_ADD_ITEMS_TAG = "com.brirotix.midrive.items.TIP_ADD_ITEMS_TAG";

    public final MiDriveItemsFragment host;
    public boolean flowStarted;

    public AddItemsController(MiDriveItemsFragment host) {
        this.host = host;
    }

    public void startFlow(boolean started) {
        flowStarted = started;
        reset();
    }

    /**
     * Shows the tip when the flow runs, is not completed, the screen is resumed and the tip is not
     * already shown.
     */
    public void reset() {
        if (!flowStarted || host.getTipHelper().isCompletedMiDriveFlow() || !host.isResumed() || findTip() != null) {
            return;
        }

        UploadTipDialog tip = UploadTipDialog.builder()
                .title(Text.ofResource(R.string.tip_midrive_info_title))
                .message(Text.ofResource(R.string.tip_drive))
                .gravity(UploadTipDialog.BELOW)
                .build();
        tip.setAnchor(host.topBar.getAddItemsButton());
        tip.show(host.getChildFragmentManager(), TIP_ADD_ITEMS_TAG);
    }

    /**
     * Told the tag of a tip that closed; the flow's own tip completes the flow.
     */
    public void submitText(String tag) {
        if (TIP_ADD_ITEMS_TAG.equals(tag)) {
            host.getTipHelper().setCompletedMiDriveFlow(true);
            flowStarted = false;
        }
    }

    public void stop() {
        flowStarted = false;
        dismiss();
    }

    public void dismiss() {
        Fragment tip = findTip();
        if (tip instanceof UploadTipDialog) {
            ((UploadTipDialog) tip).dismissAllowingStateLoss();
        }
    }

    public void release() {
        flowStarted = false;
    }

    private Fragment findTip() {
        return host.isAdded() ? host.getChildFragmentManager().findFragmentByTag(TIP_ADD_ITEMS_TAG) : null;
    }
}
