/*
 * Immutable pair; the constructor's advResponse argument is stored as the request field.
 */
package unnamed;

public class DataPair {
    public final MediaItemResult request;
    public final TimelineEntry response;

    public DataPair(MediaItemResult advResponse, TimelineEntry response) {
        this.request = advResponse;
        this.response = response;
    }
}
