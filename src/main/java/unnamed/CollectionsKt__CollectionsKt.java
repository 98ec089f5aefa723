/*
 * Small read-only list helpers: an empty list, a list of given elements, and shrinking a list to
 * the shared empty list or a singleton when its size allows; singletonList comes from the
 * ListUtilsKt base class.
 */
package unnamed;

import kotlin.collections.EmptyList;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public class CollectionsKt__CollectionsKt extends ListUtilsKt {
   public static final <T> List<T> emptyList() {
      return EmptyList.INSTANCE;
   }

   public static final <T> List<T> listOf(T... elements) {
      Intrinsics.checkNotNullParameter(elements, "elements");
      // No elements gives the shared EmptyList instead of a view over a zero-length array.
      return elements.length > 0 ? ArraysKt.asList(elements) : emptyList();
   }

   public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
      Intrinsics.checkNotNullParameter(list, "$this$optimizeReadOnlyList");
      // Size 0 or 1 returns a new, smaller list; two or more returns the given list itself,
      // uncopied.
      switch(list.size()) {
      case 0:
         return emptyList();
      case 1:
         return ListUtilsKt.singletonList(list.get(0));
      default:
         return (List<T>) list;
      }
   }

   public static final void throwIndexOverflow() {
      throw new ArithmeticException("Index overflow has happened.");
   }
}
