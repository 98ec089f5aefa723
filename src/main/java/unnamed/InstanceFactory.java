package unnamed;

/**
 * Creates new instances of this class.
 */
public class InstanceFactory {

	/**
	 * Returns a new instance on every call; nothing is cached.
	 */
	public static InstanceFactory create() {
		return new InstanceFactory();
	}
}
