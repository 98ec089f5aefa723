package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brirotix.R;

import java.util.Arrays;

/**
 * The camera permission that a new profile photo's capture needs: a camera app may be started
 * for a capture without it, unless the app declares it. Where it is declared and not granted yet,
 * an in-app notification asks for it; a tap on it asks in the activity that shows it.
 */
public final class CameraPermissions {

    private CameraPermissions() {
    }

    public static void requestIfNeeded() {
        Context context = ContextHolder.getAppContext();
        if (isDeclared(context) && !PermissionUtils.isGranted(context, Manifest.permission.CAMERA)) {
            new NotificationBuilder()
                    .setText(R.string.avatar_camera_permission)
                    .setAction(activity -> activity.requestPermission(Manifest.permission.CAMERA))
                    .show();
        }
    }

    public static boolean isDeclared(Context context) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            return requested != null && Arrays.asList(requested).contains(Manifest.permission.CAMERA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
