package unnamed;

import java.util.Comparator;

/**
 * Sorts stored rows by their saved order, lowest first.
 */
public final class DbOrderComparator implements Comparator<Orderable> {
    public static final DbOrderComparator INSTANCE = new DbOrderComparator();

    @Override
    public int compare(Orderable a, Orderable b) {
        return Integer.compare(a.getOrder(), b.getOrder());
    }
}
