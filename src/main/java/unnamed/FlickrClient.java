/*
 * Runs the Flickr OAuth sign-in in two stages and keeps the resulting credentials.
 * requestAuthorization fetches a request token off the main thread, pushes it to authStore, and
 * returns the authorization URL wrapped in a LabelHolder. fetchPhotoInfo then takes that token
 * back, checks it against the token from the callback, and exchanges it with the verifier for
 * access credentials, which photoService saves. fetchCurrentUser only reads the saved credentials.
 * Both network chains time out after 15 seconds and deliver their results on the Android main
 * thread.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

public class FlickrClient {
    /**
     * 15 seconds converted to 15000 milliseconds; used as the timeout of both network chains.
     */
    public final static long timeoutMillis = TimeUnit.SECONDS.toMillis(15);
    public final SessionCredentials apiClient;
    public final FlickrAuthStore photoService;
    public final QueueHolder authStore;

    /**
     * INSTANCE is built when Holder is first loaded, which getInstance triggers, so construction
     * waits until the first use.
     */
    public static class Holder {
        public static final FlickrClient INSTANCE = new FlickrClient();
    }

    public FlickrClient() {
        apiClient = FlickrComponentFactory.getSessionCredentials();
        authStore = FlickrComponentFactory.createQueueHolder();
        photoService = FlickrComponentFactory.createFlickrAuthStore();
    }

    public static FlickrClient getInstance() {
        return FlickrClient.Holder.INSTANCE;
    }

    private OAuthCredentials fetchPhotoInfoWithAuth(String token, OAuthToken authToken, String verifier) throws Exception {
        // Takes only the secret from the stored request token; the token string and verifier come
        // from the caller.
        return requestPhotoInfo(token, authToken.getTokenSecret(), verifier);
    }

    public void clearAuthorization() {
        authStore.clear();
    }

    public void clearAllSessions() {
        clearAuthorization();
        // Clears the pending request token first, then the saved access credentials through
        // clear4.
        photoService.clear4();
    }

    public void requestAuthorization(SuccessCallback<LabelHolder> callback, ResultCallback<FlickrAuthUrlError> onError) {
        // Checked before any work starts, so no token is requested while offline.
        if (!Utilities.isNetworkAvailable()) {
            onError.onResult(FlickrAuthUrlError.noNetworkError());
            return;
        }
        
        Single.fromCallable(this::requestOAuthToken)
            .doOnSuccess(authStore::push)
            .map(this::buildAuthUrl)
            .map(String::valueOf)
            .map(LabelHolder::new)
            .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(callback::onSuccess, error -> {
                // Only a CertificateException, as ThrowableUtils.unwrap finds it, maps to certificateError.
                // Every other failure becomes ioError.
                if(ThrowableUtils.unwrap(error) instanceof CertificateException){
                    onError.onResult(FlickrAuthUrlError.certificateError(error));
                } else {
                    onError.onResult(FlickrAuthUrlError.ioError(error));
                }
            });
    }

    public void fetchCurrentUser(SuccessCallback<FlickrAccessTokenData> onSuccess, ResultCallback<AccessTokenError> onError) {
        // Makes no network call and invokes a callback synchronously on the caller's thread.
        final OAuthCredentials savedAuth = photoService.loadAuth();
        if (savedAuth != null) {
            onSuccess.onSuccess(new FlickrAccessTokenData(savedAuth));
        } else {
            onError.onResult(AccessTokenError.noToken());
        }
    }

    public final URL buildAuthUrl(OAuthToken oAuthToken) {
        try {
            return apiClient.getOAuthInterface().buildAuthenticationUrl(FlickrPermission.b, oAuthToken);
        } catch (MalformedURLException e) {
            // No checked exception is declared, so the failure leaves as whatever unchecked
            // exception Exceptions.propagate gives.
            throw Exceptions.propagate(e);
        }
    }

    public final boolean hasMatchingToken(String oauthToken, OAuthToken authToken) {
        // A null stored token counts as a mismatch; TextUtils.equals alone would treat a null
        // token and a null oauthToken as equal.
        return authToken != null && TextUtils.equals(authToken.getToken(), oauthToken);
    }

    public final OAuthCredentials requestPhotoInfo(String token, String secret, String verifier) {
        try {
            return apiClient.getOAuthInterface().getAccessToken(token, secret, verifier);
        } catch (IOException | FlickrException ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public void fetchPhotoInfo(String oauthToken, String oauthVerifier, SuccessCallback<FlickrAccessTokenData> onSuccess, ResultCallback<AccessTokenError> onError) {
        // The stored token is taken before either check, so the taking happens even when the call
        // then fails.
        final OAuthToken authToken = authStore.take();
        if (!hasMatchingToken(oauthToken, authToken)) {
            // A missing or different token ends the call here, before the network check.
            onError.onResult(AccessTokenError.insufficientData());
            return;
        }
        if (!Utilities.isNetworkAvailable()) {
            onError.onResult(AccessTokenError.noNetwork());
            return;
        }
        // saveAuth runs before mapping, so onSuccess fires only after the credentials are saved;
        // any failure, including a timeout, is reported as ioError.
        Single.fromCallable(() -> fetchPhotoInfoWithAuth(oauthToken, authToken, oauthVerifier))
            .doOnSuccess(photoService::saveAuth)
            .map(FlickrAccessTokenData::new)
            .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess::onSuccess, error -> onError.onResult(AccessTokenError.ioError(error))
            );
    }

    public final OAuthToken requestOAuthToken() {
        try {
            // Registers this callback URL with the request token.
            OAuthToken token = apiClient.getOAuthInterface().getRequestToken("flickr-your-app-id://authorized/");
            return token;
        } catch (IOException | FlickrException ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
