package unnamed;

/**
 * Gives the MIME type of the content behind a provider uri.
 */
public interface TypeResolver
{
    /**
     * A single abstract method, so a lambda can supply it.
     */
    String getType(QueryArgs args);
}
