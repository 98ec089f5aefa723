/*
 * Unchecked exception with no message that carries an item state, an error code and a timestamp.
 */
package unnamed;

public final class StateMismatchException extends IllegalStateException
{

    public final ItemState state;
    public final int errorCode;
    public final long timestamp;

    public StateMismatchException(ItemState outState, int code, long ts)
    {
        state=outState; errorCode=code; timestamp=ts;
    }

}
