package unnamed;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class DispatcherFactories {

    /**
     * Catches every Throwable, errors included, so the caller always receives a dispatcher. A
     * failure is wrapped together with factory.hintOnError().
     */
    public static final MainCoroutineDispatcher createDispatcherOrFallback(MainDispatcherFactory factory, List<? extends MainDispatcherFactory> factories) {
        MainCoroutineDispatcher dispatcher;
        try {
            dispatcher = factory.createDispatcher(factories);
        } catch (Throwable cause) {
            dispatcher = new MissingMainDispatcher(cause, factory.hintOnError());
        }

        return dispatcher;
    }
}
