package unnamed;

import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

/**
 * Reports what the user did with a drive suggestion's notification: opened it or dismissed it.
 * run sends the bundle to ActionService with action HANDLE_ACTION_SUGGESTION_NOTIFICATION, and
 * SuggestionArgs reads it back.
 */
public class DriveSuggestionAction extends SuggestionArgs {

    public DriveSuggestionAction setDriveId(long driveId) {
        setItemId(driveId);
        return this;
    }

    @Override
    public DriveSuggestionAction setDismissed(boolean dismissed) {
        super.setDismissed(dismissed);
        return this;
    }

    public void run(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("HANDLE_ACTION_SUGGESTION_NOTIFICATION");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }
}
