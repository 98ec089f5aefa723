/*
 * Wraps HTTP clients configured from an HttpClientBuilder and exposes them as a SessionClient that
 * returns Single responses. Two clients are built. The base one adds User-Agent and version
 * headers plus the builder's interceptors. The authorized one is derived from it and adds an
 * AuthInterceptor over the builder's resolver, which also serves as the credential store for
 * account and expiry queries. Each request runs synchronously when its Single is subscribed.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import java.util.function.Function;

public final class HttpSessionClient implements SessionClient {

    public final CredentialStore sessionStore;
    public final CloudAvailability environment;
    public final HttpClient baseClient;
    public final HttpClient authorizedClient;

    public HttpSessionClient(CloudAvailability environment, HttpClientBuilder clientBuilder) {
        this.environment = environment;
        this.baseClient = buildClient(clientBuilder);
        // authorizedClient is derived from baseClient, so baseClient must be built first.
        this.authorizedClient = withAuthInterceptor(baseClient, clientBuilder);
        this.sessionStore = clientBuilder.resolver;
    }

    public static HttpClient buildClient(HttpClientBuilder clientBuilder) {
        HttpClient.Builder builder = new HttpClient.Builder()
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .proxySelector(clientBuilder.proxySelector);
        // When this flag is set, the client gets an SSL socket factory built from the platform's
        // default X509 trust manager and the default hostname verifier.
        if (clientBuilder.followRedirects) {
            trustAllCertificates(builder);
            allowAllHostnames(builder);
        }
        // The header values are computed once, when the client is built, and captured. Every
        // request gets the same values, replacing any header of the same name.
        String userAgentValue = clientBuilder.hostname + " " + UserAgent.get();
        String apiVersionValue = clientBuilder.path;
        builder.addInterceptor(chain -> chain.proceed(chain
                .request()
                .newBuilder()
                .header("User-Agent", userAgentValue)
                .header("X-App-Version", apiVersionValue)
                .build()
        ));
        // Builder interceptors go into interceptors(). Network interceptors go into networkInterceptors, with the shared ones
        // first and the builder-specific ones after.
        builder.interceptors().addAll(clientBuilder.interceptors);
        builder.networkInterceptors.addAll(HttpClientBuilder.sharedInterceptors);
        builder.networkInterceptors.addAll(clientBuilder.networkInterceptors);
        return builder.build();
    }

    public static HttpClient withAuthInterceptor(HttpClient base, HttpClientBuilder clientBuilder) {
        // This starts from base.newBuilder() rather than a fresh builder, so the authorized client
        // is derived from the base configuration.
        HttpClient.Builder builder = base.newBuilder();
        builder.addInterceptor(new AuthInterceptor(clientBuilder.resolver));
        return builder.build();
    }

    public static void rejectCloudRequest(ValueEmitter emitter) throws Exception {
        // The signature matches a Single.create source. Throwing makes the Single fail with this
        // error without issuing any call.
        throw new IllegalStateException("Cannot perform session request in NO_CLOUD environment");
    }

    public static void allowAllHostnames(HttpClient.Builder builder) {
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    public static void trustAllCertificates(HttpClient.Builder builder) {
        try {
            // Checked setup exceptions are rethrown as RuntimeException, so client construction
            // fails instead of continuing without a socket factory.
            X509TrustManager trustManager = defaultTrustManager();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory socketFactory = context.getSocketFactory();
            builder.sslSocketFactory(socketFactory, trustManager);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException exception) {
            throw new RuntimeException(exception);
        }
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore initializes the factory from the platform's default trust store.
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned; if there is none, an IllegalStateException
        // is thrown.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public TokenHolder getAccount() {
        return sessionStore.getAccount();
    }

    @Override
    public long getExpiryTime() {
        return sessionStore.getExpiryTime();
    }

    @Override
    public Single<HttpResponse> request(HttpRequest request) {
        // Uses the base client, with no auth interceptor and no cloud-availability check.
        return executeCall(baseClient, request);
    }

    @Override
    public TokenHolder getCachedAccount() {
        return sessionStore.getCachedAccount();
    }

    @Override
    public Single<HttpResponse> requestWith(HttpRequest request, Function<HttpClient, HttpClient> transform) {
        // The transform is applied to the authorized client on every call, so changes it makes
        // affect only that request.
        return executeCall(transform.apply(authorizedClient), request);
    }

    @Override
    public Single<HttpResponse> requestIfEnabled(HttpRequest request) {
        // Cloud availability is checked when this method is called, not when the returned Single
        // is subscribed.
        boolean rejectRequest = !environment.isCloudEnabled();
        if (rejectRequest) {
            return Single.create(HttpSessionClient::rejectCloudRequest);
        }
        return executeCall(authorizedClient, request);
    }

    // Runs the call and closes the response body once the result has been consumed.
    public final Single<HttpResponse> executeCall(HttpClient httpClient, HttpRequest request) {
        // execute() blocks on the subscribing thread. With eager set to false, the body is closed
        // after the success has been delivered downstream.
        return Single.using(() -> httpClient.newCall(request).execute(), Single::just, response -> {
            if (response.body() != null) {
                response.body().close();
            }
        }, false);
    }
}
