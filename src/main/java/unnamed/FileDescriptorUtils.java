package unnamed;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Moves the read position of a file descriptor.
 */
public final class FileDescriptorUtils {

    private FileDescriptorUtils() {}

    /**
     * Sets the position of {@code fileDescriptor} to {@code position} bytes from the file's start.
     */
    public static void seek(FileDescriptor fileDescriptor, long position) throws IOException {
        try {
            Os.lseek(fileDescriptor, position, OsConstants.SEEK_SET);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }
}
