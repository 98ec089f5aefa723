/*
 * A track output that keeps nothing: formats and metadata are ignored, and sample bytes are
 * skipped in the buffer or the input.
 */
package unnamed;


import java.io.EOFException;
import java.io.IOException;

public final class TrackSampleOutput implements TrackOutput {
    @Override
    public void format(Format format) {
    }

    @Override
    public void sampleData(ByteSource byteData, int length) {
        byteData.skipBytes(length);
    }

    @Override
    public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        int skip = input.skip(length);
        // A result of -1 means end of input; it is returned only when allowEndOfInput is true, and
        // otherwise EOFException is thrown.
        if (skip == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return skip;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData encryptionData) {
    }

}
