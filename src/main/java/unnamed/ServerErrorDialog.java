/*
 * An I/O exception carrying the server communication error dialog's title and message resources.
 */
package unnamed;

import com.brirotix.R;

public class ServerErrorDialog extends LocalizedIOException {
    public ServerErrorDialog() {
        super(R.string.server_communication_error_dialog_title,
                R.string.server_communication_error_dialog_message);
    }
}
