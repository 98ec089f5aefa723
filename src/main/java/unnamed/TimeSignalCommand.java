package unnamed;

/**
 * The time_signal command of SCTE-35: a splice time alone.
 */
public final class TimeSignalCommand extends SpliceCommand {

    /**
     * The splice time in 90 kHz ticks, already adjusted, or -9223372036854775807L if none was given.
     */
    public final long ptsTime;
    /**
     * The playback position of {@link #ptsTime}, in microseconds.
     */
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    public static TimeSignalCommand parseFromSection(ByteSource sectionData, long ptsAdjustment,
            TimestampAdjuster timestampAdjuster) {
        long ptsTime = parseSpliceTime(sectionData, ptsAdjustment);
        return new TimeSignalCommand(ptsTime, timestampAdjuster.adjustTsTimestamp(ptsTime));
    }

    /**
     * Reads a splice_time: a flag and, when set, a 33-bit time, to which {@code ptsAdjustment} is
     * added modulo 2^33.
     *
     * @return The time in 90 kHz ticks, or -9223372036854775807L if none is given.
     */
    public static long parseSpliceTime(ByteSource sectionData, long ptsAdjustment) {
        long firstByte = sectionData.readUnsignedByte();
        long ptsTime = -9223372036854775807L;
        if ((firstByte & 0x80) != 0) {
            ptsTime = (firstByte & 0x01) << 32 | sectionData.readUnsignedInt();
            ptsTime += ptsAdjustment;
            ptsTime &= 0x1FFFFFFFFL;
        }
        return ptsTime;
    }
}
