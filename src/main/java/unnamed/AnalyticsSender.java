package unnamed;

/**
 * Reports app opens to the partner's analytics, where a build carries its sender.
 */
public interface AnalyticsSender {
    void trackAppOpen();
}
