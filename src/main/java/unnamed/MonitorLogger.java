package unnamed;

/**
 * Sends the app's monitoring logs; {@link MonitoringConfigLoader#init} starts it once.
 */
public interface MonitorLogger {

    void start();
}
