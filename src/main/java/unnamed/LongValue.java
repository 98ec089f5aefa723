package unnamed;

public final class LongValue extends JsonValue {
    public final long value;

    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public void build(SqlBuilder sqlBuilder) {
        // Written as a literal, like DoubleLiteral: a long carries no text to escape.
        sqlBuilder.append(String.valueOf(this.value));
    }
}
