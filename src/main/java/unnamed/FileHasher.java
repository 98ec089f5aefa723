package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the content hash of a file: the MD5 digest as 32 digits of lower-case hex, together
 * with the number of bytes read.
 */
public final class FileHasher {

    public static final class HashResult {
        public final String hash;
        public final long size;

        public HashResult(String hash, long size) {
            this.hash = hash;
            this.size = size;
        }
    }

    public HashResult hash(FileSource source) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
        long size = 0;
        try (InputStream in = source.open()) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
                size += read;
            }
        }
        return new HashResult(String.format("%032x", new BigInteger(1, digest.digest())), size);
    }
}
