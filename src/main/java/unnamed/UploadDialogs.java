package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;

/**
 * The dialogs a tap on an upload status opens. The status is the upload service's: photo count,
 * video count, and its state (UploadNotificationService.computeState) in extra.
 */
public final class UploadDialogs {

    private UploadDialogs() {
    }

    /**
     * Explains a stopped queue: out of space, paused until Wi-Fi, or failed uploads that can be
     * retried. Other states have nothing to explain.
     */
    public static void show(Bounds status, FragmentManager fm) {
        switch (status.getExtra()) {
            case 9:
                OutOfSpaceDialog.show4(fm);
                break;
            case 5:
                new UploadAlertDialog().show(fm, "UploadAlertDialog");
                break;
            case 8:
                // Error 2 retries the whole queue by resetting its backoff.
                RetryUploadDialog.show(fm, 2);
                break;
        }
    }

    /**
     * Opens the upload settings, where uploads over mobile data are allowed.
     */
    public static void openSettings(Fragment fragment) {
        App.navigate(fragment.getContext(), MenuFactory.MediaNavigationRequest.uploadSettings(), SidebarActivity.class);
    }
}
