package unnamed;

/**
 * Told why a request failed; the counterpart of {@link SuccessCallback}.
 */
public interface FailureCallback {
    void onFailure(Throwable error);
}
