/*
 * Read-only view of an alias: its name, key, URL and flag set.
 */
package unnamed;

public interface XMPAliasInfo {
    String getName();

    String getKey();

    String getUrl();

    FlagSet getConfig();
}
