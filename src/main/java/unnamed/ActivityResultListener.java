/*
 * Declares a callback for activity results, plus a factory whose create method returns a new
 * DefaultActivityResultListener.
 */
package unnamed;

import android.content.Intent;

public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public static class Factory {
        public static ActivityResultListener create() {
            return new DefaultActivityResultListener();
        }
    }
}
