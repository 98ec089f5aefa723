package unnamed;

public interface SyncCallback2 {

    /**
     * Two terminal outcomes; implementations receive no error detail on failure.
     */
    void onCompleted();

    void onFailed();

}
