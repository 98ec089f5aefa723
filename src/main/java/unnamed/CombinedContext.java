/*
 * Holds two or more context elements as a chain of nodes, each node adding one element to its left
 * context. get walks from the newest element leftwards, so an element nearer the head shadows a
 * same-key one further left, while fold visits from the leftmost element outward. minusKey
 * rebuilds only the part of the chain it changes, and equality compares sizes first and then looks
 * up every element of one context by its key in the other.
 */
package unnamed;

import java.io.Serializable;

/**
 * A context of several elements, kept as a left-leaning list: the elements of left, then element.
 */
public final class CombinedContext implements Context2, Serializable {

    private static final long serialVersionUID = 0L;

    public final Context2 left;

    public final Context2.Element element;

    public CombinedContext(Context2 left, Context2.Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public <E extends Context2.Element> E get(Context2.Key2<E> key) {
        // Iterative rather than recursive, so a long chain does not deepen the stack; the last
        // left is a single element or the empty context, which is asked directly.
        CombinedContext cur = this;
        while (true) {
            E found = cur.element.get(key);
            if (found != null) {
                return found;
            }
            Context2 next = cur.left;
            if (next instanceof CombinedContext) {
                cur = (CombinedContext) next;
            } else {
                return next.get(key);
            }
        }
    }

    @Override
    public <R> R fold(R initial, SuspendBlock<? super R, ? super Context2.Element, ? extends R> operation) {
        // Folds left first, so the operation sees elements from oldest to newest; toString relies
        // on this order to list them.
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public Context2 plus(Context2 context) {
        return Context2.ContextOps.plus(this, context);
    }

    @Override
    public Context2 minusKey(Context2.Key2<?> key) {
        // Found here, so dropping this node's element leaves just left. Otherwise, getting the
        // same left back means the key was absent and this node is reused, and a left emptied by
        // the removal collapses the node to its lone element.
        if (element.get(key) != null) {
            return left;
        }
        Context2 newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(newLeft, element);
    }

    public int size() {
        // Starts at 2 for this node's element and the non-combined tail, then adds one for each
        // further node.
        int size = 2;
        CombinedContext cur = this;
        while (cur.left instanceof CombinedContext) {
            cur = (CombinedContext) cur.left;
            size++;
        }
        return size;
    }

    public boolean containsAll(CombinedContext other) {
        CombinedContext cur = other;
        while (true) {
            // Each element of other must be the very element this context returns for that
            // element's key.
            if (!cur.element.equals(get(cur.element.getKey()))) {
                return false;
            }
            Context2 next = cur.left;
            if (next instanceof CombinedContext) {
                cur = (CombinedContext) next;
            } else {
                Context2.Element last = (Context2.Element) next;
                return last.equals(get(last.getKey()));
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof CombinedContext
                && ((CombinedContext) other).size() == size()
                && ((CombinedContext) other).containsAll(this));
    }

    @Override
    public int hashCode() {
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        fold(sb, (acc, e) -> {
            if (acc.length() > 1) {
                acc.append(", ");
            }
            return acc.append(e);
        });
        return sb.append(']').toString();
    }
}
