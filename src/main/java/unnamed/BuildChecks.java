/*
 * Holds one flag, computed once, that is true on Android API level 27 or later.
 */
package unnamed;

import android.os.Build;

public interface BuildChecks {
	boolean API_27_OR_HIGHER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
