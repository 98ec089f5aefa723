package unnamed;

public class ConstantBitrateSeekMap implements SeekMap {

    public final long dataStart;
    public final long dataSize;

    public final int blockSize;
    public final int bitrate;
    public final long dataLength;
    public final long durationUs;

    /**
     * Constructs a new {@code ConstantBitrateSeekMap}.
     *
     * @param dataSize  The end position of the media data, in bytes, or -1 if unknown.
     * @param dataStart The byte offset of the media data.
     * @param bitrate   The bitrate of the media.
     * @param blockSize The block size, used when seeking, or -1 to use 1.
     */
    public ConstantBitrateSeekMap(long dataSize, long dataStart, int bitrate, int blockSize) {
        this.dataSize = dataSize;
        this.dataStart = dataStart;
        // -1 becomes 1, so block rounding never divides by -1.
        this.blockSize = blockSize == -1 ? 1 : blockSize;
        this.bitrate = bitrate;
        if (dataSize == -1L) {
            dataLength = -1L;
            // With an unknown size the duration is Long.MIN_VALUE + 1, and the map is not
            // seekable.
            durationUs = -9223372036854775807L;
        } else {
            dataLength = dataSize - dataStart;
            durationUs = bytesToDurationUs(dataSize, dataStart, bitrate);
        }
    }

    /**
     * Returns the duration for a given byte position and bitrate.
     *
     * @param position  The byte position.
     * @param dataStart The byte offset of the media data.
     * @param bitrate   The bitrate.
     * @return The duration to the byte position as microseconds.
     */
    public static long bytesToDurationUs(long position, long dataStart, int bitrate) {
        // Offsets before dataStart count as 0. For example, 16000 bytes at 128000 bit/s gives
        // 16000 * 8 * 1000000 / 128000 = 1000000 µs. A bitrate of 0 divides by zero.
        return Math.max(0L, position - dataStart) * 8L * 1000000L / bitrate;
    }

    /**
     * Returns the target byte position for a given duration.
     *
     * @param timeUs The duration in microseconds.
     * @return The target byte position.
     */
    public final long timeUsToPosition(long timeUs) {
        // 1000000 µs at 128000 bit/s gives byte 16000.
        long position = timeUs * bitrate / 8000000L;
        // Rounds down to a block start, then clamps to the last whole block. With blockSize 4,
        // offset 10 becomes 8.
        long blockPosition = position / blockSize * blockSize;
        return dataStart + BuildInfo.clamp(blockPosition, 0L, dataLength - blockSize);
    }

    /**
     * Returns the duration for a given byte position.
     *
     * @param position The byte position.
     * @return The duration to the byte position as microseconds.
     */
    public long positionToTimeUs(long position) {
        return bytesToDurationUs(position, dataStart, bitrate);
    }


    @Override
    public boolean isSeekable() {
        return dataLength != -1L;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (dataLength == -1L) {
            // With an unknown length, the only seek point is the data start at time 0.
            return new SeekMap.SeekPoints(new SeekPoint(0L, dataStart));
        }
        long targetPosition = timeUsToPosition(timeUs);
        long targetTimeUs = positionToTimeUs(targetPosition);
        SeekPoint seekPoint = new SeekPoint(targetTimeUs, targetPosition);
        // When the block start lies before the requested time and a further block fits, the next
        // block is offered as a second point.
        if (targetTimeUs < timeUs && targetPosition + blockSize < dataSize) {
            long secondSeekPosition = targetPosition + blockSize;
            long secondSeekTimeUs = positionToTimeUs(secondSeekPosition);
            return new SeekMap.SeekPoints(seekPoint, new SeekPoint(secondSeekTimeUs, secondSeekPosition));
        } else {
            return new SeekMap.SeekPoints(seekPoint);
        }
    }

}
