/*
 * Decodes base 64 text, given as ASCII bytes, into raw bytes. The static initializer builds
 * decodeTable as the inverse of ALPHABET. decode then compacts the input to 6-bit values in place
 * and packs each group of four into three bytes, with one or two extra bytes for a trailing
 * partial group.
 */
package unnamed;

public class Base64Codec {

    /**
     * Maps each 6-bit value 0..63 to a character code; a character's index here is the value
     * decodeTable gives for it.
     */
    public static byte ALPHABET[] = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80,
            81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102,
            103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116,
            117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 43, 47
    };

    // -1 marks invalid characters, -2 skipped whitespace and -3 padding.
    public static byte decodeTable[] = new byte[255];

    static {
        for (int k = 0; k < 255; k++) {
            decodeTable[k] = -1;
        }
        for (int k = 0; k < ALPHABET.length; k++) {
            decodeTable[ALPHABET[k]] = (byte) k;
        }

        decodeTable['\t'] = -2;
        decodeTable['\n'] = -2;
        decodeTable['\r'] = -2;
        decodeTable[' '] = -2;
        decodeTable['='] = -3;
    }

    /**
     * Overwrites the front of base64Data with the decoded 6-bit values, so the caller's array is
     * altered.
     */
    public static final byte[] decode(byte[] base64Data) throws IllegalArgumentException {
        int i = 0;
        int dataIndex = 0;
        for (i = 0; i < base64Data.length; i++) {
            // Negative bytes fall outside the table and count as invalid. Whitespace (-2) and '='
            // (-3) match neither branch and are dropped.
            byte b = base64Data[i] < 0 ? -1 : decodeTable[base64Data[i]];
            if (b >= 0) {
                base64Data[dataIndex++] = b;
            } else if (b == -1) {
                throw new IllegalArgumentException("Invalid base 64 string");
            }
        }

        while (dataIndex > 0 && base64Data[dataIndex - 1] == -3) {
            dataIndex--;
        }
        // Four values carry three bytes. For example, 7 values give 7*3/4 = 5 bytes: one full
        // group from the loop plus two tail bytes.
        byte[] data = new byte[dataIndex * 3 / 4];
        i = 0;
        int count = 0;
        for (count = 0; count < data.length - 2; count += 3) {
            data[count] = (byte) (((base64Data[i] << 2) & 0xff) | ((base64Data[i + 1] >>> 4) & 0x3));
            data[count + 1] = (byte) (((base64Data[i + 1] << 4) & 0xff) | ((base64Data[i + 2] >>> 2) & 0xf));
            data[count + 2] = (byte) (((base64Data[i + 2] << 6) & 0xff) | (base64Data[i + 3] & 0x3f));
            i += 4;
        }

        // Tail: with 5 bytes the loop stops at count 3. This line writes byte 3 from values 4 and
        // 5, and the check below writes byte 4 from values 5 and 6.
        if (count < data.length)
            data[count] = (byte) (((base64Data[i] << 2) & 0xff) | ((base64Data[i + 1] >>> 4) & 0x3));

        if (++count < data.length)
            data[count] = (byte) (((base64Data[i + 1] << 4) & 0xff) | ((base64Data[i + 2] >>> 2) & 0xf));

        return data;
    }
}
