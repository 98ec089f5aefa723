/*
 * One ORDER BY term for SqlBuilder: build writes the column, then the collation if set, then the
 * direction if set. The setters return this for chaining, and the last asc or desc call wins.
 */
package unnamed;

public final class OrderByClause extends BuildableObject {

    public final SqlExpression column;
    public String order;
    public String collate;

    public OrderByClause(SqlExpression column) {
        this.column = column;
    }

    @Override
    public void build(SqlBuilder sql) {
        sql.apply(column);

        if (collate != null)
            sql.append(collate);

        if (order != null)
            sql.append(order);
    }

    public OrderByClause asc() {
        order = " asc";
        return this;
    }

    public OrderByClause collateLocalized() {
        collate = " collate localized";
        return this;
    }

    public OrderByClause desc() {
        order = " desc";
        return this;
    }
}
