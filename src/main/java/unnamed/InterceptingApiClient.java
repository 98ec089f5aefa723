/*
 * Sends API requests to a server endpoint kept current from an observable, through two HTTP
 * clients and an ordered set of ApiInterceptor objects. Both clients carry the user-agent and
 * logging interceptors, and the auth client also records the server clock offset and reports 5xx
 * responses. executeWithInterceptors lets each ApiInterceptor prepare a RequestChain and runs it.
 * It then asks them in turn whether to replace the request after seeing the response, and recurses
 * on a replacement. A built-in first interceptor fills in the endpoint and the plain client when a
 * request lacks them.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okio.Buffer;
import okio.BufferedSource;

public class InterceptingApiClient {
    /**
     * Shared by all instances, so log ids run across every client; each request through
     * loggingInterceptor takes the next value, starting at 1.
     */
    public static final AtomicInteger REQUEST_COUNTER = new AtomicInteger();
    /**
     * Both endpoint references hold the latest value delivered by their observable and stay null
     * until one arrives.
     */
    public final AtomicReference<ServerEndpoint> endpoint;
    public final AtomicReference<ServerEndpoint> alternateEndpoint;
    public final Context context;
    public final EventOwner appInfo;
    public final HttpClient httpClient;
    public final HttpClient authClient;
    public final Set<ApiInterceptor> interceptors;
    /**
     * Set only through setConfig; getConfig returns null before that.
     */
    public final AtomicReference<ApiConfig> apiConfig;

    public InterceptingApiClient(Context context, HttpClient httpClient, Observable<ServerEndpoint> endpointModel, Observable<ServerEndpoint> alternateEndpointModel) {
        this.context = context;
        this.endpoint = new AtomicReference<>();
        this.alternateEndpoint = new AtomicReference<>();
        endpointModel.subscribe((value) -> {
            this.setEndpoint(value);
        });
        alternateEndpointModel.subscribe((value) -> {
            this.setAlternateEndpoint(value);
        });
        this.appInfo = EventOwner.getInstance(context);
        this.interceptors = new LinkedHashSet<>();
        this.apiConfig = new AtomicReference<>();
        // httpClient is built before the network interceptors are added, and authClient is built
        // from the same builder afterwards, so it also gets the server-time and 5xx interceptors.
        HttpClient.Builder clientBuilder = httpClient.newBuilder();
        clientBuilder.addInterceptor(this.userAgentInterceptor(ApiProvider.appendUserAgent(UserAgent.get()), ApiProvider.getPlatformName()));
        clientBuilder.addInterceptor(loggingInterceptor());
        this.httpClient = clientBuilder.build();
        clientBuilder.addNetworkInterceptor(serverTimeInterceptor());
        clientBuilder.addNetworkInterceptor(errorReportInterceptor());
        this.authClient = clientBuilder.build();
        // Registered first in a LinkedHashSet, so this prepare runs before any interceptor added
        // later, and those see the endpoint and client already set. Its recover never asks for a
        // retry.
        addInterceptor(new ApiInterceptor() {
            @Override
            public RequestChain prepare(RequestChain request) {
                if (request.endpoint == null) {
                    request.endpoint = InterceptingApiClient.this.requireEndpoint();
                }

                if (request.client == null) {
                    request.client = InterceptingApiClient.this.httpClient;
                }

                return request;
            }

            @Override
            public RequestChain recover(RequestChain request, HttpResponse response) {
                return null;
            }
        });
    }

    private void setEndpoint(ServerEndpoint endpoint) throws Exception {
        this.endpoint.set(endpoint);
    }

    private void setAlternateEndpoint(ServerEndpoint endpoint) throws Exception {
        this.alternateEndpoint.set(endpoint);
    }

    public static RequestInterceptor loggingInterceptor() {
        return (chain) -> {
            int reqId = REQUEST_COUNTER.incrementAndGet();
            AppLog.info("NetApi", "reqId=%1$d: %2$s %3$s", reqId, chain.request().method(), chain.request().url());
            // elapsedRealtime is monotonic, so the logged durations do not jump when the wall
            // clock is changed.
            long startTime = SystemClock.elapsedRealtime();

            HttpResponse response;
            try {
                response = chain.proceed(chain.request());
            } catch (IOException e) {
                // A failed call is logged with its id and elapsed time, then rethrown so the
                // caller still gets the IOException.
                long duration = SystemClock.elapsedRealtime() - startTime;
                AppLog.error("NetApi", "reqId=%d: FAILED after %s ms", e, reqId, duration);
                throw e;
            }

            long duration = SystemClock.elapsedRealtime() - startTime;
            AppLog.info("NetApi", "reqId=%d: %d %s; duration=%d ms type=%s length=%s", reqId, response.code(), response.message(), duration, response.header("content-type"), response.header("content-length"));
            return response;
        };
    }

    // Records the offset between the server's "date" header and the local clock.
    public static RequestInterceptor serverTimeInterceptor() {
        return (chain) -> {
            HttpResponse response = chain.proceed(chain.request());
            String dateHeader = response.header("date");
            // A missing or empty date header leaves the stored offset unchanged.
            if (!TextUtils.isEmpty(dateHeader)) {
                Date serverDate = DateFormats.utc("EEE, dd MMM yyyy HH:mm:ss zzz").parse(dateHeader, new java.text.ParsePosition(0));
                if (serverDate != null) {
                    // Positive when the server clock is ahead: a server time of 12:00:05 against a
                    // local 12:00:00 gives 5000.
                    long diff = serverDate.getTime() - System.currentTimeMillis();
                    // The offset goes to the config of the API from ApiProvider.getApi(), and it
                    // is skipped while that config is null.
                    ApiConfig config = ((ApiClient) ApiProvider.getApi()).getConfig();
                    if (config != null) {
                        config.setServerTimeOffset(diff);
                    }

                    AppLog.debug("NetApi", "server time difference: %1$d ms", new Object[]{diff});
                } else {
                    AppLog.warn("NetApi", "can't parse server date: %1$s; url = %2$s", new Object[]{dateHeader, chain.request().url()});
                }
            }

            return response;
        };
    }

    // Reports responses with a 5xx status code.
    public static RequestInterceptor errorReportInterceptor() {
        return (chain) -> {
            HttpResponse response = chain.proceed(chain.request());
            // Only codes of 500 and above are reported; other responses pass through with their
            // bodies unread.
            if (response.code() >= 500) {
                String body = null;

                try {
                    BufferedSource source = response.body().source();
                    // The whole body is buffered and then read from a clone of the buffer, so the
                    // response returned to the caller still holds every byte.
                    source.request(Long.MAX_VALUE);
                    body = source.buffer().clone().readUtf8();
                } catch (IOException ignored) {
                }

                ((ActionRequest) ((DetailsStep) ((PairBuilder) ErrorReporter.getInstance().withReason(PlaybackContext.fromCode(response.code()))).addParam(chain.request().method(), chain.request().url().toString())).withDetails(body)).send();
            }

            return response;
        };
    }

    public final HttpResponse executeCall(HttpRequest request, HttpClient client) {
        HttpResponse response = null;

        // Any exception, not only IOException, is logged and turned into a null response.
        try {
            response = client.newCall(request).execute();
        } catch (Exception e) {
            AppLog.error("NetApi", "request %s %s FAILED", e, request.method(), request.url());
        }

        return response;
    }

    public HttpResponse proceed(RequestChain request) {
        return this.executeWithInterceptors(request);
    }

    public ServerEndpoint getAlternateEndpoint() {
        return alternateEndpoint.get();
    }

    public HttpClient getAuthClient() {
        return authClient;
    }

    public ApiConfig getConfig() {
        return apiConfig.get();
    }

    public Context getContext() {
        return context;
    }

    public EventOwner getAppInfo() {
        return appInfo;
    }

    public ServerEndpoint getEndpoint() {
        return endpoint.get();
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public final RequestInterceptor userAgentInterceptor(String baseUserAgent, String libVer) {
        return (chain) -> {
            HttpRequest request = chain.request();
            request = request.newBuilder().header("User-Agent", baseUserAgent).header("X-App-Version", libVer).build();
            return chain.proceed(request);
        };
    }

    public TokenHolder.UrlBuilder getClientBuilder() {
        // Builds from the alternate endpoint's base URL, and gives null when no alternate endpoint
        // or no base URL is set.
        TokenHolder url = null;
        ServerEndpoint current = alternateEndpoint.get();
        if (current != null) url = this.alternateEndpoint.get().getBaseUrl();

        return url != null ? url.newBuilder() : null;
    }

    public HttpRequest.Builder newRequestBuilder(String path) {
        HttpRequest.Builder emp = new HttpRequest.Builder();
        // The path is joined by plain string concatenation, so the separator must come from the
        // base or the path. Throws if no endpoint is set.
        return emp.url(requireEndpoint().getBaseUrl().toString().concat(path));

    }


    public TokenHolder.UrlBuilder getUrlBuilder() {
        return requireEndpoint().getBaseUrl().newBuilder();
    }


    // Executes the request and lets the interceptors retry it with a replacement request.
    public final HttpResponse executeWithInterceptors(RequestChain request) {
        // Each prepare may return a different RequestChain, and the next interceptor receives
        // whatever the previous one returned, in insertion order.
        Iterator<ApiInterceptor> iterator = interceptors.iterator();

        while (iterator.hasNext()) {
            ApiInterceptor interceptor = iterator.next();
            request = interceptor.prepare(request);
        }

        HttpResponse response = null;
        HttpRequest httpRequest = request.toHttpRequest();
        // With no URL or no client, no call is made and null is returned, the same result as a
        // failed call.
        if (httpRequest != null && httpRequest.url() != null) {
            if (request.client != null) response = this.executeCall(httpRequest, request.client);
        }

        if (response == null) return response;
        else {
            // Interceptors are asked in insertion order and the first non-null recover result
            // wins; if every one returns null, the response is returned as is.
            iterator = interceptors.iterator();

            RequestChain next;
            do {
                if (!iterator.hasNext()) return response;

                ApiInterceptor interceptor = iterator.next();
                next = interceptor.recover(request, response);
            } while (next == null);

            // The discarded response's body is closed before the retry. The replacement goes
            // through the full prepare and recover cycle again, and nothing limits how deeply
            // retries nest.
            Utilities.closeQuietly(response.body());
            response = this.executeWithInterceptors(next);
            return response;
        }
    }

    public final ServerEndpoint requireEndpoint() {
        ServerEndpoint current = endpoint.get();
        if (current == null) {
            throw new IllegalStateException("API endpoint not initialized!");
        } else {
            return current;
        }
    }

    public void setConfig(ApiConfig config) {
        apiConfig.set(config);
    }

    /**
     * Builds a response that never reached the network: HTTP/1.1, the given code and message, and
     * an empty body of length 0 with no content type.
     */
    public HttpResponse buildErrorResponse(HttpRequest request, int statusCode, String statusMessage) {
        return new HttpResponse.Builder().request(request).protocol(Protocol.HTTP_1_1).code(statusCode).message(statusMessage).body(new JsonSource() {
            @Override
            public BufferedSource source() {
                return new Buffer();
            }

            @Override
            public long contentLength() {
                return 0L;
            }

            @Override
            public ContentType contentType() {
                return null;
            }
        }).build();
    }


    /**
     * Adding the same instance twice has no effect, and it keeps the position where it was first
     * added.
     */
    public void addInterceptor(ApiInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public boolean enqueueAsync(RequestChain request, ResponseCallback responseCallback) {
        // No ApiInterceptor runs on this path; the endpoint and client are filled in here instead.
        if (request.endpoint == null) request.setEndpoint(this.requireEndpoint());

        HttpClient client = request.client != null ? request.client : httpClient;

        try {
            client.newCall(request.toHttpRequest()).enqueue(responseCallback);
            return true;
        } catch (IllegalStateException e) {
            AppLog.error("NetApi", "FAILED to process async network request.", e);
            return false;
        }
    }
}
