/*
 * Sends a new-device-folder request to ActionService, passing the action's argument Bundle as the
 * extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class NewDeviceFolderAction extends DeviceFolderAction {

    public NewDeviceFolderAction() {
        // Passes a null Bundle to the superclass, which decides what starting arguments the action
        // gets.
        this(null);
    }

    @Override
    public void execute(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("UN_NEW_DEVICE_FOLDER");
        // The raw args Bundle is attached as it stands, so every argument must be set before
        // execute is called.
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);

    }

    public NewDeviceFolderAction(Bundle bundle) {
        super(bundle);
    }
}
