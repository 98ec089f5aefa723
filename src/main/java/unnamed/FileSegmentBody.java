package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okio.BufferedSink;

/**
 * Sends one segment of a file as raw bytes: count bytes from offset, so a large file can be
 * uploaded in parts.
 */
public class FileSegmentBody extends RequestBody {
    public static final ContentType OCTET_STREAM = ContentType.parse("application/octet-stream");

    public final File file;
    public final long offset;
    public final long count;

    public FileSegmentBody(File file, long offset, long count) {
        this.file = file;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public ContentType contentType() {
        return OCTET_STREAM;
    }

    @Override
    public long contentLength() {
        return count;
    }

    /**
     * A file shorter than offset plus count is an error, since the length was already announced.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            long remaining = count;
            while (remaining > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) {
                    throw new EOFException("File ended " + remaining + " bytes before the segment's end");
                }
                sink.write(buffer, 0, read);
                remaining -= read;
            }
        }
    }
}
