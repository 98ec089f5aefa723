/*
 * Marks types as Java-serializable through one shared interface, adding no members.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
