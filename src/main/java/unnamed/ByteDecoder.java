/*
 * Contract for turning a byte array into a string, possibly failing with IOException.
 */
package unnamed;

import java.io.IOException;

public interface ByteDecoder {
    String decode(final byte[] bytes) throws IOException;
}
