package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;

/**
 * The body of an HTTP response: a one-shot stream of bytes with its length and content type.
 * Read it once, as a stream, as bytes or as a string, then close it.
 */
public abstract class JsonSource implements Closeable {

    public abstract BufferedSource source();

    /**
     * The number of bytes, or -1 when unknown.
     */
    public abstract long contentLength();

    public abstract ContentType contentType();

    public final byte[] getBytes() throws IOException {
        try {
            return source().readByteArray();
        } finally {
            close();
        }
    }

    /**
     * Decodes the body with the charset of its content type, UTF-8 when there is none.
     */
    public final String string() throws IOException {
        ContentType type = contentType();
        Charset charset = type != null && type.charset() != null ? type.charset() : StandardCharsets.UTF_8;
        return new String(getBytes(), charset);
    }

    @Override
    public void close() {
        try {
            source().close();
        } catch (IOException ignored) {
            // Closing a finished body can fail only on a dead connection, which is gone anyway.
        }
    }
}
