/*
 * Defines a keyed collection of Element values: get finds an element by Key2, minusKey drops one,
 * plus merges two contexts, and fold walks the elements into an accumulator. An Element is a
 * context holding only itself, and ElementOps gives it those one-element behaviors.
 * ContextOps.plus folds the right-hand context into the left through PlusFolder, so right-hand
 * elements replace left ones with the same key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public interface Context2 {

    public abstract <E extends Element> E get(Key2<E> key);

    public abstract <R> R fold(R initial, SuspendBlock<? super R, ? super Element, ? extends R> operation);

    public abstract Context2 plus(Context2 context);

    public abstract Context2 minusKey(Key2<?> key);

    public interface Element extends Context2 {

        Key2<?> getKey();

        @Override
        <E extends Element> E get(Key2<E> key);

        final class ElementOps {
            public static <R> R fold(Element $this, R initial, SuspendBlock<? super R, ? super Element, ? extends R> operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                return operation.invoke(initial, $this);
            }

            public static <E extends Element> E get(Element $this, Key2<E> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Keys are compared with equals; a match returns this element cast to E, and any
                // other key gives null.
                return Intrinsics.areEqual($this.getKey(), key) ? (E) $this : null;
            }

            public static Context2 minusKey(Element $this, Key2<?> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Removing the element's own key leaves the empty context; removing any other key
                // leaves the element unchanged.
                return Intrinsics.areEqual($this.getKey(), key) ? EmptyContext.INSTANCE : $this;
            }

            public static Context2 plus(Element $this, Context2 context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return ContextOps.plus($this, context);
            }
        }
    }

    interface Key2<E extends Element> {
    }

    final class ContextOps {

        public static Context2 plus(Context2 $this, Context2 context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Adding the empty context returns the receiver unchanged; otherwise the receiver is
            // the fold's starting accumulator.
            return context == EmptyContext.INSTANCE ?
                    $this :
                    context.fold($this, PlusFolder.INSTANCE);
        }
    }
}
