package unnamed;

import android.content.Context;

/**
 * The signed-in account's id and picture, kept in the "account" preferences.
 */
public final class AccountStorage extends VersionedPreferences {

    public AccountStorage(Context context) {
        super(context, "account", 1);
    }

    /** The account id, or Long.MIN_VALUE when no account is signed in. */
    public long getAccountId() {
        return getPreferences().getLong("accountId", Long.MIN_VALUE);
    }

    public void setAccountId(long accountId) {
        edit(editor -> editor.putLong("accountId", accountId));
    }

    public void setUserPicture(String picture) {
        edit(editor -> editor.putString("userPicture", picture));
    }
}
