/*
 * Handles app-open tracking by only writing an info log line.
 */
package unnamed;

public final class AnalyticsStub implements AnalyticsSender {
    @Override
    public void trackAppOpen() {
        AppLog.info("IndusAnalyticsStub", "trackAppOpen()");
    }
}
