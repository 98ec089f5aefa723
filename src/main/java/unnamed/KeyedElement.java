/*
 * An abstract context key that also matches a stored base key, and that narrows context elements
 * to its own element type through a Transformer.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Ключ элемента контекста, связанный с базовым ключом.
 */
public abstract class KeyedElement
		<B extends Context2.Element, E extends B>
		implements Context2.Key2<E> {
	public Transformer<Context2.Element, E> elements;

	public Context2.Key2<?> key;

	public final boolean matchesKey(
			final Context2.Key2<?> key) {
		Intrinsics.checkNotNullParameter(key, "key");
		// Matches this key itself or the stored base key, both compared by reference.
		return key == this || this.key == key;
	}

	public final E castElement(
			final Context2.Element element) {
		Intrinsics.checkNotNullParameter(element, "element");
		return elements.transform(element);
	}
}
