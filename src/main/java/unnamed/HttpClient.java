/*
 * Runs each request through one list of interceptors: the application interceptors come first,
 * then the network interceptors. Each RealChain hands the request to the interceptor at its index,
 * passing along a chain one step further on. Past the last interceptor, transmit opens an
 * HttpURLConnection, copies the method, headers and body onto it, and reads the status line and
 * headers. It then wraps the still-open stream as the response body, and closing that body
 * disconnects. Builder holds mutable copies of every setting; the constructor copies the
 * interceptor lists again into unmodifiable lists, so a builder changed after build leaves the
 * client as it was.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Sends HTTP requests through its interceptors, then its network interceptors, and finally over
 * an HttpURLConnection. Immutable; {@link #newBuilder()} derives a client with other settings.
 */
public final class HttpClient {

    /**
     * Passed unchanged to HttpURLConnection for each connection; RealChain also reports the read
     * value as its write timeout.
     */
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    /**
     * When set, RealChain.proceed calls transmit one more time after an IOException; a second
     * failure propagates.
     */
    public final boolean retryOnConnectionFailure;
    /**
     * Given to setInstanceFollowRedirects, so it decides whether HttpURLConnection follows any
     * redirect by itself.
     */
    public final boolean followSslRedirects;
    /**
     * Null means a direct connection; otherwise only the first proxy it selects is used.
     */
    public final ProxySelector proxySelector;
    public final SSLSocketFactory sslSocketFactory;
    public final X509TrustManager trustManager;
    public final HostnameVerifier hostnameVerifier;
    public final List<RequestInterceptor> interceptors;
    public final List<RequestInterceptor> networkInterceptors;

