/*
 * Reads an account response from JSON and never returns null for a null parse result, substituting
 * an empty instance. The nested Profile holds another user's public name fields and storage bonus.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;

public class AccountResponse implements KeepFields {
    public AccountDetails account;
    /**
     * When JsonUtils.fromJson yields null, callers get a new instance whose account is null, so
     * they still have to check account; an IOException from the source is passed on.
     */
    public static AccountResponse parse(JsonSource source) throws IOException {
        AccountResponse session = JsonUtils.fromJson(source, AccountResponse.class);
        if(session == null)
            session = new AccountResponse();
        return session;
    }

    /**
     * Another user's public profile, with the storage bonus their sign-up earned.
     */
    public static class Profile implements JsonConvertible {
        public Long id;
        public String firstName;
        public String lastName;
        public Double storageBonusInGBytes;
    }
}
