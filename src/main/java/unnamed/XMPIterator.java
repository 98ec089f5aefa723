package unnamed;

import java.util.Iterator;

/**
 * Walks the properties of a metadata store.
 */
public interface XMPIterator extends Iterator<XMPProperty> {
}
