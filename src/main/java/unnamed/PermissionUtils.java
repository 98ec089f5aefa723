package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Tells the user that storage can't be read without access; a tap on the in-app notification
     * asks for the storage permission in the activity it shows in.
     */
    public static void requestPermission(Context context) {
        ServiceLocator.from(context).getNotificationController().post(new NotificationBuilder()
                .error()
                .setText(R.string.grant_permission_dialog_toast_no_permission)
                .setAction(activity -> activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                .build());
    }

    /**
     * The permissions of the list that are not granted yet, in the list's order.
     */
    public static String[] missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * The content resolver's query, or null where the app is denied the uri.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Storage has just become readable: the device's media is read again.
     */
    public static void refreshStorage(Context context) {
        MediaStoreRefresher.requestRefresh(context);
    }

    public static void showPermissionDeniedDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.grant_permission_dialog_okay, null)
                .show();
    }

    /**
     * Offers to open the app's page in the system settings, where a permission that was denied for
     * good can still be granted.
     */
    public static void showSettingsDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.grant_permission_dialog_continue, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.grant_permission_dialog_cancel, null)
                .show();
    }
}
