/*
 * Returns the lifecycle coroutine scope of a receiver's lifecycle, after checking that neither the
 * receiver nor its lifecycle is null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class LifecycleScopeKt {
    public static final LifecycleCoroutineScope lifecycleScope(LifecycleOwnerLike $this$lifecycleScope) {
        // Throws at once for a null receiver, before getLifecycle is reached.
        Intrinsics.checkNotNullParameter($this$lifecycleScope, "$this$lifecycleScope");
        ObservableLifecycle lifecycle = $this$lifecycleScope.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        return LifecycleScopesKt.lifecycleScope(lifecycle);
    }
}
