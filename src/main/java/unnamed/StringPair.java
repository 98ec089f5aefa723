/*
 * Immutable pair of strings; the constructor takes any values, null included, without checks.
 */
package unnamed;

public final class StringPair {
    public final String first;
    public final String second;

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
