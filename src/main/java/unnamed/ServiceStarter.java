/*
 * Builds an intent for a given component class and starts it as a service using the stored
 * context.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public abstract class ServiceStarter<I extends ServiceStarter<I>> extends IntentBuilder<I> {
   public ServiceStarter(Context context, Class<?> cls) {
      super(context, cls);
   }

   public ComponentName launch() {
      // startService returns the started component, or null when no matching service exists.
      return this.context.startService(this.intent);
   }
}
