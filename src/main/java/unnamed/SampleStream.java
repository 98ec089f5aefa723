/*
 * Contract for pulling media samples: checking readiness, surfacing load errors, skipping to a
 * position and reading data into a buffer.
 */
package unnamed;

import java.io.IOException;

public interface SampleStream {

    boolean isReady();

    void maybeThrowError() throws IOException;

    int skipData(long positionUs);

    int readData(FormatHolder formatHolder, DecoderInputBuffer buffer,
                 boolean formatRequired);

}
