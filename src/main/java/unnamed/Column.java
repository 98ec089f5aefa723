package unnamed;

/**
 * A column of a table defined through {@link TableDef.TableBuilder}. It knows its name, its SQL
 * type, its position in the table and the column that it references, if any.
 */
public final class Column extends SqlExpression {

    public final String tableName;
    public final String name;
    public final String type;
    public final int index;
    public final Column foreignKey;
    public final ForeignKeyAction deleteAction;

    /** Set once the table is built; until then the column belongs to no table. */
    public TableDef table;

    public Column(String tableName, String name, String type, int index, Column foreignKey,
            ForeignKeyAction deleteAction) {
        this.tableName = tableName;
        this.name = name;
        this.type = type;
        this.index = index;
        this.foreignKey = foreignKey;
        this.deleteAction = deleteAction;
    }

    /** Written as "table.column", so that the name stays clear in joins. */
    @Override
    public void build(SqlBuilder builder) {
        builder.append(tableName);
        builder.append(".");
        builder.append(name);
    }

    public boolean belongsTo(TableDef table) {
        return table != null && this.table == table;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return tableName;
    }

    public String getType() {
        return type;
    }

    /** Position in the table, which is also the bind index in a row built with all columns. */
    public int getIndex() {
        return index;
    }

    public Column getForeignKey() {
        return foreignKey;
    }

    public ForeignKeyAction getDeleteAction() {
        return deleteAction;
    }
}
