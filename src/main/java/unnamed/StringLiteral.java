package unnamed;

public final class StringLiteral extends JsonValue {
    public final String value;

    public StringLiteral(String value) {
        this.value = value;
    }

    @Override
    public void build(SqlBuilder builder) {
        // Null becomes a literal SQL null. Other text is bound as an argument, never inlined.
        if (this.value == null) {
            builder.append("null");
        } else {
            builder.addArg(this.value);
        }
    }
}
