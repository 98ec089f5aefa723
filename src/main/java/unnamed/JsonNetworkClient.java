package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Reader;

public abstract class JsonNetworkClient extends SessionApiClient implements RemoteApi {
    /**
     * One Gson instance is shared by all clients. Gson is thread-safe, so concurrent requests can
     * use it.
     */
    public static final Gson gson = new Gson();

    public JsonNetworkClient(Context context, HttpClient apiDefinition,
                             Observable<ServerEndpoint> currentEndpoint,
                             Observable<ServerEndpoint> fallbackEndpoint) {
        super(context, apiDefinition, currentEndpoint, fallbackEndpoint);
    }

    /**
     * Returns null on any read or parse failure and logs the cause; callers treat null as a parse
     * error. Both the reader and the source are closed in every case.
     */
    public static <T> T parseJson(HttpResponse source, Class<T> klass) {
        Reader reader = null;
        T result;
        try {
            reader = source.a().d();
            result = gson.fromJson(reader, klass);
        } catch (Exception e) {
            AppLog.error("JsonApi", "Cannot parse JSON response", e);
            result = null;
        } finally {
            // The reader may still be null here if opening the body threw.
            Utilities.closeQuietly(reader);
            Utilities.closeQuietly(source.a());
        }

        return result;
    }

    @Override
    public final ApiResponse<Void> post(String path, String accessToken, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().postJson(accessToken).c(path), Void.class, request);
    }

    @Override
    public final <T> ApiResponse<T> getCached(String path, Class<T> responseType, boolean isTrusted) {
        return executeRequest((JsonRequestBuilder) new JsonRequestBuilder().c(path).h(), responseType, null, isTrusted);
    }

    /**
     * Always uses the client from getHttpClient2. Only getCached can pass false and get the other
     * client.
     */
    public final <T> ApiResponse<T> execute2(JsonRequestBuilder requestBuilder, Class<T> responseType, Object request) {
        return executeRequest(requestBuilder, responseType, request, true);
    }

    @Override
    public final ApiResponse<Void> put(String path, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().c(path).e(), Void.class, request);
    }

    /**
     * A null result from executeCall becomes "Network IO error" with no raw response. A body that
     * fails to parse keeps the raw response and reports "JSON parsing error".
     */
    public final <T> ApiResponse<T> executeRequest(JsonRequestBuilder requestBuilder, Class<T> responseType, Object request, boolean isTrusted) {
        HttpResponse response = executeCall(requestBuilder.withClient(isTrusted ? getHttpClient2() : getHttpClient()).withPayload(request));
        if (response == null) {
            return new ApiResponse<>(null, null, "Network IO error");
        }
        T responseObject = parseJson(response, responseType);
        // Any null parse result is reported as an error, so a body that decodes to JSON null is
        // also treated as a failure.
        return new ApiResponse<>(response, responseObject, responseObject == null
            ? "JSON parsing error"
            : null);
    }

    @Override
    public final <T> ApiResponse<T> fetch(String path, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().c(path).h(), responseType, request);
    }

    @Override
    public final ApiResponse<Void> update(String path, String accessToken, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().putJson(accessToken).c(path), Void.class, request);
    }

    @Override
    public final ApiResponse<Void> dispatch(TokenHolder eventId, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().f(eventId).e(), Void.class, request);
    }

    @Override
    public final <T> ApiResponse<T> query(String path, String eventId, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().postJson(eventId).c(path), responseType, request);
    }

    @Override
    public final <T> ApiResponse<T> load(String path, String eventId, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().putJson(eventId).c(path), responseType, request);
    }

    @Override
    public final <T> ApiResponse<T> read(String path, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().c(path).e(), responseType, request);
    }

    @Override
    public final <T> ApiResponse<T> request(TokenHolder eventId, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().f(eventId).h(), responseType, request);
    }
}
