package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes in order from an input stream, for readers that walk a file once from its start.
 */
public class ByteStream extends ByteReader {
    public final InputStream stream;

    public ByteStream(InputStream stream) {
        if (stream == null) {
            throw new NullPointerException();
        }
        this.stream = stream;
    }

    @Override
    public byte readByte() throws IOException {
        int value = stream.read();
        if (value == -1) {
            throw new EOFException("End of data reached.");
        }
        return (byte) value;
    }

    /**
     * Reads exactly num bytes, waiting for a slow stream; the end of the stream first is an error.
     */
    @Override
    public byte[] readBytes(int num) throws IOException {
        byte[] bytes = new byte[num];
        int total = 0;
        while (total < num) {
            int read = stream.read(bytes, total, num - total);
            if (read == -1) {
                throw new EOFException("End of data reached.");
            }
            total += read;
        }
        return bytes;
    }

    @Override
    public void skipBytes(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("n must be zero or greater.");
        }
        if (skipUpTo(n) != n) {
            throw new EOFException("End of data reached.");
        }
    }

    @Override
    public boolean trySkipBytes(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("n must be zero or greater.");
        }
        return skipUpTo(n) == n;
    }

    /**
     * Skips up to n bytes and returns how many were skipped; fewer only at the end of the stream.
     */
    private long skipUpTo(long n) throws IOException {
        long total = 0;
        while (total < n) {
            long skipped = stream.skip(n - total);
            if (skipped <= 0) {
                // skip may return 0 before the end; a read tells the end apart from a pause.
                if (stream.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            total += skipped;
        }
        return total;
    }
}
