package unnamed;

import java.io.IOException;

/**
 * Handles one response code of a Request: maps the body to the given class and hands the result
 * to the listener.
 */
public final class ResponseHandler<T> extends BaseResponseHandler {

    public final Class<T> type;

    public ResponseHandler(AppAction listener, Class<T> type) {
        super(listener);
        this.type = type;
    }

    @Override
    public ServerTimedResult createRenderer(HttpResponse input) {
        ServerTimedResult<T> result;
        try {
            result = new ServerTimedResult<>(input.headers(), JsonUtil.parse(input, type), null);
        } catch (IOException | MalformedDataException e) {
            result = new ServerTimedResult<>(input.headers(), null, e.getMessage());
        }
        result.code = input.code();
        return result;
    }
}
