package unnamed;

/**
 * Reads the size of an AC-3 or E-AC-3 sync frame from its header bytes.
 */
public final class Ac3Util {

    private Ac3Util() {}

    /**
     * Returns the size in bytes of the sync frame whose first six bytes are in {@code data}, or
     * -1 if the header codes are invalid.
     */
    public static int parseFrameSize(byte[] data) {
        // bsid follows the sync word, the 16-bit CRC and the 8 bits of fscod and frmsizecod.
        boolean isEac3 = ((data[5] & 0xF8) >> 3) > 10;
        if (isEac3) {
            int frmsiz = ((data[2] & 0x07) << 8) | (data[3] & 0xFF);
            return (frmsiz + 1) * 2;
        }
        int fscod = (data[4] & 0xC0) >> 6;
        int frmsizecod = data[4] & 0x3F;
        return Ac3Reader.getAc3FrameSize(fscod, frmsizecod);
    }
}
