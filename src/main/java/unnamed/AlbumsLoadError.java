/*
 * Holds the response status that explains why an album load failed.
 */
package unnamed;

public class AlbumsLoadError {
    public final ResponseStatus errorType;

    public AlbumsLoadError(ResponseStatus errorType) {
        this.errorType = errorType;
    }

    public ResponseStatus getErrorType() {
        return errorType;
    }
}
