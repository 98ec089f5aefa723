/*
 * Lazily creates one shared manager bound to the application context, clearing the current
 * EventDispatcher while it is built and initialized, then restoring the previous one.
 */
package unnamed;

import android.content.Context;

public final class AppDataManager extends BaseDataManager {
  public Context context;

  public static AppDataManager sInstance;

  public AppDataManager(Context context) {
    this.context = context;
  }

  public static AppDataManager getInstance(Context context) {
    // Only the first call builds the instance; later calls return it, whatever context they pass.
    if (sInstance == null) {
      EventDispatcher origin = EventDispatcher.swapCurrent(null);
      sInstance = new AppDataManager(context.getApplicationContext());
      sInstance.initialize();
      EventDispatcher.swapCurrent(origin);
    }

    return sInstance;
  }

  public final void initialize() {
    dataSource = EventOwner.getInstance(context);
  }
}
