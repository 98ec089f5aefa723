/*
 * Gives a context element its key and hands each context operation to the shared ElementOps
 * helpers, with this object as the single element. A subclass only passes its key to the
 * constructor and adds its own data.
 */
package unnamed;

/**
 * Base of context elements: an element is a context of its own, holding only itself under its
 * key.
 */
public abstract class AbstractCoroutineContextElement implements Context2.Element {

    /**
     * Fixed at construction and returned by getKey; lookups and removals are made against it.
     */
    public final Context2.Key2<?> key;

    public AbstractCoroutineContextElement(Context2.Key2<?> key) {
        this.key = key;
    }

    @Override
    public Context2.Key2<?> getKey() {
        return key;
    }

    @Override
    public <E extends Context2.Element> E get(Context2.Key2<E> key) {
        return Context2.Element.ElementOps.get(this, key);
    }

    @Override
    public <R> R fold(R initial, SuspendBlock<? super R, ? super Context2.Element, ? extends R> operation) {
        return Context2.Element.ElementOps.fold(this, initial, operation);
    }

    @Override
    public Context2 plus(Context2 context) {
        return Context2.Element.ElementOps.plus(this, context);
    }

    @Override
    public Context2 minusKey(Context2.Key2<?> key) {
        return Context2.Element.ElementOps.minusKey(this, key);
    }
}
