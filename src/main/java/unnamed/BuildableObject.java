/*
 * Subclasses write SQL into a fresh SqlBuilder through build; toString returns the resulting SQL.
 */
package unnamed;

public abstract class BuildableObject {
    abstract public void build(SqlBuilder builder);

    public final SqlBuilder newBuilder() {
        return (new SqlBuilder()).apply(this);
    }

    @Override
    public final String toString() {
        return newBuilder().getSql();
    }
}
