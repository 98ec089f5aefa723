package unnamed;

/**
 * The key an image is cached under, in memory and on disk. Keys compare by their parts; the key
 * string names the image's cache files.
 */
public interface ImageKey {

	/**
	 * The key string, built on first call and kept.
	 */
	String getKey();

	/**
	 * The key string once getKey has built it, else null.
	 */
	String get();
}
