package unnamed;

import java.io.IOException;

/**
 * Reads back, by the name it is kept under, a binary value that a backup stored apart from its
 * JSON.
 */
public interface DataInflater {
    byte[] inflate(String name) throws IOException;
}
