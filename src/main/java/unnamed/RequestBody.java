package unnamed;

import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okio.BufferedSink;

public abstract class RequestBody {
    /** Returns the Content-Type header for this body. */
    @Nullable public abstract ContentType contentType();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo}.
     */
    public abstract long contentLength() throws IOException;

    /** Writes the content of this request to {@code sink}. */
    public abstract void writeTo(BufferedSink sink) throws IOException;

    /**
     * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, a UTF-8 charset parameter is added to it.
     */
    public static RequestBody c(@Nullable ContentType contentType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            // Uses the charset named in the content type. If it names none, utf-8 is appended and
            // the type is re-parsed.
            charset = contentType.charset();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                contentType = ContentType.parse(contentType + "; charset=utf-8");
            }
        }
        // Encodes with the same charset the header declares. With no content type, UTF-8 is used
        // and no header is sent.
        byte[] bytes = content.getBytes(charset);
        return d(contentType, bytes);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody d(@Nullable ContentType contentType, byte[] content) {
        return e(contentType, content, 0, content.length);
    }

    /** Returns a new request body that transmits {@code content}. */
    public static RequestBody e(@Nullable final ContentType contentType,
                                final byte[] content, final int offset, final int byteCount) {
        if (content == null) throw new NullPointerException("content == null");
        // A range outside the array is caught here at creation rather than later, when writeTo
        // runs.
        if ((offset | byteCount) < 0 || offset > content.length || content.length - offset < byteCount) throw new ArrayIndexOutOfBoundsException();

        // The array is not copied, so changes made to it before writeTo runs are what gets sent.
        return new RequestBody() {
            @Override @Nullable public ContentType contentType() {
                return contentType;
            }

            @Override public long contentLength() {
                // Reports the length of the chosen range, not content.length.
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }
}
