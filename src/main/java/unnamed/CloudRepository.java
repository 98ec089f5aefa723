package unnamed;

/**
 * The shared instance that the component providers hand out; nothing more is asked of it yet.
 */
public class CloudRepository {

    public static CloudRepository getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final CloudRepository INSTANCE = new CloudRepository();
    }
}
