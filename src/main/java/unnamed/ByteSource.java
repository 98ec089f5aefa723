package unnamed;

import java.nio.charset.Charset;

/**
 * Wraps a byte array and reads big-endian values from it, from a position up to a limit.
 */
public final class ByteSource {

    public byte[] data;

    public int position;
    public int limit;

    /**
     * Creates an empty instance with a limit of zero.
     */
    public ByteSource() {
        data = new byte[0];
    }

    /**
     * Creates an instance with a new array of {@code limit} bytes, all of them readable.
     */
    public ByteSource(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    /**
     * Creates an instance that reads all of {@code data}.
     */
    public ByteSource(byte[] data) {
        this(data, data.length);
    }

    /**
     * Creates an instance that reads {@code data} up to {@code limit}.
     */
    public ByteSource(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /**
     * Moves the position and limit back to zero.
     */
    public void reset() {
        position = 0;
        limit = 0;
    }

    /**
     * Moves the position to zero and sets the limit, growing the array if it is too small.
     */
    public void reset(int limit) {
        reset(capacity() < limit ? new byte[limit] : data, limit);
    }

    /**
     * Reads {@code data} up to {@code limit}, from position zero.
     */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        position = 0;
    }

    /**
     * Reads all of {@code data}, from position zero.
     */
    public void reset(byte[] data) {
        reset(data, data.length);
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int limit() {
        return limit;
    }

    public void setLimit(int limit) {
        Checks.checkArgument(limit >= 0 && limit <= data.length);
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    public int capacity() {
        return data.length;
    }

    public void setPosition(int position) {
        Checks.checkArgument(position >= 0 && position <= limit);
        this.position = position;
    }

    public void skipBytes(int bytes) {
        setPosition(position + bytes);
    }

    /**
     * Copies {@code length} bytes to {@code buffer} at {@code offset} and moves past them.
     */
    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt24() {
        // The top byte is sign extended.
        return ((data[position++] << 24) >> 8) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readUnsignedInt24() {
        return (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8)
                | readUnsignedByte();
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    /**
     * Reads an unsigned 32-bit value that must fit in an int.
     *
     * @throws IllegalStateException If the top bit is set.
     */
    public int readUnsignedIntToInt() {
        int result = readInt();
        if (result < 0) {
            throw new IllegalStateException("Top bit not zero: " + result);
        }
        return result;
    }

    public long readLong() {
        return ((long) readInt() << 32) | readUnsignedInt();
    }

    /**
     * Reads a 32-bit synchsafe integer, whose bytes each carry 7 bits of the value.
     */
    public int readSynchSafeInt() {
        return (readUnsignedByte() << 21) | (readUnsignedByte() << 14) | (readUnsignedByte() << 7)
                | readUnsignedByte();
    }

    /**
     * Reads a value written in UTF-8's variable length form, as FLAC frame headers store their
     * frame and sample numbers.
     *
     * @throws NumberFormatException If the bytes are not such a value.
     */
    public long readUtf8EncodedLong() {
        int first = data[position];
        int length = 0;
        long value = 0;
        // The count of leading one bits in the first byte gives the length.
        for (int bit = 7; bit >= 0; bit--) {
            if ((first & (1 << bit)) == 0) {
                if (bit < 6) {
                    value = first & ((1 << bit) - 1);
                    length = 7 - bit;
                } else if (bit == 7) {
                    value = first & 0x7F;
                    length = 1;
                }
                break;
            }
        }
        if (length == 0) {
            throw new NumberFormatException("Invalid UTF-8 sequence first byte: " + value);
        }
        for (int i = 1; i < length; i++) {
            int next = data[position + i];
            if ((next & 0xC0) != 0x80) {
                throw new NumberFormatException("Invalid UTF-8 sequence continuation byte: " + value);
            }
            value = (value << 6) | (next & 0x3F);
        }
        position += length;
        return value;
    }

    /**
     * Reads the next line, ended by '\n', "\r\n" or the limit, as UTF-8 without the ending, or
     * null if no bytes are left.
     */
    public String readLine() {
        if (bytesLeft() == 0) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != '\n' && data[end] != '\r') {
            end++;
        }
        String line = new String(data, position, end - position, Charset.forName("UTF-8"));
        position = end;
        if (position < limit && data[position] == '\r') {
            position++;
        }
        if (position < limit && data[position] == '\n') {
            position++;
        }
        return line;
    }
}
