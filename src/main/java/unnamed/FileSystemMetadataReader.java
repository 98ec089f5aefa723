package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Reads what the file system tells about a file into a FileSystemDirectory directory.
 */
public class FileSystemMetadataReader {

    /**
     * Adds a FileSystemDirectory directory with the file's name, size and last modified date to metadata.
     *
     * @throws IOException if file is not a readable, existing file
     */
    public void read(File file, ExtractedMetadata metadata) throws IOException {
        if (!file.isFile()) {
            throw new IOException("File object must reference a file");
        }
        if (!file.exists()) {
            throw new IOException("File does not exist");
        }
        if (!file.canRead()) {
            throw new IOException("File is not readable");
        }

        FileSystemDirectory directory = new FileSystemDirectory();
        directory.setString(1, file.getName());
        directory.setLong(2, file.length());
        directory.setObject(3, new Date(file.lastModified()));
        metadata.addDirectory(directory);
    }
}
