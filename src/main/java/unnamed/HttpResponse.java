/*
 * Holds one status line with its headers and body. Builder starts with code -1, and build refuses
 * any negative code, so code must be set before building. code, getCode and getStatusCode all
 * return the same value.
 */
package unnamed;

/**
 * An HTTP response: the request it answers, status line, headers and a one-shot body.
 */
public final class HttpResponse {

    public final HttpRequest request;
    public final Protocol protocol;
    public final int code;
    public final String message;
    public final Headers headers;
    public final JsonSource body;

    public HttpResponse(Builder builder) {
        this.request = builder.request;
        this.protocol = builder.protocol;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers.build();
        this.body = builder.body;
    }

    public HttpRequest request() {
        return request;
    }

    public Protocol protocol() {
        return protocol;
    }

    public int code() {
        return code;
    }

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    /**
     * True for 2xx codes.
     */
    public boolean isSuccessful() {
        // For example, 204 is successful while 304 and 404 are not.
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Headers headers() {
        return headers;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public JsonSource body() {
        return body;
    }

    /**
     * Closing the response closes its body; a response without a body ignores the call.
     */
    public void close() {
        if (body != null) {
            body.close();
        }
    }

    /**
     * The new builder takes the same body object, so the two responses share one body, and closing
     * either closes it for both.
     */
    public Builder newBuilder() {
        return new Builder().request(request).protocol(protocol).code(code).message(message)
                .headers(headers).body(body);
    }

    @Override
    public String toString() {
        // The url shows as null when no request is attached.
        return "Response{protocol=" + protocol + ", code=" + code + ", message=" + message
                + ", url=" + (request != null ? request.url() : null) + "}";
    }

    public static final class Builder {

        public HttpRequest request;
        public Protocol protocol;
        /**
         * -1 marks a code that was never set; build rejects it.
         */
        public int code = -1;
        public String message;
        public Headers.Builder headers = new Headers.Builder();
        public JsonSource body;

        public Builder request(HttpRequest request) {
            this.request = request;
            return this;
        }

        public Builder protocol(Protocol protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Replaces every earlier value of this name instead of adding another.
         */
        public Builder header(String name, String value) {
            headers.set(name, value);
            return this;
        }

        public Builder headers(Headers headers) {
            // The builder works on a copy from newBuilder, so the given headers are not changed.
            this.headers = headers.newBuilder();
            return this;
        }

        public Builder body(JsonSource body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            if (code < 0) {
                throw new IllegalStateException("code < 0: " + code);
            }
            return new HttpResponse(this);
        }
    }
}
