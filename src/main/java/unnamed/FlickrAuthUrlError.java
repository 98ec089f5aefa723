package unnamed;

/**
 * Why the Flickr authorization page could not be opened: no network, a certificate the device
 * does not trust, or another transport error.
 */
public final class FlickrAuthUrlError {

    public enum Kind {
        NO_NETWORK,
        CERTIFICATE,
        IO
    }

    public final Kind kind;
    public final Throwable cause;

    public FlickrAuthUrlError(Kind kind, Throwable cause) {
        this.kind = kind;
        this.cause = cause;
    }

    public static FlickrAuthUrlError noNetworkError() {
        return new FlickrAuthUrlError(Kind.NO_NETWORK, null);
    }

    public static FlickrAuthUrlError certificateError(Throwable cause) {
        return new FlickrAuthUrlError(Kind.CERTIFICATE, cause);
    }

    public static FlickrAuthUrlError ioError(Throwable cause) {
        return new FlickrAuthUrlError(Kind.IO, cause);
    }
}
