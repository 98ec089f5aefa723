/*
 * Lifecycle callbacks that tie an object to an AppActivity, plus its active, back-handling and
 * locked flags.
 */
package unnamed;

import com.brirotix.app.AppActivity;

public interface ActivityHook {
    public void onCreate(AppActivity activity);
    public void onResume(AppActivity activity);
    public void onPause(AppActivity activity);

    public boolean isActive();
    public boolean canHandleBack();
    public boolean isLocked();
}
