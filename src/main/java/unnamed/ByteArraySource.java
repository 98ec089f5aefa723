/*
 * Serves reads from an in-memory byte array, range-checking multi-byte reads and reporting the
 * array length from getPosition.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;

/** Random-access data reader around a raw byte array. */
public class ByteArraySource extends RandomAccessReader {

    public final byte[] data;

    public ByteArraySource(byte[] data) {
        this.data = Objects.requireNonNull(data);
    }

    /**
     * Indexes the array directly, so a bad index raises ArrayIndexOutOfBoundsException rather than
     * RangeException.
     */
    @Override
    public byte getByte(int index) throws IOException {
        return data[index];
    }

    @Override
    public byte[] getBytes(int index, int count) throws IOException {
        // Copies the range into a new array the caller owns.
        validateIndex(index, count);
        byte[] bytes = new byte[count];
        System.arraycopy(data, index, bytes, 0, count);
        return bytes;
    }

    @Override
    public long getPosition() {
        return data.length;
    }

    @Override
    public void validateIndex(int index, int count) throws IOException {
        if (!isValidRange(index, count)) {
            throw new RangeException(index, count, data.length);
        }
    }

    /**
     * The long sum avoids int overflow; on a 10-byte array, index 8 with count 2 ends at 9 and
     * passes, and a count of 0 passes at any index up to 10.
     */
    public boolean isValidRange(int index, int count) throws IOException {
        return count >= 0 && index >= 0 && (long) index + count - 1L < data.length;
    }
}
