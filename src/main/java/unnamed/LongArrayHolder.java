/*
 * Wraps a long array so it can be serialized to JSON and parsed back through JsonUtil.
 */
package unnamed;

public final class LongArrayHolder implements JsonConvertible {
    public long[] array;

    public LongArrayHolder(long[] array) {
        this.array = array;
    }

    public static LongArrayHolder fromJson(String json) throws MalformedDataException {
        // A null string yields null instead of a parse error.
        if (json == null) {
            return null;
        }
        return JsonUtil.parse(json, LongArrayHolder.class);
    }

    public long[] getArray() {
        return this.array;
    }

    public String toJson() {
        return JsonUtil.serialize(this);
    }
}
