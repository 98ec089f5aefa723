/*
 * Subclass of GenericCheckedException that adds only a fixed serialVersionUID.
 */
package unnamed;

public class SerializableDefault extends GenericCheckedException {
    private static final long serialVersionUID = 1;
}
