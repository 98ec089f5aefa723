package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

/**
 * Asks for the uploads that wait after failures to be tried again at once.
 */
public class ItemRetryRequest {

    public void resetBackoff(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_RESET_BACKOFF");
        context.startService(intent);
    }
}
