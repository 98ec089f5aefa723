package unnamed;

/**
 * A statement that builds its SQL afresh each time it is asked for it.
 */
public abstract class SqlBase extends BuildableObject implements QueryProvider {

    @Override
    public final SqlBuilder getSqlQuery() {
        return newBuilder();
    }
}
