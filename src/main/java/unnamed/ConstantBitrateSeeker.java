/*
 * Maps between time and byte position for audio whose bytes advance at a fixed rate. setDataRange
 * must supply the data range before duration or seek points mean anything. getTimeUs uses bitrate
 * as bytes per second. Seek positions snap down to whole frames and stay inside the data range.
 */
package unnamed;

public final class ConstantBitrateSeeker implements SeekMap {
    public final int channels;
    public final int frameSize;
    public final int bitrate;
    public final int totalSize;
    public final int sampleRate;
    public final int bitDepth;
    public int dataStart;
    public long dataEnd;

    public ConstantBitrateSeeker(int channels, int sampleRate, int bitrate, int frameSize, int bitDepth, int totalSize) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.frameSize = frameSize;
        this.bitDepth = bitDepth;
        this.totalSize = totalSize;
        // -1 marks the data range as not yet set; hasDataStart tests for it.
        this.dataStart = -1;
        this.dataEnd = -1L;
    }

    public int getBytesPerSecond() {
        return this.sampleRate * this.bitDepth * this.channels;
    }

    public int getFrameSize() {
        return this.frameSize;
    }

    public int getDataStart() {
        return this.dataStart;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public int getChannels() {
        return this.channels;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public boolean hasDataStart() {
        return this.dataStart != -1;
    }

    public long getDataEndPosition() {
        return this.dataEnd;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        // Example: dataStart 44, dataEnd 176444, frameSize 4 and sampleRate 44100 give 44100
        // frames, so 1000000 µs.
        return (this.dataEnd - (long) this.dataStart) / (long) this.frameSize * 1000000L / (long) this.sampleRate;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        long dataSize = this.dataEnd - (long) this.dataStart;
        // Byte offset for the requested time, aligned down to a whole frame
        long bytePosition = (timeUs * (long) this.bitrate / 1000000L / (long) this.frameSize) * (long) this.frameSize;
        // Example: bitrate 176400, frameSize 4 and timeUs 500000 give 88200, a multiple of 4. The
        // clamp holds the result between 0 and the start of the last whole frame.
        long clampedPosition = BuildInfo.clamp(bytePosition, 0L, dataSize - (long) this.frameSize);
        long positionInFile = (long) this.dataStart + clampedPosition;
        long startTime = this.getTimeUs(positionInFile);
        SeekPoint startPoint = new SeekPoint(startTime, positionInFile);
        // A second point, the next frame, is added only when the start point falls before the
        // requested time and is not the last frame.
        if (startTime < timeUs && clampedPosition != dataSize - (long) this.frameSize) {
            long nextPosition = positionInFile + (long) this.frameSize;
            SeekPoint endPoint = new SeekPoint(this.getTimeUs(nextPosition), nextPosition);
            return new SeekPoints(startPoint, endPoint);
        } else {
            return new SeekPoints(startPoint);
        }
    }

    public long getTimeUs(long position) {
        // Positions before dataStart map to time 0 instead of a negative time.
        return Math.max(0L, position - (long) this.dataStart) * 1000000L / (long) this.bitrate;
    }

    public void setDataRange(int dataStart, long dataEnd) {
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
    }
}
