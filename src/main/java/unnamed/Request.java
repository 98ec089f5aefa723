/*
 * Describes a server request that carries HTTP-status handlers, a parameter map and a listener,
 * built with setters that return this for chaining. Cancellation is stored as a "cancelled" entry
 * in params, and cancel and isCancelled are synchronized on the request.
 */
package unnamed;

import java.net.HttpURLConnection;
import java.util.HashMap;

// Запрос к серверу, может содержать хендлеры, которые воспринимают http код
public class Request extends JsonRequestBuilder implements Cancellable {
    public final HashMap<Integer, BaseResponseHandler> handlers = new HashMap<>(4);
    public final HashMap<String, Object> params = new HashMap<>(6);
    public AppAction listener;

    @Override
    public synchronized boolean isCancelled() {
        // Only the key's presence counts, so putParam("cancelled", false) also marks the request
        // cancelled.
        return params.containsKey("cancelled");
    }

    @Override
    public synchronized void cancel() {
        putParam("cancelled", true);
    }

    public boolean isCacheable() {
        return true;
    }

    // Регистрация хендлера
    public <T> Request addHandler(int code, Class<T> clazz, AppAction listener) {
        // Each status code takes one handler; a duplicate code or 401 throws RuntimeException, and
        // 401 gets the same message as a duplicate.
        if(handlers.containsKey(code) || code == HttpURLConnection.HTTP_UNAUTHORIZED)
            throw new RuntimeException("Handler already registered");

        handlers.put(code, new ResponseHandler<>(listener, clazz));
        return this;
    }

    // Слушатель ответа
    public Request setListener(AppAction listener) {
        this.listener = listener;
        return this;
    }

    public Request setMisc(Object misc) {
        return putParam("misc", misc);
    }

    public Request setRange(Integer from, Integer length) {
        // Both values are stored even when null, since HashMap accepts null values.
        putParam("from", from);
        putParam("length", length);
        return this;
    }

    public Request putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
