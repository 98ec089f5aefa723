/*
 * Sends JSON requests through the session client inherited from SessionApiClient and turns reply
 * bodies into objects with one shared Gson. Each typed helper builds a JsonRequestBuilder from a
 * path or a TokenHolder URL plus a verb, then goes through execute2 to executeRequest.
 * executeRequest picks the HTTP client, attaches the payload, calls proceed and wraps the outcome
 * in a JsonApiResponse. A missing response carries a network error message, and a body that does
 * not parse carries a parsing error message. onResult is the asynchronous path: it runs on the IO
 * scheduler and dispatches an AppAction with a ServerTimedResult instead of returning one.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Reader;
import java.io.StringReader;

public abstract class JsonNetworkClient extends SessionApiClient implements RemoteApi, RequestCallback {
    /**
     * Shared by every call, including the work onResult runs on IO threads; a Gson instance can be
     * used from several threads at once.
     */
    public static final Gson gson = new Gson();

    public JsonNetworkClient(Context context, HttpClient apiDefinition,
                             Observable<ServerEndpoint> currentEndpoint,
                             Observable<ServerEndpoint> fallbackEndpoint) {
        super(context, apiDefinition, currentEndpoint, fallbackEndpoint);
    }

    /**
     * Reads the whole body into a string, then parses it as klass. Any exception, whether from
     * reading or from parsing, is logged and turned into null, so callers cannot tell a failure
     * from a body that parses to null.
     */
    public static <T> T parseJson(HttpResponse source, Class<T> klass) {
        Reader reader = null;
        T result;
        try {
            reader = new StringReader(source.body().string());
            result = gson.fromJson(reader, klass);
        } catch (Exception e) {
            AppLog.error("JsonApi", "Cannot parse JSON response", e);
            result = null;
        } finally {
            Utilities.closeQuietly(reader);
            // The body is closed on every path, after success or failure alike, so the caller
            // never has to close it.
            Utilities.closeQuietly(source.body());
        }

        return result;
    }

    @Override
    public final JsonApiResponse<Void> post(String path, String accessToken, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().postJson(accessToken).path(path), Void.class, request);
    }

    @Override
    public final <T> JsonApiResponse<T> getCached(String path, Class<T> responseType, boolean isTrusted) {
        // Unlike the other helpers, lets the caller choose the client through isTrusted, and sends
        // no payload.
        return executeRequest((JsonRequestBuilder) new JsonRequestBuilder().path(path).get(), responseType, null, isTrusted);
    }

    public final <T> JsonApiResponse<T> execute2(JsonRequestBuilder requestBuilder, Class<T> responseType, Object request) {
        // Fixes isTrusted to true, so every helper except getCached goes through getHttpClient2.
        return executeRequest(requestBuilder, responseType, request, true);
    }

    @Override
    public final JsonApiResponse<Void> put(String path, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().path(path).delete(), Void.class, request);
    }

    public final <T> JsonApiResponse<T> executeRequest(JsonRequestBuilder requestBuilder, Class<T> responseType, Object request, boolean isTrusted) {
        // isTrusted picks getHttpClient2 when true and getHttpClient when false. The payload is
        // attached before proceed runs the call.
        HttpResponse response = proceed(requestBuilder.withClient(isTrusted ? getHttpClient2() : getHttpClient()).withPayload(request));
        if (response == null) {
            // A null from proceed means no reply at all, so there is neither a response nor a
            // parsed object.
            return new JsonApiResponse<>((HttpResponse) null, null, "Network IO error");
        }
        // The error text is set exactly when parsing gives null. For example, a reply whose body
        // is not valid JSON for responseType keeps its response, and so its code, but carries the
        // parsing error message.
        T responseObject = parseJson(response, responseType);
        return new JsonApiResponse<>(response, responseObject, responseObject == null
            ? "JSON parsing error"
            : null);
    }

    @Override
    public final <T> JsonApiResponse<T> fetch(String path, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().path(path).get(), responseType, request);
    }

    @Override
    public final JsonApiResponse<Void> update(String path, String accessToken, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().putJson(accessToken).path(path), Void.class, request);
    }

    @Override
    public final JsonApiResponse<Void> dispatch(TokenHolder eventId, Object request) {
        // Addresses the request by the TokenHolder through url(...), not by a path.
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().url(eventId).delete(), Void.class, request);
    }

    @Override
    public final <T> JsonApiResponse<T> query(String path, String eventId, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().postJson(eventId).path(path), responseType, request);
    }

    @Override
    public final <T> JsonApiResponse<T> load(String path, String eventId, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().putJson(eventId).path(path), responseType, request);
    }

    @Override
    public final <T> JsonApiResponse<T> read(String path, Class<T> responseType, Object request) {
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().path(path).delete(), responseType, request);
    }

    @Override
    public final <T> JsonApiResponse<T> request(TokenHolder eventId, Class<T> responseType, Object request) {
        // Like dispatch, the target comes from the TokenHolder rather than a path.
        return execute2((JsonRequestBuilder) new JsonRequestBuilder().url(eventId).get(), responseType, request);
    }

    /**
     * Sends the request off the main thread with the user's session. The handler registered for
     * the answer's code maps it and its action is dispatched with the result; with no handler for
     * the code, or no answer at all, the request's failure action is dispatched instead. Either
     * way the request's params ride along as the result's extras. A cancelled request dispatches
     * nothing.
     */
    @Override
    public void onResult(String path, Request request) {
        // The path is set on the calling thread, before the work is handed to the scheduler.
        request.path(path);
        // The method returns at once, and everything below runs later on an IO thread.
        IoScheduler.io().scheduleDirect(() -> {
            HttpResponse response = proceed(request.withClient(getHttpClient2()).withPayload(request));
            // Checked only after proceed returns, so a cancelled request has still been sent. Its
            // response is closed and no action is dispatched.
            if (request.isCancelled()) {
                Utilities.closeQuietly(response);
                return;
            }
            // Handlers are looked up by the reply's status code; a null response skips the lookup.
            BaseResponseHandler handler = response != null ? request.handlers.get(response.code()) : null;
            ServerTimedResult result;
            AppAction action;
            if (handler != null) {
                // In this branch the response is not closed here; it is handed to the handler's
                // createRenderer.
                result = handler.createRenderer(response);
                action = handler.config;
            } else {
                result = new ServerTimedResult<>(response != null ? response.headers() : null, null,
                        response != null ? response.message() : "Network IO error");
                // A code of 0 marks the case where no response came back.
                result.code = response != null ? response.code() : 0;
                action = request.listener;
                // Closed only after its headers and message have been copied into the result.
                Utilities.closeQuietly(response);
            }
            result.extras = request.params;
            // When the handler's config or the request's listener is null, the result is built but
            // never dispatched.
            if (action != null) {
                getAppInfo().dispatch(action, result);
            }
        });
    }
}
