/*
 * Mutable pair of a long timestamp and a byte array.
 */
package unnamed;

public class TimestampedBytes {

    public long timestamp;
    public byte[] data;

    public TimestampedBytes(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }
}
