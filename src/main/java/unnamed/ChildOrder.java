package unnamed;

/**
 * Drawing order of a view group's children: getIndex(i) is the child drawn i-th. reset goes back
 * to the natural order; sort orders the indexes with a comparator whose computeSize(lhs, rhs)
 * answers negative, zero or positive like Comparator.compare.
 */
public class ChildOrder {

    public int[] indexes = new int[0];
    public int count;

    public void reset(int childCount) {
        if (indexes.length < childCount) {
            indexes = new int[Math.max(childCount, indexes.length * 2)];
        }
        count = childCount;
        for (int i = 0; i < childCount; i++) {
            indexes[i] = i;
        }
    }

    /**
     * Stable insertion sort: children that compare equal keep their natural order, and the order
     * changes little between passes.
     */
    public void sort(PlaceholderSizer comparator) {
        for (int i = 1; i < count; i++) {
            int index = indexes[i];
            int j = i - 1;
            while (j >= 0 && comparator.computeSize(indexes[j], index) > 0) {
                indexes[j + 1] = indexes[j];
                j--;
            }
            indexes[j + 1] = index;
        }
    }

    /**
     * An index beyond the last reset, as for a child added since, draws in its natural place.
     */
    public int getIndex(int i) {
        return i < count ? indexes[i] : i;
    }
}
