package unnamed;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

/**
 * Returns the coroutine scope stored on the lifecycle, creating and registering a new one on first use.
 */
public final class LifecycleScopesKt {
    public static final LifecycleCoroutineScope lifecycleScope(ObservableLifecycle lifecycle) {
        LifecycleCoroutineScopeImpl newScope;
        while (true) {
            newScope = (LifecycleCoroutineScopeImpl) lifecycle.stateHolder.get();
            if (newScope != null) {
                return newScope;
            }
            newScope = new LifecycleCoroutineScopeImpl(lifecycle,
                    RequestBuilderKt.create$default(null, 1, null).plus(CoroutineDispatchers.c().getImmediate()));
            // If another thread installs a scope first, the compare fails and the loop rereads and
            // returns that one. Only the installed scope gets register() called; a losing instance is
            // dropped.
            if (lifecycle.stateHolder.compareAndSet(null, newScope)) {
                newScope.register();
                return newScope;
            }
        }

    }
}
