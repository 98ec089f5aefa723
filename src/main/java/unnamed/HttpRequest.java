/*
 * Builder collects url, method, headers and body; build refuses a missing url and freezes the
 * headers with Headers.Builder.build. newBuilder copies a request back into a builder with a fresh
 * header builder, so a variant can be made without changing the original; the body object is
 * shared between the two.
 */
package unnamed;

import java.net.URL;

/**
 * An HTTP request: URL, method, headers and an optional body. Immutable; {@link #newBuilder()}
 * derives a request with other settings.
 */
public final class HttpRequest {

    public final TokenHolder url;
    public final String method;
    public final Headers headers;
    public final RequestBody body;

    public HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The headers are built once here, so later changes to the builder's header builder do not
        // reach this request.
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public TokenHolder url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // Headers and body are left out of the text.
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static final class Builder {

        public TokenHolder url;
        /**
         * A new builder sends GET with no body until another method is chosen.
         */
        public String method = "GET";
        public Headers.Builder headers = new Headers.Builder();
        public RequestBody body;

        public Builder() {
        }

        public Builder(HttpRequest request) {
            this.url = request.url;
            this.method = request.method;
            // The header builder is a new one made from the request's headers, so editing it does
            // not change the source request.
            this.headers = request.headers.newBuilder();
            this.body = request.body;
        }

        public Builder url(TokenHolder url) {
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            this.url = url;
            return this;
        }

        /**
         * Parses an absolute http or https URL; anything else is refused.
         */
        public Builder url(String url) {
            // A string that TokenHolder.parse cannot read turns into IllegalArgumentException, not
            // a null url.
            TokenHolder parsed = TokenHolder.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return url(parsed);
        }

        public Builder url(URL url) {
            return url(url.toString());
        }

        /**
         * Replaces every header of this name with the one value.
         */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        /**
         * Adds a value, keeping those already set under this name.
         */
        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /**
         * get and delete clear any body set earlier, while post and put replace it.
         */
        public Builder get() {
            return method("GET", null);
        }

        public Builder post(RequestBody body) {
            return method("POST", body);
        }

        public Builder put(RequestBody body) {
            return method("PUT", body);
        }

        public Builder delete() {
            return method("DELETE", null);
        }

        /**
         * The method and body are set together, so switching to GET drops an earlier POST body.
         */
        private Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            // url is the only field that must be set; method and headers have defaults.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }
}
