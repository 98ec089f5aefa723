/*
 * Asks ActionService to start an upload by sending an explicit Intent with the action
 * ACTION_UPLOAD_WITH_LOW_CHARGE; the service itself decides what the upload does.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

public class UploadStarter {

    public void startLowChargeUpload(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_UPLOAD_WITH_LOW_CHARGE");
        context.startService(intent);
    }
}
