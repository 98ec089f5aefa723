package unnamed;

import com.brirotix.R;
import com.brirotix.ui.components.actions.ActionsDescriptor;

/**
 * Builds an actions descriptor that starts at column 0, row 0 and holds only the short delete
 * layout slot, with false as the second constructor argument.
 */
public class DeleteActionsFactory {
    public static ActionsDescriptor createDeleteActions() {
        ActionsDescriptor actions = new ActionsDescriptor(2, false);
        actions.setStartColumn(0);
        actions.setStartRow(0);

        actions.addSlot(R.layout.act_delete_short);

        return actions;
    }
}
