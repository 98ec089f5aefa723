package unnamed;

import android.accounts.Account;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Gets the access token to the user's Google Photos albums for an account from Google Play
 * services. It blocks, so it runs off the main thread.
 */
public class MemoryStore {
    /** Read access to the albums feed that PicasaAlbumLoader reads. */
    public static final String SCOPE = "oauth2:https://picasaweb.google.com/data/";

    /**
     * A failure the user can fix carries the intent that lets them; any other failure is an
     * OTHER_ERROR.
     */
    public AuthTokenError load(String accountName) {
        try {
            Account account = new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            return AuthTokenError.success(GoogleAuthUtil.getToken(ContextHolder.getAppContext(), account, SCOPE));
        } catch (UserRecoverableAuthException e) {
            return new AuthTokenError(null, AuthTokenError.ErrorType.RECOVERABLE_ERROR, e, e.getIntent());
        } catch (IOException | GoogleAuthException e) {
            return new AuthTokenError(null, AuthTokenError.ErrorType.OTHER_ERROR, e, null);
        }
    }
}
