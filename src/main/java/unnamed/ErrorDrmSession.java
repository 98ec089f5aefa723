package unnamed;

/**
 * A session that failed: it stays in the error state and holds the failure.
 */
public final class ErrorDrmSession<T extends Payload> implements DrmSession<T> {

    public final DrmException error;

    public ErrorDrmSession(DrmException error) {
        this.error = Checks.checkNotNull(error);
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public DrmException getError() {
        return error;
    }

    @Override
    public void release() {
        // Nothing was opened.
    }
}
