/*
 * Builds HTTP clients that attach session-key and device-id headers to requests. The constructor
 * derives httpClient2 from the auth client and puts a SessionInterceptor first in line. That
 * interceptor recreates a missing session, retries once after a 401 and clears the device id on a
 * 419. Subclasses supply the session key through getLabel, along with its refresh and device-id
 * storage, and the interceptor calls these on every request.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Base class for API clients which use session info to make requests against the api.
 */
public abstract class SessionApiClient extends InterceptingApiClient implements Labeled {
    public final HttpClient httpClient2;

    public SessionApiClient(Context appContext,
            HttpClient baseHttpClient,
            Observable<ServerEndpoint> serverEndpointProvider,
            Observable<ServerEndpoint> alternateServerEndpointProvider) {
        super(appContext, baseHttpClient, serverEndpointProvider, alternateServerEndpointProvider);

        // the session interceptor is placed before all other interceptors
        HttpClient.Builder httpClientBuilder = getAuthClient().newBuilder();
        // Index 0 puts the session interceptor ahead of the interceptors already on the auth
        // client's builder, so those interceptors see the request with session headers added.
        httpClientBuilder.interceptors().add(0, new SessionInterceptor());
        httpClient2 = httpClientBuilder.build();
    }

    public final HttpClient getHttpClient2() {
        return httpClient2;
    }

    /**
     * Creates a client which will add session key and device ID headers to the request
     */
    public final HttpClient createClientWithSessionHeaders(final String sessionKey, final String deviceId) {
        // Separate client with fixed header values captured at creation. Unlike
        // SessionInterceptor, it never refreshes, retries or checks onboarding, and it skips any
        // header whose value is null or empty.
        HttpClient.Builder builder = getAuthClient().newBuilder()
                .addInterceptor(chain -> {
                    HttpRequest.Builder requestBuilder = chain.request().newBuilder();
                    if (!NullSafeStrings.isEmpty(sessionKey)) {
                        requestBuilder.header("x-brirotix-session-key", sessionKey);
                    }
                    if (!NullSafeStrings.isEmpty(deviceId)) {
                        requestBuilder.header("x-brirotix-device-id", deviceId);
                    }

                    return chain.proceed(requestBuilder.build());
                });
        return builder.build();
    }

    /**
     * Returns the current session key.
     */
    @Override
    public abstract String getLabel();

    /**
     * Refreshes the session and returns the newly retrieved session key.
     */
    public abstract String refreshSession(HttpRequest request, String currentSessionKey)
            throws IOException, ResultException;

    /**
     * Returns the user device ID if available
     */
    public abstract String getDeviceId();

    /**
     * Called when server responses with 419 error code - invalid 2FA token
     * @param deviceId
     */
    public abstract void clearDeviceId(String deviceId);

    public class SessionInterceptor implements RequestInterceptor {

        @Override
        public HttpResponse intercept(Chain chain) throws IOException {
            // Values are read once per request. Without onboarding, the request goes out with no
            // session header and the response is returned untouched.
            boolean appIsOnboarded = ServiceLocator.isOnboarded(getContext());
            String sessionKey = getLabel();
            String deviceId = getDeviceId();

            // a missing session is only recreated once the app is onboarded
            if (NullSafeStrings.isEmpty(sessionKey) && appIsOnboarded) {
                AppLog.info( "SessionApiImpl", "there is no session, recreating for request: %s", chain.request());
                try {
                    sessionKey = refreshSession(chain.request(), null);
                } catch (ResultException ex) {
                    // A non-server failure aborts the call as an IOException. A server failure is
                    // handed back as if it were the response, and the request itself is never
                    // sent.
                    if (!HttpStatusUtils.isServerError(ex.getFailure().code())) {
                        throw new IOException("session error", ex);
                    } else {
                        // a server failure is returned as the response
                        return ex.getFailure();
                    }
                }
            }

            HttpRequest.Builder requestBuilder = chain.request().newBuilder();
            if(appIsOnboarded) {
                requestBuilder.header("x-brirotix-session-key", sessionKey);
            }

            // Only null is skipped here, so an empty device id is still sent as a header.
            if (deviceId != null) {
                requestBuilder.header("x-brirotix-device-id", deviceId);
            }

            HttpResponse response = chain.proceed(requestBuilder.build());

            if(appIsOnboarded) {
                // A 401 closes the failed body before a single retry. The retried response is
                // returned as-is, so a second 401 does not loop.
                if (response.code() == 401) {
                    response.close();
                    return retryWithNewSession(chain, sessionKey, deviceId);
                } else if (response.code() == 419 /* invalid 2FA */) {
                    AppLog.info( "SessionApiImpl", "deviceId %1$s expired for request: %2$s", deviceId, chain.request());
                    // A 419 clears the stored device id, and the call fails with an IOException
                    // rather than returning the response.
                    clearDeviceId(deviceId);

                    response.close();
                    throw new IOException("TFA error");
                }
            }

            return response;
        }

        /**
         * Refreshes with the rejected key passed as currentSessionKey, then resends the original
         * request with the new key. Refresh failures are handled the same way as in intercept.
         */
        public final HttpResponse retryWithNewSession(Chain chain, String sessionKey, String deviceId) throws IOException {
            AppLog.info("SessionApiImpl", "session expired, recreating for request: %s", chain.request());
            try {
                sessionKey = refreshSession(chain.request(), sessionKey);
            } catch (ResultException ex) {
                if (!HttpStatusUtils.isServerError(ex.getFailure().code())) {
                    throw new IOException("session error", ex);
                } else {
                    // return server response
                    return ex.getFailure();
                }
            }
            HttpRequest.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.header("x-brirotix-session-key", sessionKey);

            if (deviceId != null) {
                requestBuilder.header("x-brirotix-device-id", deviceId);
            }
            return chain.proceed(requestBuilder.build());
        }

    }
}
