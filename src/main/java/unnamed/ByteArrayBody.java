/*
 * Writes a byte array into an SQL builder, as the literal null when the array is null or else as a
 * bound argument.
 */
package unnamed;

public final class ByteArrayBody extends JsonValue {
    public final byte[] bytes;

    public ByteArrayBody(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void build(SqlBuilder builder) {
        if (this.bytes == null) {
            builder.append("null");
        } else {
            builder.addArg(this.bytes);
        }
    }
}
