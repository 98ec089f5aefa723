/*
 * Holds a list of authentication method records and turns them into account types: toProfiles
 * walks the list, asks each record for its provider, and maps that provider through
 * AccountType.fromAccount.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.ArrayList;
import java.util.List;

/* Wrapper for a list of authentication methods */
public class AuthenticationMethods implements KeepFields {

    public List<AuthenticationMethod> authenticationMethods;

    /**
     * Returns a new list on each call; a null list yields an empty one and null entries are
     * skipped, so the result can be shorter than the input but keeps its order.
     */
    public List<AccountType> toProfiles() {
        List<AccountType> profiles = new ArrayList<>();
        if (authenticationMethods == null) {
            return profiles;
        }

        for (AuthenticationMethod am : authenticationMethods) {
            if (am == null) {
                continue;
            }

            AuthenticationProvider provider = am.getAuthenticationProvider();
            AccountType profile = AccountType.fromAccount(provider);
            profiles.add(profile);
        }

        return profiles;
    }

    public static class AuthenticationMethod implements KeepFields {

        public String authenticationProviderType;
        public String firstName;
        public String lastName;
        public String emailAddress;
        public String telephone;
        public String avatarImgUrl;

        public AuthenticationProvider getAuthenticationProvider() {
            AuthenticationProvider result;
            // A provider type that fromType rejects with IllegalArgumentException gives null here,
            // and toProfiles still passes that null on.
            try {
                result = AuthenticationProvider.fromType(authenticationProviderType);
            } catch (IllegalArgumentException iae) {
                result = null;
            }
            return result;
        }
    }

}
