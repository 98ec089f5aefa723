/*
 * Shows error dialogs keyed by an integer code: 8 for network, 9 for server and 10 for out of
 * space. Each dialog is built through NotificationBuilder and uses its code as the dialog id. The
 * named show methods all lead into showErrorDialog. showConnectivityError chooses between 8 and 9
 * based on current network availability.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.app.App;

public final class ErrorDialogs {

    public static void showNetworkErrorDialog() {
        showErrorDialog(8);
    }

    public static NotificationBuilder newDialogBuilder() {
        return new NotificationBuilder();
    }

    /**
     * With no network the network dialog (8) is shown. With a network present the failure is
     * treated as server-side and dialog 9 is shown.
     */
    public static void showConnectivityError() {
        if (!Utilities.isNetworkAvailable()) {
            showNetworkErrorDialog();
        } else {
            showServerErrorDialog();
        }
    }

    public static void showOutOfSpaceDialog() {
        showErrorDialog(10);
    }

    public static void showServerErrorDialog() {
        showErrorDialog(9);
    }

    public static void showErrorDialog(int errorType) {
        switch (errorType) {
            case 8:
                newDialogBuilder().error()
                        .title(R.string.error_network_title)
                        .setText(R.string.error_network_text)
                        .id(8)
                        .show();
                break;
            case 9:
                newDialogBuilder().error()
                        .title(R.string.error_server_title)
                        .setText(R.string.error_server_text)
                        .id(9)
                        .show();
                break;
            case 10:
                // Alt builds show only the title, while other builds add the body text.
                if (App.isAltBuild()) {
                    newDialogBuilder().error()
                            .title(R.string.out_of_space_notification_title)
                            .id(10)
                            .show();
                } else {
                    newDialogBuilder().error()
                            .title(R.string.out_of_space_notification_title)
                            .setText(R.string.out_of_space_notification_body)
                            .id(10)
                            .show();
                }
                break;
            // Any other code shows nothing.
            default:
                break;
        }
    }
}
