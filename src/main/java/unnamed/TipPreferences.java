/*
 * Stores tip and hint flags, a few feature flags and an undo-tip counter in a private preference
 * file named TipPrefs. Each setter writes one key with apply, and each getter reads that key with
 * its own default, so a key that was never written reports the default. Most show flags default to
 * true and read true until false is stored. clear removes every key, which returns all getters to
 * their defaults.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class TipPreferences {
    /**
     * Because the file name is fixed, every instance and any direct use of this field see the same
     * stored values, under the same key strings.
     */
    public final SharedPreferences prefs;

    public TipPreferences(Context ctx) {
        // MODE_PRIVATE limits the file to this app.
        prefs = ctx.getSharedPreferences("TipPrefs", Context.MODE_PRIVATE);
    }

    public void setShowCropHint(boolean value) {
        // apply updates memory before it writes to disk, so the matching getter sees the new value
        // as soon as this call returns.
        prefs.edit().putBoolean("showCropHint", value).apply();
    }

    public void setShowDrive(boolean value) {
        prefs.edit().putBoolean("showDrive", value).apply();
    }

    public void setShowDriveChat(boolean value) {
        prefs.edit().putBoolean("showDriveChat", value).apply();
    }

    public void setShowDriveMultiSelect(boolean value) {
        prefs.edit().putBoolean("showDriveMultiSelect", value).apply();
    }

    public void setShowFirstCollectionCreation(boolean value) {
        prefs.edit().putBoolean("showFirstCollectionCreation", value).apply();
    }

    public void setShowFirstDriveCreation(boolean value) {
        prefs.edit().putBoolean("showFirstDriveCreation", value).apply();
    }

    public void setShowFramesTip(boolean value) {
        prefs.edit().putBoolean("showFramesTip", value).apply();
    }

    public void setShowHome(boolean value) {
        prefs.edit().putBoolean("showHome", value).apply();
    }

    public void setShowHomeMultiselect(boolean value) {
        prefs.edit().putBoolean("showHomeMultiselect", value).apply();
    }

    public void setShowHomeUpload(boolean value) {
        prefs.edit().putBoolean("showHomeUpload", value).apply();
    }

    public void setShowRearrangeSectionsHint(boolean value) {
        prefs.edit().putBoolean("showRearrangeSectionsHint", value).apply();
    }

    public void setShowRedoHint(boolean value) {
        prefs.edit().putBoolean("showRedoHint", value).apply();
    }

    public void setShowThreeColumnsDialog(boolean value) {
        prefs.edit().putBoolean("showThreeColumnsDialog", value).apply();
    }

    public void setShowUndoHint(boolean value) {
        prefs.edit().putBoolean("showUndoHint", value).apply();
    }

    public void setShowUploadSettings(boolean value) {
        prefs.edit().putBoolean("showUploadSettings", value).apply();
    }

    public void setShowWelcome(boolean value) {
        prefs.edit().putBoolean("showWelcome", value).apply();
    }

    public boolean isShowArrangeContent() {
        // Like the other show getters, this one defaults to true until its setter stores false.
        return prefs.getBoolean("showArrangeContent", true);
    }

    public boolean isShowCameraDialog() {
        return prefs.getBoolean("showCameraDialog", true);
    }

    public boolean isShowCollection() {
        return prefs.getBoolean("showCollection", true);
    }

    public boolean isShowDrive() {
        return prefs.getBoolean("showDrive", true);
    }

    public boolean isShowDriveChat() {
        return prefs.getBoolean("showDriveChat", true);
    }

    public boolean isShowDriveMultiSelect() {
        return prefs.getBoolean("showDriveMultiSelect", true);
    }

    public boolean isShowFirstCollectionCreation() {
        return prefs.getBoolean("showFirstCollectionCreation", true);
    }

    public boolean isShowFirstDriveCreation() {
        return prefs.getBoolean("showFirstDriveCreation", true);
    }

    public boolean isShowFramesTip() {
        // The default depends on the version name: it is true only when the name begins with the
        // shown prefix. startsWith compares characters, so any longer name with that prefix also
        // matches. Once a value has been stored, the version name no longer matters.
        return prefs.getBoolean("showFramesTip", VersionInfo.getVersionName().startsWith("1.14"));
    }

    public boolean isShowHome() {
        return prefs.getBoolean("showHome", true);
    }

    public void clear() {
        // This removes the counter and the enabled and forceDisabled flags as well as the tip
        // flags, so each one returns to its default.
        prefs.edit().clear().apply();
    }

    public boolean isShowHomeMultiselect() {
        return prefs.getBoolean("showHomeMultiselect", true);
    }

    public void resetImageEditorUndoTipCounter() {
        // Storing 0 gives the same getter result as an absent key, because the counter defaults to
        // 0.
        prefs.edit().putInt("imageEditorUndoTipShownCounter", 0).apply();
    }

    public boolean isShowHomeUpload() {
        return prefs.getBoolean("showHomeUpload", true);
    }

    public boolean isCompletedMiDriveFlow() {
        // Defaults to false, unlike most flags here, so it reads true only after
        // setCompletedMiDriveFlow(true).
        return prefs.getBoolean("completedMiDriveFlow", false);
    }

    public boolean isShowRearrangeSectionsHint() {
        return prefs.getBoolean("showRearrangeSectionsHint", true);
    }

    public boolean isEnabled() {
        // enabled defaults to true and forceDisabled to false; they are separate keys, and nothing
        // in this class combines them.
        return prefs.getBoolean("enabled", true);
    }

    public boolean isShowUploadSettings() {
        return prefs.getBoolean("showUploadSettings", true);
    }

    public boolean isForceDisabled() {
        return prefs.getBoolean("forceDisabled", false);
    }

    public boolean isShowWelcome() {
        return prefs.getBoolean("showWelcome", true);
    }

    public int getImageEditorUndoTipShownCounter() {
        return prefs.getInt("imageEditorUndoTipShownCounter", 0);
    }

    public boolean isShowCropHint() {
        return prefs.getBoolean("showCropHint", true);
    }

    public boolean isShowRedoHint() {
        return prefs.getBoolean("showRedoHint", true);
    }

    public boolean isShowThreeColumnsDialog() {
        // Unlike the other show flags, this one defaults to false and reads true only after it is
        // stored as true.
        return prefs.getBoolean("showThreeColumnsDialog", false);
    }

    public boolean isShowUndoHint() {
        return prefs.getBoolean("showUndoHint", true);
    }

    public boolean isHighlightCameraShortcut() {
        // Defaults to false until setHighlightCameraShortcut stores true.
        return prefs.getBoolean("highlightCameraShortcut", false);
    }

    public boolean isHomeMultiselectIsFirstTime() {
        // Both first-time flags default to true until their setters store false.
        return prefs.getBoolean("homeMultiselectIsFirstTime", true);
    }

    public boolean isHomeUploadIsFirstTime() {
        return prefs.getBoolean("homeUploadIsFirstTime", true);
    }

    public void incrementImageEditorUndoTipCounter() {
        // The new value is computed from the current read, so a stored 2 becomes 3, and an absent
        // key counts as 0, so the first call stores 1.
        prefs.edit().putInt("imageEditorUndoTipShownCounter", getImageEditorUndoTipShownCounter() + 1).apply();
    }

    public boolean isNavigationBarBounce() {
        return prefs.getBoolean("navigationBarBounce", true);
    }

    public void setCompletedMiDriveFlow(boolean value) {
        prefs.edit().putBoolean("completedMiDriveFlow", value).apply();
    }

    public void setDriveChatTipIsFirstTime(boolean value) {
        // Writes driveChatTipIsFirstTime, a key that no getter in this class reads.
        prefs.edit().putBoolean("driveChatTipIsFirstTime", value).apply();
    }

    public void setEnabled(boolean value) {
        prefs.edit().putBoolean("enabled", value).apply();
    }

    public void setForceDisabled(boolean value) {
        prefs.edit().putBoolean("forceDisabled", value).apply();
    }

    public void setHighlightCameraShortcut(boolean value) {
        prefs.edit().putBoolean("highlightCameraShortcut", value).apply();
    }

    public void setHomeMultiselectIsFirstTime(boolean value) {
        prefs.edit().putBoolean("homeMultiselectIsFirstTime", value).apply();
    }

    public void setHomeUploadIsFirstTime(boolean value) {
        prefs.edit().putBoolean("homeUploadIsFirstTime", value).apply();
    }

    public void setNavigationBarBounce(boolean value) {
        // Writes the same key that isNavigationBarBounce reads with a default of true.
        prefs.edit().putBoolean("navigationBarBounce", value).apply();
    }

    public void setShowArrangeContent(boolean value) {
        prefs.edit().putBoolean("showArrangeContent", value).apply();
    }

    public void setShowCameraDialog(boolean value) {
        prefs.edit().putBoolean("showCameraDialog", value).apply();
    }

    public void setShowCollection(boolean value) {
        // Setting this to true stores the same value that an absent key already reports, but the
        // key then survives until clear removes it.
        prefs.edit().putBoolean("showCollection", value).apply();
    }
}
