/*
 * Rejects a null initializer through Kotlin's null check, then wraps it in a SynchronizedLazy.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public class LazyFactoryKt {

	public static final <T> LazyValue<T> lazy(Supplier<? extends T> initializer) {
		Intrinsics.checkNotNullParameter(initializer, "initializer");
		return new SynchronizedLazy<T>(initializer, null, 2, null);
	}

}
