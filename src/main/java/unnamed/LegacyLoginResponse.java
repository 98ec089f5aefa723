/*
 * Holds a login response in an older JSON form, parsed into public fields. The accessors tolerate
 * missing parts, and the account id falls back to the session's.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;

@Deprecated
public class LegacyLoginResponse implements KeepFields {

    public Account account;
    public AccountInfo session;
    public String lockout_status;

    public static class Account implements KeepFields {
        public long id;
        public String refreshToken;

    }

    public static LegacyLoginResponse parse(JsonSource y) throws IOException {
        LegacyLoginResponse response = JsonUtils.fromJson(y, LegacyLoginResponse.class);
        // An empty or null parse result becomes an empty response, so callers never get null.
        return response != null ? response : new LegacyLoginResponse();
    }

    public String getRefreshToken() {
        return account != null ? account.refreshToken : null;
    }

    public long getAccountId() {
        // An account id of 0 counts as absent, so the session's id is used; with neither, 0.
        return account != null && account.id != 0L ? account.id : (session != null ? session.accountId : 0L);
    }

}
