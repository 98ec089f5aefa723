/*
 * Picks the coroutine main dispatcher once, during class initialization, and keeps it in
 * mainDispatcher. loadMainDispatcher collects MainDispatcherFactory instances through
 * FastServiceLoader or the standard ServiceLoader, as fastServiceEnabled decides. It keeps the
 * factory with the highest load priority and has DispatcherFactories create the dispatcher from
 * it, with the full list passed along for fallback. When no factory exists, creation yields null
 * or anything throws, a MissingMainDispatcher is returned, so mainDispatcher is never null.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.FastServiceLoader;
import kotlinx.coroutines.internal.MainDispatcherFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MainDispatcherLoader {

    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();

    public static final boolean fastServiceEnabled = ConfigValues.getBoolean("kotlinx.coroutines.fast.service.loader", true);

    // Must stay below fastServiceEnabled: static fields initialize in textual order, so declaring
    // this first would read the flag before it is set, as false.
    public static final MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.INSTANCE.loadMainDispatcher();

    public final MainCoroutineDispatcher loadMainDispatcher() {
        try {
            List<MainDispatcherFactory> factories;

            if (fastServiceEnabled) {
                factories = FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core();
            } else {
                Iterator<MainDispatcherFactory> serviceIterator = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
                factories = SequencesKt.toList(SequencesKt.asSequence(serviceIterator));
            }

            // picks the factory with the highest load priority
            Iterator<MainDispatcherFactory> iterator = factories.iterator();
            MainDispatcherFactory maxFactory;
            if (!iterator.hasNext()) {
                maxFactory = null;
            } else {
                maxFactory = iterator.next();
                if (iterator.hasNext()) {
                    int maxPriority = maxFactory.getLoadPriority();
                    do {
                        MainDispatcherFactory candidate = iterator.next();
                        int priority = candidate.getLoadPriority();
                        // Only a strictly greater priority replaces the current pick, so ties keep
                        // the earlier factory; for priorities 2, 5, 5 the first 5 wins.
                        if (maxPriority < priority) {
                            maxFactory = candidate;
                            maxPriority = priority;
                        }
                    } while (iterator.hasNext());
                }
            }

            MainCoroutineDispatcher dispatcher;

            if (maxFactory != null) {
                dispatcher = DispatcherFactories.createDispatcherOrFallback(maxFactory, factories);
            } else {
                dispatcher = null;
            }

            if (dispatcher != null) {
                return dispatcher;
            } else {
                // Reached both for an empty factory list and when the chosen factory yields no
                // dispatcher.
                return new MissingMainDispatcher(null, null, 2, null);
            }
        } catch (Throwable e) {
            // Any Throwable from lookup or creation is passed into the fallback dispatcher instead
            // of escaping, where it would fail the class's static initialization.
            return new MissingMainDispatcher(e, null, 2, null);
        }
    }
}
