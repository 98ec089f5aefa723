/*
 * Immutable holder of a label, a count and a total. Each value is exposed both as a public final
 * field and through a getter.
 */
package unnamed;

public class LabeledCounter {
    /**
     * A shared instance whose count and total are both zero.
     */
    public static final LabeledCounter EMPTY = new LabeledCounter("", 0, 0);
    public final String label;
    public final int count;
    public final int total;

    public LabeledCounter(String label, int count, int total) {
        this.label = label;
        this.count = count;
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getTotal() {
        return total;
    }
}
