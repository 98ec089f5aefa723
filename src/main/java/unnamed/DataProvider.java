/*
 * Contract for objects that expose a DataModel and can be reset.
 */
package unnamed;

public interface DataProvider {
    DataModel getModel();

    void reset();
}
