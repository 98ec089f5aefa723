package unnamed;

/**
 * An inner join of a select: "join &lt;table&gt; on &lt;condition&gt;".
 */
public final class Join extends BuildableObject {

    public final TableDef table;
    public final Column2 on;

    public Join(TableDef table, Column2 on) {
        this.table = table;
        this.on = on;
    }

    @Override
    public void build(SqlBuilder builder) {
        builder.append("join ");
        builder.append(table.getName());
        builder.append(" on ");
        builder.apply(on);
    }
}
