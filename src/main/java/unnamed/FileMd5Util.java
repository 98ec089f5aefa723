/*
 * Computes a file's MD5 digest as a lowercase hexadecimal string. getFileMd5 wraps a path in a
 * File and delegates to computeMd5, which streams the file in 1024-byte chunks rather than reading
 * it whole.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class FileMd5Util {

    public static final String getFileMd5(String filePath) throws Exception {
        return computeMd5(new File(filePath));
    }

    public static String computeMd5(File file) throws Exception {
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1024)) {
            MessageDigest sha = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            // Reading goes on until read returns -1 at end of stream, and only positive counts
            // feed the digest. Try-with-resources closes the stream even when an exception is
            // thrown.
            do {
                read = inputStream.read(buffer);
                if (read > 0) {
                    sha.update(buffer, 0, read);
                }
            } while (read != -1);
            // BigInteger drops leading zeros, so the hex string is padded to 32 characters.
            return String.format("%032x", new BigInteger(1, sha.digest()));
        }
    }
}
