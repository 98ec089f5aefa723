/*
 * Lazily created singleton bound to the application context. Creation detaches the current
 * EventDispatcher while setup runs and restores it afterwards; setup sets the data helper and
 * context before calling initialize.
 */
package unnamed;

import android.content.Context;

public final class ContactsManager extends BaseManager {
  public Context context;

  public static ContactsManager instance;

  public ContactsManager(Context context) {
    this.context = context;
  }

  public static ContactsManager getInstance(Context context) {
    if (instance == null) {
      EventDispatcher oldDispatcher = EventDispatcher.swapCurrent(null);
      instance = new ContactsManager(context.getApplicationContext());
      instance.setup();
      EventDispatcher.swapCurrent(oldDispatcher);
    }
    return instance;
  }

  public final void setup() {
    dataHelper = EventOwner.getInstance(context);
    appContext = context;
    initialize();
  }
}
