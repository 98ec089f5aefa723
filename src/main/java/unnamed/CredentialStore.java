package unnamed;

import java.io.IOException;

/**
 * Holds account credentials. fetchRefreshToken can fail with I/O, authentication or response
 * errors.
 */
public interface CredentialStore {
   void setUserId(String userId);
   void setToken(String token);
   void setRefreshToken(String refreshToken);
   /** The device id that the session sends, e.g. the one a completed two-factor challenge trusts. */
   void setDeviceId(String deviceId);

   TokenHolder getAccount();

   String getToken();
   String getRefreshToken();

   String fetchRefreshToken() throws IOException, AuthException, ResponseException;

   TokenHolder getCachedAccount();

   long getExpiryTime();
}
