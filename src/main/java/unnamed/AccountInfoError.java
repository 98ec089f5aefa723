/*
 * Wraps a Throwable in a small value object; of() is a shorthand for the constructor, and toString
 * shows the wrapped throwable.
 */
package unnamed;

public class AccountInfoError {

    public final Throwable throwable;

    public AccountInfoError(Throwable throwable) {
        this.throwable = throwable;
    }

    public static AccountInfoError of(Throwable e) {
        return new AccountInfoError(e);
    }

    @Override public String toString() {
        return "AccountInfoError{" +
                "throwable=" + throwable +
                '}';
    }
}
