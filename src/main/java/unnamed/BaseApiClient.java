package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The API client with the user's session: it logs in, keeps the session key and device id, and
 * renews the key when the server rejects it. Session changes are reported to the
 * CredentialListener so that they are stored.
 */
public class BaseApiClient extends JsonNetworkClient implements SessionApi {

    public volatile String username;
    public volatile String deviceId;
    public volatile TokenBundle session;
    public volatile String sessionKey;
    public volatile CredentialListener credentialListener;

    public BaseApiClient(Context context, HttpClient httpClient, Observable<ServerEndpoint> primaryEndpoints,
            Observable<ServerEndpoint> fallbackEndpoints, String clientId, String clientSecret, TokenBundle session) {
        super(context, httpClient, primaryEndpoints, fallbackEndpoints);
        this.username = clientId;
        this.deviceId = clientSecret;
        this.session = session;
        // ApiProvider keeps the key that updateSessionKey reports in its credentials and hands it
        // back here, with the stored session, as clientSecret.
        this.sessionKey = session != null ? clientSecret : null;
    }

    public void setCredentialListener(CredentialListener credentialListener) {
        this.credentialListener = credentialListener;
    }

    /**
     * The current session key, null when there is none.
     */
    @Override
    public String getLabel() {
        return sessionKey;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Forgets the device id only when it is still the rejected one.
     */
    @Override
    public void clearDeviceId(String rejected) {
        if (rejected != null && rejected.equals(deviceId)) {
            deviceId = null;
        }
    }

    public void setRefreshToken(String key) {
        updateSessionKey(key);
    }

    /**
     * Drops the session key only when it is still the given one.
     */
    public synchronized void clearSessionToken(String key) {
        if (key != null && key.equals(sessionKey)) {
            updateSessionKey(null);
        }
    }

    public TokenBundle getCache() {
        return session;
    }

    /**
     * Fields the update leaves null stay as they were; the refresh time is the update's date, or
     * now when it names none.
     */
    @Override
    public TokenBundle updateUser(TokenBundle before, AccountUpdate update) {
        TokenBundle.Builder builder = before.toBuilder();
        if (update.email != null) {
            builder.email(update.email);
        }
        if (update.phoneNumber != null) {
            builder.phone(update.phoneNumber);
        }
        if (update.firstName != null || update.lastName != null) {
            // The account's full name, as UserState shows it, is kept as the account key.
            builder.accountKey((NullSafeStrings.nullToEmpty(update.firstName) + " " + NullSafeStrings.nullToEmpty(update.lastName)).trim());
        }
        if (update.avatarUrl != null) {
            builder.title(update.avatarUrl);
        }
        if (update.emails != null) {
            builder.emails = update.emails;
        }
        if (update.createdDate != null) {
            builder.signUpDate(update.createdDate);
        }
        if (update.readOnly != null) {
            builder.accountReadOnly(update.readOnly);
        }
        if (update.twoFactorEnabled != null) {
            builder.twoFactorEnabled(update.twoFactorEnabled);
        }
        builder.updatedDate = update.updatedDate != null
                ? DateFormats.getInstance().parse(update.updatedDate, System.currentTimeMillis()) : new Date();
        TokenBundle account = builder.build();
        session = account;
        CredentialListener listener = credentialListener;
        if (listener != null) {
            listener.applyLogin(account);
        }
        return account;
    }

    /**
     * The signed-in user's id; Long.MIN_VALUE when nobody is signed in.
     */
    public long getTimestamp() {
        TokenBundle current = session;
        return current != null ? current.getUserId() : Long.MIN_VALUE;
    }

    public boolean isOnline() {
        return session != null && sessionKey != null;
    }

    /**
     * The base URL of the session resource, or null before an endpoint is known.
     */
    public TokenHolder.UrlBuilder getTokenUrlBuilder() {
        ServerEndpoint endpoint = getEndpoint();
        return endpoint != null ? endpoint.getBaseUrl().newBuilder().addPathSegment("session") : null;
    }

    /**
     * Asks the server for a new session key unless another thread already replaced the rejected
     * one. A failed answer is thrown as ResultException carrying the response.
     */
    @Override
    public synchronized String refreshSession(HttpRequest request, String currentSessionKey)
            throws IOException, ResultException {
        String key = sessionKey;
        if (key != null && !key.equals(currentSessionKey)) {
            return key;
        }
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("refreshToken", session != null ? session.getRefreshToken() : null);
        body.addProperty("deviceId", deviceId);
        HttpResponse response = post(getTokenUrlBuilder().build(), body, getAuthClient());
        LoginResponse login = readLogin(response);
        updateSessionKey(login.session != null ? login.session.id : null);
        return sessionKey;
    }

    /**
     * Opens a session for the user; returns the HTTP status of the answer.
     */
    public int login(UserId userId, DriveItemInfo client, Cancellable cancellable, long timestamp)
            throws IOException, ResultException {
        JsonObject body = new JsonObject();
        body.addProperty("accessCode", userId.toString());
        body.add("client", JsonUtil.gson.toJsonTree(client));
        if (timestamp != Long.MIN_VALUE) {
            body.addProperty("timestamp", timestamp);
        }
        HttpResponse response = post(getTokenUrlBuilder().build(), body, getAuthClient());
        startSession(readLogin(response), new TokenBundle.Builder().user(userId).item(client));
        return response.code();
    }

    /**
     * Signs the user up with the account described by session; returns the HTTP status.
     */
    public int createAccount(TokenBundle account, String password, String captcha, Cancellable cancellable)
            throws IOException, ResultException {
        JsonObject body = new JsonObject();
        body.addProperty("email", account.getEmail());
        body.addProperty("password", password);
        body.addProperty("captcha", captcha);
        HttpResponse response = post(getEndpoint().getBaseUrl().newBuilder().addPathSegment("accounts").build(),
                body, getAuthClient());
        startSession(readLogin(response), new TokenBundle.Builder().user(account.getAccountEmail())
                .item(account.getCredentials()).email(account.getEmail()));
        return response.code();
    }

    public final HttpResponse post(TokenHolder url, JsonObject body, HttpClient client) throws IOException {
        HttpRequest request = new HttpRequest.Builder()
                .url(url)
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toString()))
                .build();
        return client.newCall(request).execute();
    }

    /**
     * Maps a 2xx answer; any other is thrown as ResultException.
     */
    public final LoginResponse readLogin(HttpResponse response) throws IOException, ResultException {
        if (!response.isSuccessful()) {
            response.close();
            throw new ResultException(response);
        }
        try {
            return LoginResponse.parse(response);
        } catch (MalformedDataException e) {
            throw new IOException("malformed session response", e);
        }
    }

    public final void startSession(LoginResponse login, TokenBundle.Builder builder) {
        TokenBundle started = builder.expiryTime(login.getAccountId()).build();
        session = started;
        updateSessionKey(login.session != null ? login.session.id : null);
        CredentialListener listener = credentialListener;
        if (listener != null) {
            listener.applyLogin(started);
        }
    }

    public final void updateSessionKey(String key) {
        sessionKey = key;
        CredentialListener listener = credentialListener;
        if (listener != null) {
            listener.updateSessionKey(key);
        }
    }

    /**
     * Ends the session on the server and forgets its key.
     */
    @Override
    public void flush() throws IOException, ResultException {
        HttpRequest request = new HttpRequest.Builder().url(getTokenUrlBuilder().build()).delete().build();
        requireSuccess(getHttpClient2().newCall(request).execute()).close();
        updateSessionKey(null);
    }

    /**
     * Sends the encryption key to dest in the background; the callbacks are told on the call's
     * thread, the failure callback also when no answer came within timeout milliseconds.
     */
    @Override
    public void enqueue(String dest, String encryptionKey, SuccessCallback successCallback,
            FailureCallback failureCallback, long timeout) {
        JsonObject body = new JsonObject();
        body.addProperty("encryptionKey", encryptionKey);
        HttpClient client = getHttpClient2().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        enqueueAsync(new JsonRequestBuilder().postJson(body.toString()).path(dest).withClient(client).withPayload(null),
                new ResponseCallback() {
                    @Override
                    public void onFailure(HttpRequest request, IOException e) {
                        failureCallback.onFailure(e);
                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        response.close();
                        if (response.isSuccessful()) {
                            successCallback.onSuccess(null);
                        } else {
                            failureCallback.onFailure(new ResultException(response));
                        }
                    }
                });
    }

    /**
     * Asks the server to mail a password reset link to the given address; there is no session yet.
     */
    @Override
    public void put2(String email, Object cancellable) throws IOException, ResultException {
        postEmail("resetPassword", email, getAuthClient());
    }

    /**
     * Asks the server to mail the confirmation of the given address again.
     */
    @Override
    public void update(String email, Object cancellable) throws IOException, ResultException {
        postEmail("confirmEmail", email, getHttpClient2());
    }

    /**
     * The server's pending request under key.
     */
    @Override
    public NetworkRequest open(String key, Cancellable cancellable) throws ResultException, IOException {
        HttpRequest request = new HttpRequest.Builder()
                .url(getUrlBuilder().addPathSegment("requests").addPathSegment(key).build()).get().build();
        HttpResponse response = requireSuccess(getHttpClient2().newCall(request).execute());
        NetworkRequest result = parseJson(response, NetworkRequest.class);
        if (result == null) {
            throw new IOException("malformed request answer");
        }
        return result;
    }

    public final void postEmail(String action, String email, HttpClient client) throws IOException, ResultException {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        requireSuccess(post(getUrlBuilder().addPathSegment("accounts").addPathSegment(action).build(), body,
                client)).close();
    }

    public final HttpResponse requireSuccess(HttpResponse response) throws ResultException {
        if (!response.isSuccessful()) {
            response.close();
            throw new ResultException(response);
        }
        return response;
    }
}
