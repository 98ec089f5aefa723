package unnamed;

import com.brirotix.app.AppActivity;

public class ActivityFinishHandler extends ActivityAction {

    /**
     * Always finishes the activity and reports the back press as handled.
     */
    @Override
    public boolean onBackPressed(AppActivity activity) {
        activity.finish();
        return true;
    }
}