    public HttpClient(Builder builder) {
        this.connectTimeoutMillis = builder.connectTimeoutMillis;
        this.readTimeoutMillis = builder.readTimeoutMillis;
        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.followSslRedirects = builder.followSslRedirects;
        this.proxySelector = builder.proxySelector;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;
        // Copied before wrapping, so later additions to the builder's lists do not reach this
        // client.
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.networkInterceptors = Collections.unmodifiableList(new ArrayList<>(builder.networkInterceptors));
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * RealCall is an inner class, so the call uses this client's interceptors and settings.
     */
    public RealCall newCall(HttpRequest request) {
        return new RealCall(request);
    }

    /**
     * Runs the request through all interceptors and the connection.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {
        return newCall(request).execute();
    }

    /**
     * Sends one request over a new connection and returns the response with its body still
     * open; closing the body ends the connection.
     */
    public final HttpResponse transmit(HttpRequest request) throws IOException {
        // The request URL is reparsed from its string form; a malformed one throws
        // MalformedURLException, which is an IOException.
        URL url = new URL(request.url().toString());
        Proxy proxy = Proxy.NO_PROXY;
        if (proxySelector != null) {
            List<Proxy> proxies = proxySelector.select(URI.create(url.toString()));
            // A null or empty selection keeps Proxy.NO_PROXY.
            if (proxies != null && !proxies.isEmpty()) {
                proxy = proxies.get(0);
            }
        }
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        connection.setInstanceFollowRedirects(followSslRedirects);
        // The socket factory and hostname verifier are applied only to https connections; plain
        // http ignores them.
        if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        if (connection instanceof HttpsURLConnection && hostnameVerifier != null) {
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        connection.setRequestMethod(request.method());
        Headers requestHeaders = request.headers();
        // addRequestProperty keeps repeated names as separate values instead of replacing earlier
        // ones.
        for (int i = 0; i < requestHeaders.size(); i++) {
            connection.addRequestProperty(requestHeaders.name(i), requestHeaders.value(i));
        }
        RequestBody body = request.body();
        int code;
        try {
            if (body != null) {
                // The body's content type is only a fallback; a Content-Type header already on the
                // request wins.
                if (body.contentType() != null && requestHeaders.get("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                // A known length uses fixed-length streaming, e.g. 512 sends Content-Length 512. A
                // length of -1 switches to chunked mode, where 0 asks HttpURLConnection for its
                // default chunk size.
                long length = body.contentLength();
                if (length >= 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                BufferedSink sink = Okio.buffer(Okio.sink(out));
                body.writeTo(sink);
                // Closing the sink flushes the buffered bytes into the connection before the
                // response code is read.
                sink.close();
            }

            // Reading the code sends the request if it has not gone yet and waits for the status
            // line.
            code = connection.getResponseCode();
        } catch (IOException e) {
            // The connection is released before rethrowing, since no response body exists yet to
            // close it later.
            connection.disconnect();
            throw e;
        }
        HttpResponse.Builder response = new HttpResponse.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(connection.getResponseMessage() != null ? connection.getResponseMessage() : "");
        // Each header value becomes its own entry, so repeated headers stay separate.
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            // The status line comes under a null name.
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    response.headers.add(field.getKey(), value);
                }
            }
        }
        // HttpURLConnection throws from getInputStream for codes of 400 and above, so those read
        // the error stream. A missing stream is replaced with an empty one, so the body is never
        // null.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        final BufferedSource source = Okio.buffer(Okio.source(in != null ? in : new java.io.ByteArrayInputStream(new byte[0])));
        // -1 when the server sent no length.
        final long contentLength = connection.getContentLengthLong();
        final String contentType = connection.getContentType();
        response.body(new JsonSource() {
            @Override
            public BufferedSource source() {
                return source;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public ContentType contentType() {
                return contentType != null ? ContentType.parse(contentType) : null;
            }

            // The caller owns this body: until close is called the connection stays open.
            @Override
            public void close() {
                super.close();
                connection.disconnect();
            }
        });
        return response.build();
    }

    /**
     * One execution of a request through the client's interceptors.
     */
    public final class RealCall {

        public final HttpRequest request;

        public RealCall(HttpRequest request) {
            this.request = request;
        }

        public HttpResponse execute() throws IOException {
            // A new combined list is built on every execute, in the order application
            // interceptors, then network interceptors.
            List<RequestInterceptor> chain = new ArrayList<>(interceptors);
            chain.addAll(networkInterceptors);
            return new RealChain(chain, 0, request).proceed(request);
        }

        /**
         * Executes the call on a thread of its own and hands the answer to callback.
         */
        public void enqueue(ResponseCallback callback) {
            // Each enqueue starts its own thread; the callback runs on that thread, and only an
            // IOException is routed to onFailure.
            new Thread(() -> {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                }
                callback.onResponse(response);
            }, "http-call").start();
        }
    }

    /**
     * Hands a request to the interceptor at index, or past the last one to the connection. A
     * failed connection is tried once more when retryOnConnectionFailure is set.
     */
    public final class RealChain implements RequestInterceptor.Chain {

        public final List<RequestInterceptor> interceptors;
        public final int index;
        public final HttpRequest request;

        public RealChain(List<RequestInterceptor> interceptors, int index, HttpRequest request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public HttpRequest request() {
            return request;
        }

        @Override
        public HttpResponse proceed(HttpRequest request) throws IOException {
            // With interceptors A and B, A receives chain index 1 and B receives index 2; when B
            // calls proceed, index 2 equals the size, so the request goes to transmit. An
            // interceptor may pass a changed request, and the later steps see that one.
            if (index < interceptors.size()) {
                HttpResponse response = interceptors.get(index)
                        .intercept(new RealChain(interceptors, index + 1, request));
                // A null from an interceptor is turned into an exception naming it, instead of
                // passing null back to the caller.
                if (response == null) {
                    throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                }
                return response;
            }
            // The retry covers only transmit, so the interceptors run once even when the
            // connection is tried twice.
            try {
                return transmit(request);
            } catch (IOException e) {
                if (!retryOnConnectionFailure) {
                    throw e;
                }
                return transmit(request);
            }
        }

        @Override
        public int connectTimeout() {
            return connectTimeoutMillis;
        }

        @Override
        public int readTimeout() {
            return readTimeoutMillis;
        }

        /**
         * No separate write timeout exists; the read timeout is reported.
         */
        @Override
        public int writeTimeout() {
            return readTimeoutMillis;
        }
    }

    public static final class Builder {

        /**
         * Both timeouts default to ten seconds.
         */
        public int connectTimeoutMillis = 10_000;
        public int readTimeoutMillis = 10_000;
        public boolean retryOnConnectionFailure = true;
        public boolean followSslRedirects = true;
        public ProxySelector proxySelector;
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
        public HostnameVerifier hostnameVerifier;
        public final List<RequestInterceptor> interceptors = new ArrayList<>();
        public final List<RequestInterceptor> networkInterceptors = new ArrayList<>();

        public Builder() {
        }

        public Builder(HttpClient client) {
            this.connectTimeoutMillis = client.connectTimeoutMillis;
            this.readTimeoutMillis = client.readTimeoutMillis;
            this.retryOnConnectionFailure = client.retryOnConnectionFailure;
            this.followSslRedirects = client.followSslRedirects;
            this.proxySelector = client.proxySelector;
            this.sslSocketFactory = client.sslSocketFactory;
            this.trustManager = client.trustManager;
            this.hostnameVerifier = client.hostnameVerifier;
            this.interceptors.addAll(client.interceptors);
            this.networkInterceptors.addAll(client.networkInterceptors);
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // The milliseconds are cast to int, so a duration above Integer.MAX_VALUE ms wraps
            // around.
            this.connectTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            this.readTimeoutMillis = (int) unit.toMillis(timeout);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        public Builder followSslRedirects(boolean follow) {
            this.followSslRedirects = follow;
            return this;
        }

        public Builder proxySelector(ProxySelector proxySelector) {
            this.proxySelector = proxySelector;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        /**
         * This is the live list, so adding to it works like addInterceptor.
         */
        public List<RequestInterceptor> interceptors() {
            return interceptors;
        }

        public Builder addInterceptor(RequestInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(RequestInterceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        /**
         * Each build takes its own copies of the lists, so one builder can produce several clients
         * with different interceptors.
         */
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
