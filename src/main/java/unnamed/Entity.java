/*
 * Read-only view of an item: id, name, URL, flags, kind and an emptiness flag.
 */
package unnamed;

public interface Entity {
    String getId();

    String getName();

    boolean isEmpty();

    String getUrl();

    int getFlags();

    int getKind();
}
