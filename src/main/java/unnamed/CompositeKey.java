/*
 * Image cache key built from a prefix and two values. Its text, prefix + first + "-" + second, is
 * built on the first getKey call and kept. Equality and hash compare the three parts, with nulls
 * allowed. Example: prefix "album-cover-", first 12 and second "L" give "album-cover-12-L".
 */
package unnamed;

public class CompositeKey<F1, F2> implements ImageKey {
    public final String prefix;
    public final F1 first;
    public final F2 second;
    public String cachedKey;

    public CompositeKey(String prefix, F1 first, F2 second) {
        this.prefix = prefix;
        this.first = first;
        this.second = second;
    }

    @Override
    public String getKey() {
        if (cachedKey == null) {
            // The parts are final, so the built text stays valid; a null part appears as "null".
            cachedKey = prefix + first + "-" + second;
        }

        return cachedKey;
    }

    @Override
    public String get() {
        // Returns null until getKey has run at least once.
        return cachedKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && CompositeKey.class == o.getClass()) {
            CompositeKey that = (CompositeKey) o;
            if (prefix != null ? !prefix.equals(that.prefix) : that.prefix != null) {
                return false;
            } else if (first != null ? !first.equals(that.first) : that.first != null) {
                return false;
            } else {
                return second != null ? second.equals(that.second) : that.second == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares, so equal keys share a hash.
        int result = prefix != null ? prefix.hashCode() : 0;
        result = 31 * result + (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ICSimpleKey{prefix='" + prefix + '\'' + ", field1='" + first + '\'' + ", field2='" + second + '\'' + '}';
    }
}
