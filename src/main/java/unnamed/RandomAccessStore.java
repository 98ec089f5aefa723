/*
 * Named store with a settable low–high range, a range comparison and reads by id and key.
 */
package unnamed;

public interface RandomAccessStore {

    int compareRange(long low, long high);

    long readAt(int id, long key);

    String getName();

    void setName(String name);

    void setRange(long low, long high);
}
