/*
 * Creates the shared instance lazily under the class lock; if building MoatSdkStatus throws, the
 * failure is logged and a NoOpCrashReporter is kept instead.
 */
package unnamed;

import android.app.Application;

public abstract class MoatSdk {
	
	public static MoatSdk instance;
	
	public abstract void initialize(CrashReporterOptions crashReporter, Application application);
	public abstract void setUser(String userId);
	
	public static synchronized MoatSdk getInstance() {
		if (instance == null) {
			try {
				instance = new MoatSdkStatus();
			} catch (Exception ex) {
				MoatException.handleException(ex);
				instance = new NoOpCrashReporter();
			}
		}
		return instance;
	}
}
