package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a local file, for hashing.
 */
public final class FileSource {

    public final File file;

    public FileSource(File file) {
        this.file = file;
    }

    public InputStream open() throws IOException {
        return new FileInputStream(file);
    }
}
