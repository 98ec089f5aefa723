package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable absolute http or https URL: scheme, host, port, path segments and query
 * parameters. Built with {@link UrlBuilder}; {@link #toString()} gives the encoded form.
 */
public final class TokenHolder {

    public final String scheme;
    public final String host;
    public final int port;
    public final List<String> pathSegments;
    public final List<String[]> queryParameters;

    public TokenHolder(UrlBuilder builder) {
        this.scheme = builder.scheme;
        this.host = builder.host;
        this.port = builder.port;
        this.pathSegments = new ArrayList<>(builder.pathSegments);
        this.queryParameters = new ArrayList<>(builder.queryParameters);
    }

    /**
     * Parses an absolute http or https URL; anything else gives null.
     */
    public static TokenHolder parse(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (uri.getHost() == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return null;
        }
        UrlBuilder builder = new UrlBuilder()
                .scheme(scheme.toLowerCase())
                .host(uri.getHost())
                .port(uri.getPort());
        for (String segment : uri.getPathSegments()) {
            builder.addPathSegment(segment);
        }
        // A trailing slash keeps an empty last segment, so relative paths append after it.
        String path = uri.getPath();
        if (path != null && path.endsWith("/") && path.length() > 1) {
            builder.pathSegments.add("");
        }
        for (String name : uri.getQueryParameterNames()) {
            for (String value : uri.getQueryParameters(name)) {
                builder.addQueryParameter(name, value);
            }
        }
        return builder.build();
    }

    public static TokenHolder fromString(String url) {
        return parse(url);
    }

    /**
     * Like parse, but throws IllegalArgumentException for a string that is no http(s) URL.
     */
    public static TokenHolder r(String url) {
        TokenHolder parsed = parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return parsed;
    }

    public UrlBuilder newBuilder() {
        UrlBuilder builder = new UrlBuilder().scheme(scheme).host(host).port(port);
        builder.pathSegments.addAll(pathSegments);
        builder.queryParameters.addAll(queryParameters);
        return builder;
    }

    public String host() {
        return host;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TokenHolder && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        Uri.Builder uri = new Uri.Builder().scheme(scheme)
                .encodedAuthority(port > 0 ? host + ":" + port : host);
        for (String segment : pathSegments) {
            uri.appendPath(segment);
        }
        for (String[] parameter : queryParameters) {
            uri.appendQueryParameter(parameter[0], parameter[1]);
        }
        // An empty last segment stands for a trailing slash, which Uri.Builder keeps.
        return uri.build().toString();
    }

    /**
     * Builds a {@link TokenHolder}. Path segments and query values are given unencoded.
     */
    public static final class UrlBuilder {

        public String scheme = "https";
        public String host;
        public int port = -1;
        public final List<String> pathSegments = new ArrayList<>();
        public final List<String[]> queryParameters = new ArrayList<>();

        public UrlBuilder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public UrlBuilder host(String host) {
            this.host = host;
            return this;
        }

        public UrlBuilder port(int port) {
            this.port = port;
            return this;
        }

        /**
         * Appends one segment; an empty last segment (from a trailing slash) is replaced.
         */
        public UrlBuilder addPathSegment(String segment) {
            if (!pathSegments.isEmpty() && pathSegments.get(pathSegments.size() - 1).isEmpty()) {
                pathSegments.remove(pathSegments.size() - 1);
            }
            pathSegments.add(segment);
            return this;
        }

        /**
         * A null value leaves the URL unchanged.
         */
        public UrlBuilder addQueryParameter(String name, String value) {
            if (value != null) {
                queryParameters.add(new String[] {name, value});
            }
            return this;
        }

        public TokenHolder build() {
            if (host == null) {
                throw new IllegalStateException("host == null");
            }
            return new TokenHolder(this);
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
