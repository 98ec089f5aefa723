package unnamed;

/**
 * Changes queued for a list adapter, each one an {@link UpdateOp}.
 */
public final class AdapterUpdates {

    private AdapterUpdates() {
    }

    /**
     * One change: its type (add, remove, update or move), the first position and the number of
     * items it covers, and the payload of an update.
     */
    public static final class UpdateOp {
        public int type;
        public int positionStart;
        public int itemCount;
        public Object payload;

        public UpdateOp(int type, int positionStart, int itemCount, Object payload) {
            this.type = type;
            this.positionStart = positionStart;
            this.itemCount = itemCount;
            this.payload = payload;
        }
    }
}
