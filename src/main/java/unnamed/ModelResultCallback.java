/*
 * Callback that receives one result of a ModelHolder subtype.
 */
package unnamed;

public interface ModelResultCallback<Data extends ModelHolder> {
    void onResult(Data data);
}
