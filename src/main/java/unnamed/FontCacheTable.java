/*
 * Declares the font_cache table schema, with an id column and a text name column, and builds it
 * once when the class loads.
 */
package unnamed;

public class FontCacheTable {
    public static final TableDef.TableBuilder TABLE_BUILDER = new TableDef.TableBuilder("font_cache");
    public static final Column ID_COLUMN = TABLE_BUILDER.idColumn("id");
    public static final Column NAME_COLUMN = TABLE_BUILDER.textColumn("name");
    public static final TableDef TABLE = TABLE_BUILDER.build();

    public static TableDef getTable() {
        return TABLE;
    }
}
