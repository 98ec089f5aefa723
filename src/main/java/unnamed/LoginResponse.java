/*
 * Parses a login reply, using an empty object when parsing yields null, and picks the account id
 * from the account part or, failing that, the session.
 */
package unnamed;

import java.io.IOException;

public final class LoginResponse implements JsonConvertible {

  public String lockout_status;

  public AccountKey session;

  public LegacyLoginResponse.Account account;

  public static LoginResponse parse(final HttpResponse response)
      throws IOException, MalformedDataException {

    final LoginResponse r = JsonUtil.parse(response, LoginResponse.class);
    if (r == null) {
      return new LoginResponse();
    }
    return r;
  }

  public long getAccountId() {
    // Stays 0 if neither source gives an id.
    long accountId = 0;
    if (account != null && account.id != 0) {
      accountId = account.id;
    } else if (session != null) {
      accountId = session.accountId;
    }
    return accountId;
  }
}
