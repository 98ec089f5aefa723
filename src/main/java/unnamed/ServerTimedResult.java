/*
 * Parses the response's Date header once, in the constructor, and keeps the server time and the
 * server's offset from the local clock.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

/**
 * Response result that also records the server time taken from the Date header.
 */
public final class ServerTimedResult<T> extends JsonApiResponse<T> {

    public HashMap<String, Object> extras;
    public long serverTimeMillis;
    /**
     * Server time minus local time in milliseconds: a server 2000 ms ahead gives 2000. Both time
     * fields stay 0 when the header is absent or cannot be parsed.
     */
    public long clockOffset;

    public ServerTimedResult(Headers responseHeaders, T result, String errorText) {
        super(responseHeaders, result, errorText);
        if (responseHeaders != null) {
            String dateHeader = responseHeaders.get("Date");
            if (dateHeader != null) {
                try {
                    DateFormat utcFormat = Utilities.getUtcDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
                    Date sessionTime = utcFormat.parse(dateHeader);
                    serverTimeMillis = sessionTime.getTime();
                    clockOffset = serverTimeMillis - System.currentTimeMillis();
                } catch (ParseException pe) {
                    AppLog.warn("AsyncResult", "Cannot parse server date", pe);
                }
            }
        }
    }

    /**
     * Null while extras is unset.
     */
    public Object getExtra(String key) {
        return extras != null ? extras.get(key) : null;
    }
}
