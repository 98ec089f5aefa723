package unnamed;

/**
 * Gives the SQL text of a query together with its bound arguments.
 */
public interface QueryProvider {
    SqlBuilder getSqlQuery();
}
