package unnamed;

/**
 * The server refused a name it was sent, answering 400. The name is not sent again, unlike after
 * server and network failures.
 */
public class InvalidNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public InvalidNameException(int statusCode) {
        super("invalid name, status code = " + statusCode);
        this.statusCode = statusCode;
    }

    /**
     * Throws for 400; every other code passes.
     */
    public static void check(int statusCode) throws InvalidNameException {
        if (statusCode == 400) {
            throw new InvalidNameException(statusCode);
        }
    }
}
