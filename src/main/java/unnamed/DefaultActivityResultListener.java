package unnamed;

import android.content.Intent;

/**
 * The listener used where no screen takes activity results: it handles none, so each result goes
 * on to the activity's own handling.
 */
public class DefaultActivityResultListener implements ActivityResultListener {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
