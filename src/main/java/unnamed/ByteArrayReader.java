/*
 * Reads bytes in order from an in-memory array and advances a public position; a read or skip past
 * the end throws EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Byte array reader.
 */
public class ByteArrayReader extends ByteReader {
    public final byte[] data;
    public int position;

    public ByteArrayReader(byte[] data) {
        this(data, 0);
    }

    /**
     * The array is stored, not copied, so later writes to it show up in reads. position is not
     * range-checked here.
     */
    public ByteArrayReader(byte[] data, int position) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.data = data;
        this.position = position;
    }

    @Override
    public byte readByte() throws IOException {
        if (position >= data.length) {
            throw new EOFException("End of data reached.");
        }

        byte b = data[position];
        position++;
        return b;
    }

    @Override
    public byte[] readBytes(int num) throws IOException {
        // The bounds check comes before any change, so on EOF position stays where it was. The
        // returned array is a new copy.
        if (position + num > data.length) {
            throw new EOFException("End of data reached.");
        }

        byte[] copy = new byte[num];
        System.arraycopy(data, position, copy, 0, num);
        position += num;
        return copy;
    }

    @Override
    public void skipBytes(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("n must be zero or greater.");
        }

        if (position + n > data.length) {
            throw new EOFException("End of data reached.");
        }

        position += n;
    }

    @Override
    public boolean trySkipBytes(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException("n must be zero or greater.");
        }

        // Unlike skipBytes, going past the end moves to the end and returns false: length 10,
        // position 8 and n 5 leave position 10.
        if (position + n > data.length) {
            position = data.length;
            return false;
        }
        position += n;
        return true;
    }
}
