/*
 * Stores account and storage-quota values in a versioned preference store. Every setter wraps a
 * single typed put in a lambda and hands it to the inherited edit call. Every getter reads the
 * same key straight from getPreferences() and supplies a fixed default when the key is absent. The
 * defaults mark "never stored": false for booleans, null for strings, and Long.MIN_VALUE for
 * longs. Because of that long default, an unset count or size can be told apart from a stored
 * zero. Setters and getters share no state beyond the backing store itself, so they can be called
 * in any order.
 */
package unnamed;

import android.content.Context;

/**
 * Backed by the "AccountPrefs" store, with version 1 passed to VersionedPreferences. Each key string
 * appears separately in its setter and its getter, so both must be spelled identically, or reads
 * return the default.
 */
public final class AccountPreferences extends VersionedPreferences {

    /**
     * The name "AccountPrefs" and the version 1 are passed to VersionedPreferences. Two instances
     * built from any Context therefore read and write the same keys.
     */
    public AccountPreferences(Context context) {
        super(context, "AccountPrefs", 1);
    }

    public void setAccountReadOnly(boolean value) {
        // Each setter builds its own edit. Calling several setters in a row gives several separate
        // edit calls, not one combined write.
        edit(editor -> editor.putBoolean("accountReadOnly", value));
    }

    public void setAccountUnconfirmed(boolean value) {
        edit(editor -> editor.putBoolean("accountUnconfirmed", value));
    }

    public void setAutoLogin(boolean value) {
        edit(editor -> editor.putBoolean("autoLogin", value));
    }

    public void setDocumentsCount(long value) {
        // Any long is accepted, including negatives and Long.MIN_VALUE itself. Storing
        // Long.MIN_VALUE makes the value look the same as never having been set when read back
        // through getDocumentsCount.
        edit(editor -> editor.putLong("documentsCount", value));
    }

    public void setDocumentsUsedStorageSpace(long value) {
        edit(editor -> editor.putLong("documentsUsedStorageSpace", value));
    }

    public void setLastEmail(String value) {
        // A null value is passed straight to putString.
        edit(editor -> editor.putString("lastEmail", value));
    }

    public void setMaxStorageSpace(long value) {
        edit(editor -> editor.putLong("maxStorageSpace", value));
    }

    public void setMusicCount(long value) {
        edit(editor -> editor.putLong("musicCount", value));
    }

    public void setMusicUsedStorageSpace(long value) {
        edit(editor -> editor.putLong("musicUsedStorageSpace", value));
    }

    public void setPhotosCount(long value) {
        edit(editor -> editor.putLong("photosCount", value));
    }

    public void setPhotosUsedStorageSpace(long value) {
        edit(editor -> editor.putLong("photosUsedStorageSpace", value));
    }

    public void setPlanEndDate(String value) {
        edit(editor -> editor.putString("planEndDate", value));
    }

    public void setPlanInterval(String value) {
        edit(editor -> editor.putString("planInterval", value));
    }

    public void setPlanName(String value) {
        edit(editor -> editor.putString("planName", value));
    }

    public void setPlanStartDate(String value) {
        edit(editor -> editor.putString("planStartDate", value));
    }

    public void setProductName(String value) {
        edit(editor -> editor.putString("productName", value));
    }

    public void setPromoCode(String value) {
        edit(editor -> editor.putString("promoCode", value));
    }

    public void setReferralCode(String value) {
        edit(editor -> editor.putString("referralCode", value));
    }

    public void setSignUpDate(String value) {
        edit(editor -> editor.putString("signUpDate", value));
    }

    public void setSkippedLogin(boolean value) {
        edit(editor -> editor.putBoolean("skippedLogin", value));
    }

    public void setTrackedAccountReadOnly(boolean value) {
        edit(editor -> editor.putBoolean("trackedAccountReadOnly", value));
    }

    public void setTwoFactorAuthEnabled(boolean value) {
        edit(editor -> editor.putBoolean("twoFactorAuthEnabled", value));
    }

    public void setUsedStorageSpace(long value) {
        edit(editor -> editor.putLong("usedStorageSpace", value));
    }

    public void setVideosCount(long value) {
        edit(editor -> editor.putLong("videosCount", value));
    }

    public void setVideosUsedStorageSpace(long value) {
        edit(editor -> editor.putLong("videosUsedStorageSpace", value));
    }

    public boolean isAccountReadOnly() {
        // The default is false, so an account whose flag was never written reads as not read-only.
        // Only a stored true changes that.
        return getPreferences().getBoolean("accountReadOnly", false);
    }

    public boolean isAccountUnconfirmed() {
        return getPreferences().getBoolean("accountUnconfirmed", false);
    }

    public boolean isAutoLogin() {
        return getPreferences().getBoolean("autoLogin", false);
    }

    public long getDocumentsCount() {
        // Long.MIN_VALUE is returned when nothing has been stored. Callers must check for it
        // before treating the result as a count. Adding to it directly, or showing it, would give
        // a large negative number.
        return getPreferences().getLong("documentsCount", Long.MIN_VALUE);
    }

    public long getDocumentsUsedStorageSpace() {
        return getPreferences().getLong("documentsUsedStorageSpace", Long.MIN_VALUE);
    }

    public String getLastEmail() {
        // Null is returned when no email has been saved.
        return getPreferences().getString("lastEmail", null);
    }

    public long getMaxStorageSpace() {
        // Like the other long getters, this returns Long.MIN_VALUE rather than 0 for an unset
        // maximum. Code that divides used space by this value must handle that case first.
        return getPreferences().getLong("maxStorageSpace", Long.MIN_VALUE);
    }

    public long getMusicCount() {
        return getPreferences().getLong("musicCount", Long.MIN_VALUE);
    }

    public long getMusicUsedStorageSpace() {
        return getPreferences().getLong("musicUsedStorageSpace", Long.MIN_VALUE);
    }

    public long getPhotosCount() {
        return getPreferences().getLong("photosCount", Long.MIN_VALUE);
    }

    public long getPhotosUsedStorageSpace() {
        return getPreferences().getLong("photosUsedStorageSpace", Long.MIN_VALUE);
    }

    public String getProductName() {
        // The product name and plan name are kept under separate keys. Writing one does not affect
        // the other.
        return getPreferences().getString("productName", null);
    }

    public String getPlanName() {
        return getPreferences().getString("planName", null);
    }

    public String getPromoCode() {
        return getPreferences().getString("promoCode", null);
    }

    public String getReferralCode() {
        return getPreferences().getString("referralCode", null);
    }

    public String getSignUpDate() {
        return getPreferences().getString("signUpDate", null);
    }

    public boolean isSkippedLogin() {
        return getPreferences().getBoolean("skippedLogin", false);
    }

    public boolean isTwoFactorAuthEnabled() {
        return getPreferences().getBoolean("twoFactorAuthEnabled", false);
    }

    public long getUsedStorageSpace() {
        // This total is stored independently of the per-type documents, music, photos and videos
        // sizes. Nothing here keeps it equal to their sum.
        return getPreferences().getLong("usedStorageSpace", Long.MIN_VALUE);
    }

    public long getVideosCount() {
        return getPreferences().getLong("videosCount", Long.MIN_VALUE);
    }

    public long getVideosUsedStorageSpace() {
        return getPreferences().getLong("videosUsedStorageSpace", Long.MIN_VALUE);
    }
}
