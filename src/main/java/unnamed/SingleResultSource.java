package unnamed;

public interface SingleResultSource<T> {

    /**
     * Delivers results through the callback and may throw checked exceptions to the caller.
     */
    void subscribe(ResultCallback3<T> callback) throws Exception;

}
