package unnamed;

/**
 * The shared instance that the component providers hand out; nothing more is asked of it yet.
 */
public class CollectionRepository {

    public static CollectionRepository getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final CollectionRepository INSTANCE = new CollectionRepository();
    }
}
