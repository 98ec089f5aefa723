/*
 * getTag ignores its argument and returns null for every input.
 */
package unnamed;


public final class MediaSourceUtils {

	public static Object getTag(MediaPeriodIds mediaSource) {

		return null;
	}

}
