package unnamed;

/**
 * An item that an adapter shows at one position, carrying data of type T. Holders keep the one
 * they show (see IndexedHolder).
 */
public interface AdapterItem<T> {
}
