/*
 * An exception carrying a status code, which its message shows and getCount returns as its count.
 */
package unnamed;

public final class IncorrectSecurityCodeException extends Exception implements Countable {

    public final int statusCode;

    public IncorrectSecurityCodeException(int statusCode) {
        super("status code = " + statusCode);
        this.statusCode = statusCode;
    }

    @Override
    public int getCount() {
        return statusCode;
    }
}
