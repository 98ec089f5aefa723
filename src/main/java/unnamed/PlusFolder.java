/*
 * Fold step used by ContextOps.plus: it removes any element in the accumulator with the added
 * element's key, then adds that element. A ContinuationInterceptor present in the accumulator is
 * moved to the outermost position of the result.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class PlusFolder extends Lambda<Context2> implements SuspendBlock<Context2, Context2.Element, Context2> {
   public static final PlusFolder INSTANCE = new PlusFolder();

   @Override
   public final Context2 invoke(Context2 acc, Context2.Element element) {
      Intrinsics.checkNotNullParameter(acc, "acc");
      Intrinsics.checkNotNullParameter(element, "element");
      Context2 minusKey = acc.minusKey(element.getKey());
      // The accumulator held only this key, so the result is the element alone.
      if (minusKey == EmptyContext.INSTANCE) {
         return element;
      }
      // the continuation interceptor is always kept as the outermost element
      ContinuationInterceptor interceptor = minusKey.get(ContinuationInterceptor.Key);
      if (interceptor == null) {
         return new CombinedContext(minusKey, element);
      }
      Context2 left = minusKey.minusKey(ContinuationInterceptor.Key);
      return left == EmptyContext.INSTANCE
              ? new CombinedContext(element, interceptor)
              : new CombinedContext(new CombinedContext(left, element), interceptor);
   }

   public PlusFolder() {
      super(2);
   }
}
