package unnamed;

/**
 * The provider's per-user routes for collections. Collections and their items are served on the
 * provider's own mi_collections and mi_collection_items paths, and no code builds a per-user
 * collection uri, so this router registers no route.
 */
public final class MiCollectionUris {

    public static ProviderRegistry createRouter() {
        return new ProviderRegistry();
    }
}
