/*
 * Exception that carries the string resources for the connection-problem dialog's title and
 * message, passed to its superclass.
 */
package unnamed;

import com.brirotix.R;

public class ConnectionProblemDialog extends LocalizedIOException {
    public ConnectionProblemDialog() {
        super(R.string.connection_problem_dialog_title, R.string.connection_problem_dialog_message);
    }
}
