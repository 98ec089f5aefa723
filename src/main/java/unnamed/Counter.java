package unnamed;

/**
 * A running count kept across the steps of one sync.
 */
public class Counter {

    public int count;
}
