package unnamed;

/**
 * Receives one result per call. Data is limited to ModelHolder subtypes.
 */
public interface ResultCallback2<Data extends ModelHolder> {
    void onResult(Data data);
}
