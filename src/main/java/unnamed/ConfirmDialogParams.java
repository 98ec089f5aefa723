/*
 * Bundles the settings of a confirmation dialog into one object whose fields are fixed at
 * construction: a type code, title and message texts, resource ids for two button labels, and a
 * callback.
 */
package unnamed;

import com.brirotix.util.text.Text;

public class ConfirmDialogParams {
    public final int type;
    public final Text title;
    public final Text message;
    public final int positiveLabelRes;
    public final int negativeLabelRes;
    public final OnConfirmListener listener;

    public ConfirmDialogParams (int type, Text title, Text message, int positiveLabelRes, int negativeLabelRes,
                         OnConfirmListener listener) {

        this.type = type;
        this.title = title;
        this.message = message;
        this.positiveLabelRes = positiveLabelRes;
        this.negativeLabelRes = negativeLabelRes;
        this.listener = listener;
    }

    /**
     * A callback with no arguments, kept in the listener field.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }


}
