package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

public class ListUtilsKt {

	/**
	 * Returns an immutable list containing only the specified object {@code element}.
	 * The returned list is serializable.
	 *
	 * @param element the single element.
	 * @return an immutable list containing only the specified element.
	 */
	public static final <T> List<T> singletonList(T element) {
		// The raw List type lets the result be returned as List<T> without a cast.
		List list = Collections.singletonList(element);
		Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
		return list;
	}
}
