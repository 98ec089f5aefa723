/*
 * Packs four ints into a 16-byte big-endian array and reads them back in the same x, y, width,
 * height order, passing null through in both directions.
 */
package unnamed;

public class IntQuad {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public IntQuad(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static IntQuad fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        // data must hold at least 16 bytes; a shorter array makes readInt throw
        // ArrayIndexOutOfBoundsException.
        int x = readInt(data, 0);
        int y = readInt(data, 4);
        int width = readInt(data, 8);
        int height = readInt(data, 12);
        return new IntQuad(x, y, width, height);
    }

    // Big-endian
    public static int readInt(byte[] buffer, int offset) {
        // The first byte needs no mask because shifting it by 24 drops its sign-extended bits;
        // bytes FF FF FF FE read back as -2.
        return (buffer[offset] << 24) | ((buffer[offset + 1] & 0xFF) << 16) | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
    }

    public static void writeInt(int value, byte[] buffer, int offset) {
        // Each byte cast keeps the low 8 bits of its shift, so 258 is written as 00 00 01 02.
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    public static byte[] toBytes(int x, int y, int width, int height) {
        byte[] buffer = new byte[16];
        writeInt(x, buffer, 0);
        writeInt(y, buffer, 4);
        writeInt(width, buffer, 8);
        writeInt(height, buffer, 12);
        return buffer;
    }

    public static byte[] toBytes(IntQuad quad) {
        if (quad == null) {
            return null;
        }
        return toBytes(quad.x, quad.y, quad.width, quad.height);
    }
}
