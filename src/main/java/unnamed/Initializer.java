/*
 * Contract for a core component that is set up with a context, fragment manager and DeleteInfo.
 */
package unnamed;

import android.content.Context;
import androidx.fragment.app.FragmentManager;

public interface Initializer extends CoreComponent {
    void initialize(Context ctx, FragmentManager fm, DeleteInfo info);
}
