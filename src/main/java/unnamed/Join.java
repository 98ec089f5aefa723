package unnamed;

/**
 * A join of a select: "join &lt;table&gt; on &lt;condition&gt;", or a left join, which keeps the
 * select's rows that nothing in the table matches.
 */
public final class Join extends BuildableObject {

    public final TableDef table;
    public final SqlExpression on;
    public final boolean left;

    public Join(TableDef table, SqlExpression on) {
        this(table, on, false);
    }

    public Join(TableDef table, SqlExpression on, boolean left) {
        this.table = table;
        this.on = on;
        this.left = left;
    }

    @Override
    public void build(SqlBuilder builder) {
        builder.append(left ? "left join " : "join ");
        builder.append(table.getName());
        builder.append(" on ");
        builder.apply(on);
    }
}
