package unnamed;

import android.app.Application;

/**
 * The {@link CrashReporter2} used when the SDK's own could not be made: it does nothing.
 */
public final class NoOpCrashReporter extends CrashReporter2 {

    @Override
    public void initialize(CrashReporterOptions options, Application application) {
    }

    @Override
    public void setUser(String userId) {
    }
}
