package unnamed;

/**
 * The outcome of an upgrade check, posted on the event bus: the version window that applies and
 * the one it replaces.
 */
public final class UpgradeResult {

    public final UpgradeWindow primary;
    public final UpgradeWindow secondary;

    public UpgradeResult(UpgradeWindow primary, UpgradeWindow secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static UpgradeResult of(UpgradeWindow primary, UpgradeWindow secondary) {
        return new UpgradeResult(primary, secondary);
    }
}
