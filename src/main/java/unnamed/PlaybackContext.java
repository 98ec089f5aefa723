package unnamed;

/**
 * The reason that a failure event reports: the error code that a server or service answered
 * with, or no code. Its text is the value that the event records.
 */
public final class PlaybackContext {

    /**
     * The error code, or -1 when the failure has none.
     */
    public final int code;
    public final String text;

    public PlaybackContext(int code, String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * The reason for a failure answered with the error or HTTP status {@code code}.
     */
    public static PlaybackContext fromCode(int code) {
        return new PlaybackContext(code, String.valueOf(code));
    }

    /**
     * No reason: the failure has neither a code nor an error to name.
     */
    public static PlaybackContext empty() {
        return new PlaybackContext(-1, "");
    }

    /**
     * The reason for a failure that came with an error but no code.
     */
    public static PlaybackContext defaultError() {
        return new PlaybackContext(-1, "error");
    }

    @Override
    public String toString() {
        return text;
    }
}
