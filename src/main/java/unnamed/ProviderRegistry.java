/*
 * Collects named AssetFileOpener, CursorSource and TypeResolver entries in three separate
 * insertion-ordered maps. Each add method passes name and value through
 * NullSafe.requireNonNullValue and returns this, so calls can be chained.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ProviderRegistry {

    public final LinkedHashMap<String, CursorSource> cursorSources = new LinkedHashMap<>();
    public final LinkedHashMap<String, AssetFileOpener> providers = new LinkedHashMap<>();
    public final LinkedHashMap<String, TypeResolver> handlers = new LinkedHashMap<>();

    public ProviderRegistry addProvider(String name, AssetFileOpener provider) {
        // Adding a name that already exists replaces its value but keeps its original position, as
        // LinkedHashMap does.
        providers.put(NullSafe.requireNonNullValue(name), NullSafe.requireNonNullValue(provider));
        return this;
    }

    public ProviderRegistry addCursorSource(String name, CursorSource source) {
        cursorSources.put(NullSafe.requireNonNullValue(name), NullSafe.requireNonNullValue(source));
        return this;
    }

    public ProviderRegistry addHandler(String name, TypeResolver handler) {
        handlers.put(NullSafe.requireNonNullValue(name), NullSafe.requireNonNullValue(handler));
        return this;
    }

}
