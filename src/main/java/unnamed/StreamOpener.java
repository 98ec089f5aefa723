/*
 * Opens an input stream for a path, reporting failure as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface StreamOpener {
    InputStream open(String path) throws IOException;
}
