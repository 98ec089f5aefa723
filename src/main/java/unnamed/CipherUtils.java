/*
 * Handles byte layouts made of a caller prefix, a 16-byte IV and ciphertext. encryptWithIv passes
 * the prefix, the cipher's IV and the ciphertext to Utilities.concat in that order. decryptAfterIv
 * skips offset plus 16 bytes before decrypting, and ivFromOffset reads the 16 IV bytes that start
 * at offset.
 */
package unnamed;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

public final class CipherUtils {
    public static byte[] copyPrefix(byte[] bytes, int length) {
        byte[] prefix = new byte[length];
        // System.arraycopy throws if length exceeds bytes.length, and length 0 yields an empty
        // array.
        System.arraycopy(bytes, 0, prefix, 0, length);
        return prefix;
    }

    public static IvParameterSpec ivFromOffset(byte[] iv, int offset) {
        // For example, offset 4 reads IV bytes 4 through 19.
        return new IvParameterSpec(iv, offset, 16);
    }

    public static byte[] encryptWithIv(Cipher cipher, byte[] bytes, byte[] prefix)
            throws IllegalBlockSizeException {
        // The IV is read from the cipher before doFinal, which is the IV this encryption uses.
        byte[] iv = cipher.getIV();
        byte[] encrypted;
        try {
            encrypted = cipher.doFinal(bytes);
        } catch (BadPaddingException ex) {
            // A padding failure during encryption is rethrown unchecked, so callers only declare
            // IllegalBlockSizeException.
            throw new RuntimeException(ex);
        }
        return Utilities.concat(prefix, iv, encrypted);
    }

    public static byte[] decryptAfterIv(Cipher cipher, byte[] bytes, int offset)
            throws IllegalBlockSizeException, BadPaddingException {
        // With offset 4 and 100 bytes, it decrypts 80 bytes starting at index 20.
        return cipher.doFinal(bytes, offset + 16, bytes.length - (offset + 16));
    }
}
