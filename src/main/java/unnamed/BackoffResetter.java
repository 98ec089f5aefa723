/*
 * Starts ActionService with the action string ACTION_RESET_BACKOFF, using the given context to
 * send the request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

public class BackoffResetter {

  public void resetBackoff(Context context) {
    Intent intent = new Intent(context, ActionService.class);
    intent.setAction("ACTION_RESET_BACKOFF");
    context.startService(intent);
  }
}
