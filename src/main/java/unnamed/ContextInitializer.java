/*
 * Single-method callback that hands an Android Context to initialize.
 */
package unnamed;

import android.content.Context;

public interface ContextInitializer {
   void initialize(Context context);
}
