/*
 * Fluent holder for client settings. Each setter or add method stores its value on this instance
 * and returns the instance, so calls can be chained. Interceptors are kept in two per-instance
 * lists plus one static list.
 */
package unnamed;

import java.net.ProxySelector;
import java.util.ArrayList;

public final class HttpClientBuilder {
    /**
     * Static, so this single list is shared by every builder instance, unlike the two per-instance
     * lists below.
     */
    public static final ArrayList<RequestInterceptor> sharedInterceptors = new ArrayList<RequestInterceptor>();

    public final ArrayList<RequestInterceptor> interceptors = new ArrayList<RequestInterceptor>();
    public final ArrayList<RequestInterceptor> networkInterceptors = new ArrayList<RequestInterceptor>();

    public CredentialStore resolver;
    public ProxySelector proxySelector;
    public String path;
    public String hostname;
    /**
     * Stays false until setFollowRedirects is called, as with any unset boolean field.
     */
    public boolean followRedirects;

    /**
     * Interceptors accumulate in call order, and adding the same one twice keeps both entries.
     */
    public HttpClientBuilder addInterceptor(RequestInterceptor requestInterceptor) {
        interceptors.add(requestInterceptor);
        return this;
    }

    public HttpClientBuilder addNetworkInterceptor(RequestInterceptor requestInterceptor) {
        networkInterceptors.add(requestInterceptor);
        return this;
    }

    public HttpClientBuilder setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpClientBuilder setHostname(String hostname) {
        this.hostname = hostname;
        return this;
    }

    public HttpClientBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpClientBuilder setProxySelector(ProxySelector proxySelector) {
        this.proxySelector = proxySelector;
        return this;
    }

    public HttpClientBuilder setResolver(CredentialStore resolver) {
        this.resolver = resolver;
        return this;
    }

}
