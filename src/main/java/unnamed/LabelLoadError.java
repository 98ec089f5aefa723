package unnamed;

/**
 * Loading the user's albums failed; posted for the presenter.
 */
public final class LabelLoadError {

    public final Throwable cause;

    public LabelLoadError(Throwable cause) {
        this.cause = cause;
    }
}
