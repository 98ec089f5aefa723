/*
 * Read-only accessors for a media entry's identity, kind, state, count, size and version.
 */
package unnamed;

public interface MediaEntry extends BaseEntry {

    long getId();

    String getName();

    int getKind();

    int getState();

    int getCount();

    int getSize();

    int getVersion();

}
