/*
 * Declares the schema of the mi_drive_suggestions table as static columns registered on one
 * builder. Each column is added to tableBuilder in declaration order, and the table is built from
 * the builder after all of them.
 */
package unnamed;

public final class DriveSuggestionsTable
{
    public static final TableDef.TableBuilder tableBuilder = new TableDef.TableBuilder("mi_drive_suggestions");

    public static final Column idColumn = tableBuilder.idColumn("id");
    public static final Column cloudIdColumn = tableBuilder.integerColumn("cloudId");
    public static final Column locationColumn = tableBuilder.textColumn("location");
    public static final Column photoCountColumn = tableBuilder.integerColumn("photo_count");
    public static final Column videoCountColumn = tableBuilder.integerColumn("video_count");
    public static final Column createdOnColumn = tableBuilder.integerColumn("created_on");
    public static final Column userResponseColumn = tableBuilder.integerColumn("user_response");
    public static final Column mediaItemsColumn = tableBuilder.textColumn("media_items");
    public static final Column ignoreCountColumn = tableBuilder.integerColumn("ignore_count");
    public static final Column stateColumn = tableBuilder.integerColumn("state");

    /**
     * Static initializers run from top to bottom, so this line must stay after every column field
     * for the columns to be registered before build runs.
     */
    public static final TableDef table = tableBuilder.build();

    public static TableDef getTable()
    {
        return table;
    }
}
