package unnamed;

import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceUtils {

	/**
	 * Returns null for every source, including a null one.
	 */
	public static Object getTag(MediaSource mediaSource) {

		return null;
	}

}
