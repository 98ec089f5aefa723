package unnamed;

/**
 * Column names of the collections table for queries that join it with other tables.
 */
public final class CollectionUriBuilder {

    /**
     * @param columnName The base column name
     * @return Fully qualified column name
     */
    public static String qualify(String columnName) {
        return "collections." + columnName;
    }
}
