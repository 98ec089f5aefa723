/*
 * Persists dialog-related choices in a preferences store named "dialog" at version 1, through the
 * VersionedPreferences base. Each setter writes one key through edit, and the matching getter
 * reads that key back with a default. Every "show...Dialog" flag defaults to true, so a dialog
 * counts as enabled until its setter stores false. accessIntentRequested defaults to false and
 * protectRemoveLocalCopiesDialogAction to 0. A setter and its getter must use the identical key
 * string; if they differ, the getter silently returns its default.
 */
package unnamed;

import android.content.Context;

public class DialogPreferences extends VersionedPreferences {

    public DialogPreferences(Context context) {
        // "dialog" is the store name and 1 is the version handed to the base class.
        super(context, "dialog", 1);
    }

    public void setAccessIntentRequested(boolean value) {
        // Every setter goes through edit with a lambda that puts exactly one key, so each call
        // changes one value.
        edit(editor -> editor.putBoolean("accessIntentRequested", value));
    }

    /**
     * Any int is stored as given; no range is checked here.
     */
    public void setProtectRemoveLocalCopiesDialogAction(int value) {
        edit(editor -> editor.putInt("protectRemoveLocalCopiesDialogAction", value));
    }

    public void setShowDeleteFromDeviceDialog(boolean value) {
        edit(editor -> editor.putBoolean("showDeleteFromDeviceDialog", value));
    }

    public void setShowDeletePageDialog(boolean value) {
        edit(editor -> editor.putBoolean("showDeletePageDialog", value));
    }

    public void setShowDeleteTextCardsDialog(boolean value) {
        edit(editor -> editor.putBoolean("showDeleteTextCardsDialog", value));
    }

    public void setShowDownloadToDeviceDialog(boolean value) {
        edit(editor -> editor.putBoolean("showDownloadToDeviceDialog", value));
    }

    public void setShowMakeInvisibleDialog(boolean value) {
        edit(editor -> editor.putBoolean("showMakeInvisibleDialog", value));
    }

    public void setShowProtectOfflineDialog(boolean value) {
        edit(editor -> editor.putBoolean("showProtectOfflineDialog", value));
    }

    public void setShowResetOfflineDialog(boolean value) {
        edit(editor -> editor.putBoolean("showResetOfflineDialog", value));
    }

    public void setShowSetQuestionOfflineDialog(boolean value) {
        edit(editor -> editor.putBoolean("showSetQuestionOfflineDialog", value));
    }

    public void setShowUnprotectOfflineDialog(boolean value) {
        edit(editor -> editor.putBoolean("showUnprotectOfflineDialog", value));
    }

    public void setShowUploadToCloudDialog(boolean value) {
        edit(editor -> editor.putBoolean("showUploadToCloudDialog", value));
    }

    public boolean isAccessIntentRequested() {
        // Stays false until setAccessIntentRequested(true) has been written.
        return getPreferences().getBoolean("accessIntentRequested", false);
    }

    public int getProtectRemoveLocalCopiesDialogAction() {
        // Returns 0 while no action has been stored.
        return getPreferences().getInt("protectRemoveLocalCopiesDialogAction", 0);
    }

    public boolean isShowDeleteFromDeviceDialog() {
        // Returns true when the key was never written, for example on first use, so the dialog is
        // shown.
        return getPreferences().getBoolean("showDeleteFromDeviceDialog", true);
    }

    public boolean isShowDeletePageDialog() {
        return getPreferences().getBoolean("showDeletePageDialog", true);
    }

    public boolean isShowDeleteTextCardsDialog() {
        return getPreferences().getBoolean("showDeleteTextCardsDialog", true);
    }

    public boolean isShowDownloadToDeviceDialog() {
        return getPreferences().getBoolean("showDownloadToDeviceDialog", true);
    }

    public boolean isShowMakeInvisibleDialog() {
        return getPreferences().getBoolean("showMakeInvisibleDialog", true);
    }

    public boolean isShowProtectOfflineDialog() {
        return getPreferences().getBoolean("showProtectOfflineDialog", true);
    }

    public boolean isShowResetOfflineDialog() {
        return getPreferences().getBoolean("showResetOfflineDialog", true);
    }

    public boolean isShowSetQuestionOfflineDialog() {
        return getPreferences().getBoolean("showSetQuestionOfflineDialog", true);
    }

    public boolean isShowUnprotectOfflineDialog() {
        return getPreferences().getBoolean("showUnprotectOfflineDialog", true);
    }

    public boolean isShowUploadToCloudDialog() {
        return getPreferences().getBoolean("showUploadToCloudDialog", true);
    }
}
