package unnamed;

/**
 * A FilterGroup seeded with two GlFilter key-value pairs, or copied from another DoubleEntryList
 * through the parent constructor.
 */
public class DoubleEntryList extends FilterGroup {
    public DoubleEntryList(String key1, String value1, String key2, String value2) {
        addFilter(new GlFilter(key1, value1));
        addFilter(new GlFilter(key2, value2));
    }

    public DoubleEntryList(DoubleEntryList filters) {
        super(filters);
    }
}
