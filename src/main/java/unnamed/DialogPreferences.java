package unnamed;

import android.content.Context;

/**
 * Every show* flag defaults to true when unset, so each dialog keeps appearing until its setter
 * stores false. accessIntentRequested defaults to false and the action defaults to 0.
 */
public class DialogPreferences extends PreferenceStore2 {

    public DialogPreferences(Context context) {
        // Each setter and its getter must use the same key string. If one side is renamed, the
        // getter silently falls back to its default and earlier stored values are lost.
        super(context, "dialog", 1);
    }

    public void setAccessIntentRequested(boolean value) {
        c(editor -> editor.putBoolean("accessIntentRequested", value));
    }

    public void setProtectRemoveLocalCopiesDialogAction(int value) {
        c(editor -> editor.putInt("protectRemoveLocalCopiesDialogAction", value));
    }

    public void setShowDeleteFromDeviceDialog(boolean value) {
        c(editor -> editor.putBoolean("showDeleteFromDeviceDialog", value));
    }

    public void setShowDeletePageDialog(boolean value) {
        c(editor -> editor.putBoolean("showDeletePageDialog", value));
    }

    public void setShowDeleteTextCardsDialog(boolean value) {
        c(editor -> editor.putBoolean("showDeleteTextCardsDialog", value));
    }

    public void setShowDownloadToDeviceDialog(boolean value) {
        c(editor -> editor.putBoolean("showDownloadToDeviceDialog", value));
    }

    public void setShowMakeInvisibleDialog(boolean value) {
        c(editor -> editor.putBoolean("showMakeInvisibleDialog", value));
    }

    public void setShowProtectOfflineDialog(boolean value) {
        c(editor -> editor.putBoolean("showProtectOfflineDialog", value));
    }

    public void setShowResetOfflineDialog(boolean value) {
        c(editor -> editor.putBoolean("showResetOfflineDialog", value));
    }

    public void setShowSetQuestionOfflineDialog(boolean value) {
        c(editor -> editor.putBoolean("showSetQuestionOfflineDialog", value));
    }

    public void setShowUnprotectOfflineDialog(boolean value) {
        c(editor -> editor.putBoolean("showUnprotectOfflineDialog", value));
    }

    public void setShowUploadToCloudDialog(boolean value) {
        c(editor -> editor.putBoolean("showUploadToCloudDialog", value));
    }

    public boolean isAccessIntentRequested() {
        return f().getBoolean("accessIntentRequested", false);
    }

    public int getProtectRemoveLocalCopiesDialogAction() {
        // Returns 0 when the value was never stored.
        return f().getInt("protectRemoveLocalCopiesDialogAction", 0);
    }

    public boolean isShowDeleteFromDeviceDialog() {
        return f().getBoolean("showDeleteFromDeviceDialog", true);
    }

    public boolean isShowDeletePageDialog() {
        return f().getBoolean("showDeletePageDialog", true);
    }

    public boolean isShowDeleteTextCardsDialog() {
        return f().getBoolean("showDeleteTextCardsDialog", true);
    }

    public boolean isShowDownloadToDeviceDialog() {
        return f().getBoolean("showDownloadToDeviceDialog", true);
    }

    public boolean isShowMakeInvisibleDialog() {
        return f().getBoolean("showMakeInvisibleDialog", true);
    }

    public boolean isShowProtectOfflineDialog() {
        return f().getBoolean("showProtectOfflineDialog", true);
    }

    public boolean isShowResetOfflineDialog() {
        return f().getBoolean("showResetOfflineDialog", true);
    }

    public boolean isShowSetQuestionOfflineDialog() {
        return f().getBoolean("showSetQuestionOfflineDialog", true);
    }

    public boolean isShowUnprotectOfflineDialog() {
        return f().getBoolean("showUnprotectOfflineDialog", true);
    }

    public boolean isShowUploadToCloudDialog() {
        return f().getBoolean("showUploadToCloudDialog", true);
    }
}
