/*
 * Extends the base client with a request executor and a credential store. The store answers every
 * call by fetching the current API from ApiProvider, casting it to ApiClient and delegating to it,
 * so it reads whichever instance is registered rather than the one that holds the store. The
 * constructor hands the session and endpoint streams to the base class, then builds an HTTP engine
 * that uses the store as its resolver and wraps that engine in the executor.
 */
package unnamed;

import android.content.Context;

import com.brirotix.app.App;

import java.io.IOException;
import java.net.ProxySelector;

public final class ApiClient extends BaseApiClient
{
    public final RequestExecutor requestExecutor;
    public final CredentialStore tokenStore = createTokenStore();

    public ApiClient(
        Context context,
        HttpClient httpClient,
        Observable<ServerEndpoint> primaryEndpoints,
        Observable<ServerEndpoint> fallbackEndpoints,
        String clientId,
        String clientSecret,
        TokenBundle session,
        ProxySelector proxySelector
    )
    {
        super(
                context,
                httpClient,
                primaryEndpoints,
                fallbackEndpoints,
                clientId,
                clientSecret,
                session
        );
        // This runs after the field initializer has set tokenStore, so the engine built here
        // receives a non-null resolver.
        requestExecutor = new RequestExecutor(createHttpEngine(proxySelector));
    }

    public static CredentialStore createTokenStore()
    {
        // Every method casts ApiProvider.getApi() to ApiClient, so each one throws if the
        // registered API is of some other type.
        return new CredentialStore()
        {
            @Override
            public String getToken()
            {
                return ((ApiClient)ApiProvider.getApi()).getLabel();
            }

            @Override
            public TokenHolder getAccount()
            {
                ServerEndpoint endpoint = ((ApiClient)ApiProvider.getApi()).getEndpoint();
                // Yields null when no endpoint is set; otherwise it yields that endpoint's base
                // URL.
                return endpoint != null ? endpoint.getBaseUrl() : null;
            }

            @Override
            public long getExpiryTime()
            {
                return ((ApiClient)ApiProvider.getApi()).getTimestamp();
            }

            @Override
            public void setToken(String token)
            {
                ((ApiClient)ApiProvider.getApi()).setRefreshToken(token);
            }

            @Override
            public String getRefreshToken()
            {
                return ((ApiClient)ApiProvider.getApi()).getDeviceId();
            }

            @Override
            public String fetchRefreshToken()
                throws IOException, AuthException, ResponseException
            {
                SessionApiClient client = (ApiClient)ApiProvider.getApi();
                String token = client.getLabel();

                // A stored label is returned as it is; only when none exists does it ask the
                // client to refresh the session, with a GET request to a fixed URL and a null
                // second argument.
                if (token == null)
                {
                    try
                    {
                        token = client.refreshSession(
                                new HttpRequest.Builder()
                                        .get()
                                        .url(TokenHolder.parse("http://example.com"))
                                        .build(),
                                null);
                    }
                    catch (ResultException exception)
                    {
                        // A refresh failure is reported with its message and then reaches the
                        // caller as a ResponseException, which does not carry the original
                        // exception.
                        AuthException.report(exception.getFailure().message());
                        throw new ResponseException();
                    }
                }

                return token;
            }

            @Override
            public void setRefreshToken(String token)
            {
                ((ApiClient)ApiProvider.getApi()).clearSessionToken(token);
            }

            @Override
            public TokenHolder getCachedAccount()
            {
                // Builds a new value from the API's URL builder on every call instead of caching
                // one.
                return ((ApiClient)ApiProvider.getApi()).getUrlBuilder().build();
            }

            @Override
            public void setDeviceId(String deviceId)
            {
                ((ApiClient)ApiProvider.getApi()).deviceId = deviceId;
            }

            @Override
            public void setUserId(String userId)
            {
                ((ApiClient)ApiProvider.getApi()).clearDeviceId(userId);
            }
        };
    }

    private boolean isNetworkAvailable()
    {
        // Serves as the engine's availability check and reflects ServiceLocator's onboarding state
        // for the base client's context.
        return ServiceLocator.isOnboarded(getContext());
    }

    public final SessionClient createHttpEngine(ProxySelector proxySelector)
    {
        // The lambda calls isNetworkAvailable each time the engine invokes it, so the engine sees
        // the current state instead of one captured here.
        return new HttpSessionClient(
                () ->  isNetworkAvailable(),

                new HttpClientBuilder()
                        .setHostname(ApiProvider.getClientName())
                        .setPath(ApiProvider.getPlatformName())
                        .setProxySelector(proxySelector)
                        .setFollowRedirects(App.buildFlags.isFeatureThree())
                        .addInterceptor(InterceptingApiClient.loggingInterceptor())
                        .addNetworkInterceptor(InterceptingApiClient.serverTimeInterceptor())
                        .addNetworkInterceptor(InterceptingApiClient.errorReportInterceptor())
                        .setResolver(tokenStore)
        );
    }

    public RequestExecutor getRequestExecutor()
    {
        return requestExecutor;
    }

    public CredentialStore getTokenStore()
    {
        return tokenStore;
    }
}
