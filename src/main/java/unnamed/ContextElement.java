/*
 * Declares a Context2 element that can store and read a state value of type S against a given
 * Context2. ContextDelegates gives the default fold, get, minusKey and plus for such elements:
 * each rejects a null argument through Intrinsics, then hands the call on unchanged to
 * Context2.Element.ElementOps.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public interface ContextElement<S> extends Context2.Element {
   /**
    * Stores state for this element within the given context; getState reads it back from the same
    * context.
    */
   void setState(Context2 context, S state);

   S getState(Context2 context);

   // Default implementations of the Context2.Element operations.
   public static final class ContextDelegates {
      public static <S, R> R fold(ContextElement<S> element, R initial, SuspendBlock<? super R, ? super Context2.Element, ? extends R> operation) {
         Intrinsics.checkNotNullParameter(operation, "operation");
         return Context2.Element.ElementOps.fold(element, initial, operation);
      }

      public static <S, E extends Context2.Element> E get(ContextElement<S> element, Context2.Key2<E> key) {
         Intrinsics.checkNotNullParameter(key, "key");
         return Context2.Element.ElementOps.get(element, key);
      }

      public static <S> Context2 minusKey(ContextElement<S> element, Context2.Key2<?> key) {
         Intrinsics.checkNotNullParameter(key, "key");
         return Context2.Element.ElementOps.minusKey(element, key);
      }

      public static <S> Context2 plus(ContextElement<S> element, Context2 context) {
         Intrinsics.checkNotNullParameter(context, "context");
         return Context2.Element.ElementOps.plus(element, context);
      }
   }
}
