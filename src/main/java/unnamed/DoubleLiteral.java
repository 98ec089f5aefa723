/*
 * Writes its double into SQL via String.valueOf; 1e20 is written as 1.0E20.
 */
package unnamed;

public final class DoubleLiteral extends JsonValue {
    public final double value;

    public DoubleLiteral(double value) {
        this.value = value;
    }

    @Override
    public void build(SqlBuilder sqlBuilder) {
        sqlBuilder.append(String.valueOf(this.value));
    }
}
