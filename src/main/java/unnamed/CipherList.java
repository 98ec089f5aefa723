/*
 * Holds a non-empty, ordered array of FingerprintCrypto instances. The first entry is the default,
 * and any entry can be looked up by comparing its IV with a given header.
 */
package unnamed;

import java.util.Arrays;
import java.util.NoSuchElementException;

public final class CipherList {

    public final FingerprintCrypto[] ciphers;

    public CipherList(FingerprintCrypto... ciphers) {
        this.ciphers = ciphers;
        this.validate();
    }

    public final void validate() {
        if (ciphers.length == 0) {
            throw new IllegalArgumentException("no default cipher present");
        }
    }

    public FingerprintCrypto getDefault() {
        return ciphers[0];
    }

    /**
     * Checks each cipher in array order and returns the first whose IV equals the header byte for
     * byte. If no cipher matches, it throws NoSuchElementException with the header bytes in the
     * message.
     */
    public FingerprintCrypto findByHeader(byte[] header) throws NoSuchElementException {
        for (FingerprintCrypto crypto : ciphers) {
            if (Arrays.equals(crypto.getIv(), header)) {
                return crypto;
            }
        }
        throw new NoSuchElementException("header=" + Arrays.toString(header));
    }
}
