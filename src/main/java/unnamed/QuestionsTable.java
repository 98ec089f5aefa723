/*
 * Declares the five columns of security_questions through one TableBuilder and builds a TableDef
 * from them.
 */
package unnamed;

/**
 * Columns of the security_questions table.
 */
public final class QuestionsTable {
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("security_questions");
    public static final Column idColumn = TABLE_BUILDER.idColumn("id");
    public static final Column cloudIdColumn = TABLE_BUILDER.longColumn("cloudId");
    public static final Column activeColumn = TABLE_BUILDER.integerColumn("active");
    public static final Column titleColumn = TABLE_BUILDER.textColumn("title");
    public static final Column localeColumn = TABLE_BUILDER.textColumn("locale");

    /**
     * Static fields initialise in textual order, so all five columns are added to the builder
     * before build runs.
     */
    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
