package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads values one after another from a source of bytes, big endian (Motorola order) unless set
 * otherwise.
 */
public abstract class ByteReader {

    public boolean motorolaByteOrder = true;

    public abstract byte readByte() throws IOException;

    public abstract byte[] readBytes(int count) throws IOException;

    /**
     * Skips {@code n} bytes, throwing if the source ends first.
     */
    public abstract void skipBytes(long n) throws IOException;

    /**
     * Skips up to {@code n} bytes.
     *
     * @return Whether all {@code n} were skipped.
     */
    public abstract boolean trySkipBytes(long n) throws IOException;

    /**
     * Sets whether values are read big endian (true) or little endian (false).
     */
    public void setMotorolaByteOrder(boolean motorolaByteOrder) {
        this.motorolaByteOrder = motorolaByteOrder;
    }

    public void skip(long n) throws IOException {
        skipBytes(n);
    }

    public int readUInt8() throws IOException {
        return readByte() & 0xFF;
    }

    public int readUInt16() throws IOException {
        int b1 = readByte() & 0xFF;
        int b2 = readByte() & 0xFF;
        return motorolaByteOrder ? (b1 << 8) | b2 : (b2 << 8) | b1;
    }

    public short readInt16() throws IOException {
        return (short) readUInt16();
    }

    public int readInt32() throws IOException {
        int b1 = readByte() & 0xFF;
        int b2 = readByte() & 0xFF;
        int b3 = readByte() & 0xFF;
        int b4 = readByte() & 0xFF;
        return motorolaByteOrder
                ? (b1 << 24) | (b2 << 16) | (b3 << 8) | b4
                : (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
    }

    public long readUnsignedInt() throws IOException {
        return readInt32() & 0xFFFFFFFFL;
    }

    /**
     * Reads {@code count} bytes as a string, one character per byte.
     */
    public String readString(int count) throws IOException {
        return new String(readBytes(count), StandardCharsets.ISO_8859_1);
    }
}
