package unnamed;

import java.io.IOException;

import okio.Sink;

/**
 * openSink may throw IOException, but close declares no checked exception.
 */
public interface SinkProvider {
    Sink openSink() throws IOException;
    void close();
}
