package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Retries failed loads with a growing delay, except those whose data can't be parsed, and
 * blacklists a resource that is not found for a minute. -9223372036854775807L means no retry or
 * no blacklisting.
 */
public final class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

    /**
     * The minimum retry count of live progressive media, data type 7.
     */
    public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT_PROGRESSIVE_LIVE = 6;
    public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        return dataType == 7 ? DEFAULT_MIN_LOADABLE_RETRY_COUNT_PROGRESSIVE_LIVE
                : DEFAULT_MIN_LOADABLE_RETRY_COUNT;
    }

    /**
     * One more second for each error, up to five seconds.
     */
    @Override
    public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
        return exception instanceof ParserException || exception instanceof MediaParseException
                ? -9223372036854775807L
                : Math.min((errorCount - 1) * 1000, 5000);
    }

    @Override
    public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception,
            int errorCount) {
        return exception instanceof FileNotFoundException ? 60000 : -9223372036854775807L;
    }
}
