/*
 * Immutable holder for two int values, both set in the constructor.
 */
package unnamed;

public class IntPair {

    public final int first;

    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
