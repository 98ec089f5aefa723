/*
 * Contract for saving state into a Bundle and restoring from one.
 */
package unnamed;

import android.os.Bundle;

public interface StatefulComponent {

    void saveState(Bundle state);

    void restoreState(Bundle state);
}
