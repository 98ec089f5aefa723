/*
 * Pairs a context with an array of fixed capacity, where top marks the next slot that push writes.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectStack {
   public int top;

   public Object[] items;
   public final Context2 context;

   public ObjectStack(Context2 context, int size) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      this.items = new Object[size];
   }

   public final void push(Object value) {
      // There is no bounds check: pushing past size throws ArrayIndexOutOfBoundsException.
      this.items[this.top++] = value;
   }

   public final Context2 getContext() {
      return this.context;
   }

   public final void reset() {
      // Only moves top back to 0; old references stay in the array.
      this.top = 0;
   }

   public final Object pop() {
      int index = this.top;
      ++this.top;
      return this.items[index];
   }
}
