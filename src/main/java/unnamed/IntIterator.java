/*
 * Iterator over ints for subclasses that define hasNext and nextInt; next boxes nextInt's value,
 * and the default remove throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public abstract class IntIterator implements Iterator<Integer>{

    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
