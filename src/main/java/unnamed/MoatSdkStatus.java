/*
 * Guards the started flag with the instance lock so initialize sets up only once, and decides
 * there whether MoatLogger publishes.
 */
package unnamed;

import android.app.Application;

/**
 * The tracking SDK's state: started once {@link #initialize} has run.
 */
public class MoatSdkStatus extends MoatSdk {

    public boolean started;
    public String userId;

    @Override
    public synchronized void initialize(CrashReporterOptions options, Application application) {
        if (started) {
            MoatLogger.publish("[INFO] ", "SDK already started");
            return;
        }
        // Null options leave logging off; this is set before the message below, so that message
        // already obeys it.
        MoatLogger.enabled = options != null && options.loggingEnabled;
        started = true;
        MoatLogger.publish("[INFO] ", "SDK started");
    }

    @Override
    public void setUser(String userId) {
        this.userId = userId;
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
