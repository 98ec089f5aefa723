package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Opens a path given as a URL (http, https, file...) with the platform's URL connection.
 */
public class DefaultStreamOpener implements StreamOpener {
    @Override
    public InputStream open(String path) throws IOException {
        return new URL(path).openStream();
    }
}
