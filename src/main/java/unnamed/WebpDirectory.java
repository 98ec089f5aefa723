/*
 * Metadata directory named "WebP" whose tag names map ids 1 to 4 to image height, image width,
 * alpha and animation. Its descriptor is built around this instance.
 */
package unnamed;

import java.util.HashMap;

public class WebpDirectory extends DuckyBase {
	/**
	 * A single static map that every instance returns, so any change to it affects all of them.
	 */
	public final static HashMap<Integer, String> TAG_NAMES = new HashMap<>();

	static {
		TAG_NAMES.put(1, "Image Height");
		TAG_NAMES.put(2, "Image Width");
		TAG_NAMES.put(3, "Has Alpha");
		TAG_NAMES.put(4, "Is Animation");
	}

	public WebpDirectory() {
		setDescriptor(new WebpDescriptor(this));
	}

	@Override
	public HashMap<Integer, String> getTagNameMap() {
		return TAG_NAMES;
	}

	@Override
	public String getName() {
		return "WebP";
	}
}
