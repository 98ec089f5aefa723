/*
 * Wraps a Throwable as an albums error value; the factories either wrap a given throwable or build
 * a ConnectException for the case with no network.
 */
package unnamed;

import java.net.ConnectException;

public class AlbumsError {

    public Throwable throwable;

    public AlbumsError(Throwable throwable) {
        this.throwable = throwable;
    }

    public static AlbumsError fromThrowable(Throwable th) {
        return new AlbumsError(th);
    }

    public static AlbumsError noNetwork() {
        return new AlbumsError(new ConnectException("No network connection"));
    }

    @Override
    public String toString() {
        return "FlickrAlbumsError{throwable=" + throwable + "}";
    }
}
