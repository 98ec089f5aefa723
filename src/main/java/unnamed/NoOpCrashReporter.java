package unnamed;

import android.app.Application;

/**
 * The {@link MoatSdk} used when the SDK's own could not be made: it does nothing.
 */
public final class NoOpCrashReporter extends MoatSdk {

    @Override
    public void initialize(CrashReporterOptions options, Application application) {
    }

    @Override
    public void setUser(String userId) {
    }
}
