/*
 * Operations an HTTP exchange uses to write a request (headers, body sink, finish) and read the
 * response (headers, body), plus cancel.
 */
package unnamed;

import java.io.IOException;

import okio.Sink;

public interface RequestCodec {
    void cancel() throws IOException;

    Sink createRequestBody(HttpRequest request, long contentLength);

    void finishRequest() throws IOException;

    JsonSource openResponseBody(Headers headers) throws IOException;

    Headers.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    void writeRequest(HttpRequest httpRequest) throws IOException;
}
