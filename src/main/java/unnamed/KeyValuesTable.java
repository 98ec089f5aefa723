/*
 * Defines the key_values table, with a primary-key key column and a text value column registered
 * before build creates the table.
 */
package unnamed;

public class KeyValuesTable
{
    public static final TableDef.TableBuilder tableBuilder = new TableDef.TableBuilder("key_values");

    public static final Column keyColumn = tableBuilder.primaryKey("key");
    public static final Column valueColumn = tableBuilder.textColumn("value");

    public static final TableDef table = tableBuilder.build();

    public static TableDef getTable()
    {
        return table;
    }
}
