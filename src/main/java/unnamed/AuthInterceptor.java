package unnamed;

import java.io.IOException;

/**
 * Adds the session key and device id to every request, renewing a missing session first. A 401
 * answer drops the rejected key and the request is sent once more with a new one; a 419 answer
 * (two-factor device no longer trusted) drops the device id and fails the call.
 */
public final class AuthInterceptor implements RequestInterceptor {

    public final CredentialStore credentials;

    public AuthInterceptor(CredentialStore credentials) {
        this.credentials = credentials;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        String sessionKey = fetchSessionKey();
        String deviceId = credentials.getRefreshToken();
        HttpResponse response = chain.proceed(withSession(chain.request(), sessionKey, deviceId));
        if (response.code() == 401) {
            response.close();
            credentials.setRefreshToken(sessionKey);
            return chain.proceed(withSession(chain.request(), fetchSessionKey(), deviceId));
        }
        if (response.code() == 419) {
            response.close();
            credentials.setUserId(deviceId);
            throw new IOException("TFA error");
        }
        return response;
    }

    public final String fetchSessionKey() throws IOException {
        try {
            return credentials.fetchRefreshToken();
        } catch (AuthException | ResponseException e) {
            throw new IOException("session error", e);
        }
    }

    public static HttpRequest withSession(HttpRequest request, String sessionKey, String deviceId) {
        HttpRequest.Builder builder = request.newBuilder();
        if (!NullSafeStrings.isEmpty(sessionKey)) {
            builder.header("x-brirotix-session-key", sessionKey);
        }
        if (!NullSafeStrings.isEmpty(deviceId)) {
            builder.header("x-brirotix-device-id", deviceId);
        }
        return builder.build();
    }
}
