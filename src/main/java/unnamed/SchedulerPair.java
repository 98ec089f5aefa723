/*
 * Builds a BaseTracker and a BufferedTracker constructed over it, and exposes both as
 * ImpressionTracker.
 */
package unnamed;

public class SchedulerPair {

    public final BaseTracker primary;
    public final BufferedTracker secondary;

    public SchedulerPair() {
        primary = new BaseTracker();
        secondary = new BufferedTracker(primary);
    }

    public ImpressionTracker getSecondary() {
        return secondary;
    }

    public ImpressionTracker getPrimary() {
        return primary;
    }
}
