/*
 * Creates a DataProvider for the given string id.
 */
package unnamed;

public interface ProviderFactory
{
    DataProvider createProvider(String id);
}
