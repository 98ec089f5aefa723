/*
 * Lazily creates one shared instance bound to the application context. While it is built and
 * initDelegate runs, the current EventDispatcher is cleared and then restored, so setup runs with
 * no current dispatcher.
 */
package unnamed;

import android.content.Context;

public final class ServiceManager extends ImportHandler {

  public static ServiceManager instance;

  public ServiceManager(Context context) {
    this.context = context;
  }

  public static ServiceManager getInstance(Context context) {
    if (instance == null) {
      EventDispatcher oldDispatcher = EventDispatcher.swapCurrent(null);
      instance = new ServiceManager(context.getApplicationContext());
      instance.initDelegate();
      EventDispatcher.swapCurrent(oldDispatcher);
    }

    return instance;
  }

  public final void initDelegate() {
    // eventBus and importDatabase are set before resumeImports is called.
    eventBus = EventOwner.getInstance(context);
    importDatabase = DatabaseManager.getInstance(context);
    // Registers for the import events and polls the imports that had not finished.
    resumeImports();
  }

}
