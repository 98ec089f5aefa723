package unnamed;

import android.content.Context;

/**
 * Diagnostics report section on the account: whether a user is signed in, with which log-in
 * type, and the user id and name.
 */
public final class AccountInfoSection implements CodecSource {

    public final Context context;

    public AccountInfoSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        AccountManager account = AccountManager.getInstance(context);
        return new CodecReport()
                .put("logged in", account.isLoggedIn())
                .put("login type", account.getLoginType())
                .put("user id", account.getCurrentUserId())
                .put("name", account.getAccountRegion());
    }

    @Override
    public String getTitle() {
        return "Account";
    }
}
