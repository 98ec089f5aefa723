/*
 * An IOException subtype adding no fields, constructors or behavior.
 */
package unnamed;

import java.io.IOException;

public class StreamIoException extends IOException {
}
