package unnamed;

/**
 * Tracks a natively drawn ad view; made by {@link ScriptBridgeFactory#bindView}.
 */
public interface NativeDisplayTracker {
}
