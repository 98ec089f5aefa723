package unnamed;

import android.Manifest;
import android.content.Context;

import com.brirotix.R;

/**
 * The camera permission that a new profile photo's capture needs. Where it isn't granted yet, an
 * in-app notification asks for it; a tap on it asks in the activity that shows it.
 */
public final class CameraPermissions {

    private CameraPermissions() {
    }

    public static void requestIfNeeded() {
        Context context = ContextHolder.getAppContext();
        if (!PermissionUtils.isGranted(context, Manifest.permission.CAMERA)) {
            new NotificationBuilder()
                    .setText(R.string.avatar_camera_permission)
                    .setAction(activity -> activity.requestPermission(Manifest.permission.CAMERA))
                    .show();
        }
    }
}
