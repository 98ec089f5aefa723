package unnamed;

import com.brirotix.app.AppActivity;

public class ActivityFinishHandler extends ActivityAction {

    /**
     * Always finishes the activity and reports the action as handled.
     */
    @Override
    public boolean perform(AppActivity activity) {
        activity.finish();
        return true;
    }
}
