/*
 * Smallest contract for anything that can hand out an iterator over its elements.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSequence<T>
{
	Iterator<T> iterator();
}
