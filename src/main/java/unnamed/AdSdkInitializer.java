/*
 * Initializes several SDK singletons once with an application context; the initialized flag stops
 * later calls from repeating this, and a null context throws before anything else runs.
 */
package unnamed;

import android.content.Context;

public class AdSdkInitializer {
  public boolean initialized = false;

  public String getVersion() {
    return "1.3.4-Mopub";
  }

  public void initialize(Context applicationContext) {
    checkApplicationContext(applicationContext);

    if (!isInitialized()) {
      // The flag is set before the init calls, so if one of them throws, it stays true and a later
      // call will not retry.
      setInitialized(true);

      SdkSessionRegistry.getInstance().init(applicationContext);
      SdkStateObserver.getInstance().init(applicationContext);
      SdkEnvironment.init(applicationContext);

      AppContextHolder.getInstance().setContext(applicationContext);
    }
  }

  public void setInitialized(boolean init) {
    initialized = init;
  }

  public final void checkApplicationContext(Context context) {
    java.util.Objects.requireNonNull(context, "Application Context cannot be null");
  }

  public boolean isInitialized() {
    return initialized;
  }
}
