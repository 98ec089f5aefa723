package unnamed;

/**
 * The shared instance that the component providers hand out; nothing more is asked of it yet.
 */
public class DeviceRepository {

    public static DeviceRepository getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final DeviceRepository INSTANCE = new DeviceRepository();
    }
}
