package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Receives the format, data and metadata of the samples of one track that an extractor reads.
 */
public interface TrackOutput {

    /**
     * How the samples of a track are encrypted.
     */
    final class CryptoData {

        /**
         * The cipher mode, as {@link android.media.MediaCodec}'s CRYPTO_MODE constants give it.
         */
        public final int cryptoMode;
        public final byte[] encryptionKey;
        /**
         * In pattern encryption, the count of encrypted blocks in each pattern.
         */
        public final int encryptedBlocks;
        /**
         * In pattern encryption, the count of clear blocks in each pattern.
         */
        public final int clearBlocks;

        public CryptoData(int cryptoMode, byte[] encryptionKey, int encryptedBlocks, int clearBlocks) {
            this.cryptoMode = cryptoMode;
            this.encryptionKey = encryptionKey;
            this.encryptedBlocks = encryptedBlocks;
            this.clearBlocks = clearBlocks;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            CryptoData other = (CryptoData) obj;
            return cryptoMode == other.cryptoMode && encryptedBlocks == other.encryptedBlocks
                    && clearBlocks == other.clearBlocks
                    && Arrays.equals(encryptionKey, other.encryptionKey);
        }

        @Override
        public int hashCode() {
            int result = cryptoMode;
            result = 31 * result + Arrays.hashCode(encryptionKey);
            result = 31 * result + encryptedBlocks;
            result = 31 * result + clearBlocks;
            return result;
        }
    }

    /**
     * Called when the format of the track is known or changes.
     */
    void format(Format format);

    /**
     * Takes up to {@code length} bytes of sample data from {@code input}.
     *
     * @return The number of bytes taken, or -1 if the input ended and {@code allowEndOfInput} is
     *     set.
     */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    /**
     * Takes {@code length} bytes of sample data from {@code data}.
     */
    void sampleData(ByteSource data, int length);

    /**
     * Ends a sample of {@code size} bytes whose last byte was given {@code offset} bytes before
     * the latest sample data.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);
}
