package unnamed;

/**
 * Thrown when a request is answered with an unsuccessful status code.
 */
public final class StatusCodeException extends Exception implements Countable
{
    public final int statusCode;

    /**
     * Construct a new exception containing a status code.
     *
     * @param statusCode
     *         The status code.
     */
    public StatusCodeException(int statusCode)
    {
        super("status code = " + statusCode);

        this.statusCode = statusCode;
    }

    public static void throwIfServerError(int responseCode)
            throws StatusCodeException
    {
        // Only exactly 500 throws; other codes such as 503 pass.
        if(responseCode == 500)
        {
            throw new StatusCodeException(responseCode);
        }
    }

    @Override
    public int getCount()
    {
        // The count is the status code itself, for example 500.
        return statusCode;
    }
}
