/*
 * Helpers for a photo upload: starting camera capture and crop activities, showing, updating and
 * closing a progress dialog found by a fixed tag, and showing result notifications. Dialog updates
 * go through DialogHelper.withUploadDialog, which does nothing when no dialog with that tag is
 * present, so progress or close calls made before showUploadDialog or after dismissal are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;

public class PhotoUploadHelper {

  public static void closeUploadDialog(FragmentManager fm) {
    DialogHelper.withUploadDialog(fm, new ResultCallback<UploadingDialog>() {
      @Override
      public void onResult(UploadingDialog dialog) {
        dialog.close();
      }
    });
  }

  /**
   * If there is no activity or nothing can handle the crop intent, the callback gets the source
   * uri at once; otherwise the result comes back later as the activity's result for requestCode,
   * and the callback is not called here.
   */
  public static void startCrop(Activity activity, int requestCode, Uri src, Uri dst, ResultCallback<Uri> callback) {
    if (activity == null) {
      callback.onResult(src);
      return;
    }

    Intent intent = DialogHelper.createCropIntent(src, dst);

    if (DialogHelper.canResolveIntent(activity, intent)) {
      activity.startActivityForResult(intent, requestCode);
    } else {
      callback.onResult(src);
    }
  }

  /**
   * With no activity nothing happens, not even the callback; if no camera app resolves, the
   * callback gets null.
   */
  public static void startCapture(Activity activity, Uri dst, int requestCode, ResultCallback<Void> callback) {
    if (activity == null) {
      return;
    }

    Intent intent = DialogHelper.createCameraIntent(dst);

    if (DialogHelper.canResolveIntent(activity, intent)) {
      activity.startActivityForResult(intent, requestCode);
    } else {
      callback.onResult(null);
    }
  }

  public static void showUploadDialog(FragmentManager fm, View.OnClickListener listener) {
    UploadingDialog dialog = UploadingDialog.showDialog(fm, DialogHelper.getUploadDialogTag());
    // Wires the caller's listener to the dialog's cancel control.
    dialog.setCancelListener(listener);
  }

  public static void setUploadProgress(FragmentManager fm, final float progress) {
    DialogHelper.withUploadDialog(fm, new ResultCallback<UploadingDialog>() {
      @Override
      public void onResult(UploadingDialog dialog) {
        dialog.setProgress(progress);
      }
    });
  }

  /**
   * The outcomes of a profile photo's upload, told through the in-app notification: refused for
   * the account, done, or failed.
   */
  public static void pauseUploadTasks() {
    new NotificationBuilder().error().setText(R.string.avatar_permission_error).show();
  }

  public static void resumeUploadTasks() {
    new NotificationBuilder().success().setText(R.string.avatar_changed).show();
  }

  public static void cancelUploadTasks() {
    new NotificationBuilder().error().setText(R.string.avatar_error).show();
  }

  public static class DialogHelper {
    public static void withUploadDialog(FragmentManager fm, ResultCallback<UploadingDialog> callback) {
      UploadingDialog dialog = findUploadDialog(fm);
      if (dialog != null) {
        callback.onResult(dialog);
      }
    }

    public static UploadingDialog findUploadDialog(FragmentManager fm) {
      return (UploadingDialog) FragmentHelper.findByTag(fm, getUploadDialogTag());
    }

    public static Intent createCropIntent(Uri src, Uri dst) {
      // Requests a square crop written to dst, with read and write grants so the crop app can read
      // src and write dst.
      Intent intent = new Intent("com.android.camera.action.CROP")
              .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION)
              .setData(src)
              .putExtra(MediaStore.EXTRA_OUTPUT, dst)
              .putExtra("crop", "true")
              .putExtra("aspectX", 1)
              .putExtra("aspectY", 1);
      // Adding dst as ClipData makes the grant flags cover it too, since otherwise they reach only
      // the data uri and dst sits in an extra.
      intent.setClipData(ClipData.newRawUri(null, dst));
      return intent;
    }

    public static Intent createCameraIntent(Uri dst) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
              .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
              .putExtra(MediaStore.EXTRA_OUTPUT, dst);
      intent.setClipData(ClipData.newRawUri(null, dst));
      return intent;
    }

    public static boolean canResolveIntent(Activity activity, Intent intent) {
      return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /**
     * The same tag is used when showing and when finding the dialog, so changing it here changes
     * both.
     */
    public static String getUploadDialogTag() {
      return "upload_dialog";
    }
  }
}
