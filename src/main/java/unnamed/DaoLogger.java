/*
 * Static helpers that log debug, error and warning messages under the tag "greenDAO" and return
 * Log's result.
 */
package unnamed;

import android.util.Log;

public class DaoLogger 
{
	public static int debug(String message) {
		return Log.d("greenDAO", message);
	}
	
	public static int error(String message, Throwable thrown) {
		return Log.e("greenDAO", message, thrown);
	}
	
	public static int warn(String message) {
		return Log.w("greenDAO", message);
	}
	
}
