/*
 * Callback that receives a StartStopListener through onResult.
 */
package unnamed;

public interface ItemSelectionListener {

    void onResult(StartStopListener listener);
}
