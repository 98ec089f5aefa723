/*
 * Adds nothing to the raw Iterator it extends; used as a type marker.
 */
package unnamed;

import java.util.Iterator;

public interface MediaIterator extends Iterator {
}
