/*
 * Holds a parsed splice_insert command and parses one from section bytes. parseFromSection reads
 * the fields in their fixed order from the ByteSource, leaving later ones at defaults when the
 * event is cancelled or a flag says they are absent. Each splice time is adjusted by ptsAdjustment
 * while read, then turned into a playback position by the TimestampAdjuster; the break duration is
 * converted from 90 kHz ticks to microseconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The splice_insert command of SCTE-35: a splice out of or back into the network, for the whole
 * program or for some of its components. Unset times are -9223372036854775807L.
 */
public final class SpliceInsertCommand extends SpliceCommand {

    /**
     * The splice time of one component of the program.
     */
    public static final class ComponentSplice {

        public final int componentTag;
        public final long componentSplicePts;
        public final long componentSplicePlaybackPositionUs;

        public ComponentSplice(int componentTag, long componentSplicePts,
                long componentSplicePlaybackPositionUs) {
            this.componentTag = componentTag;
            this.componentSplicePts = componentSplicePts;
            this.componentSplicePlaybackPositionUs = componentSplicePlaybackPositionUs;
        }
    }

    public final long spliceEventId;
    public final boolean spliceEventCancelIndicator;
    public final boolean outOfNetworkIndicator;
    public final boolean programSpliceFlag;
    public final boolean spliceImmediateFlag;
    public final long programSplicePts;
    public final long programSplicePlaybackPositionUs;
    public final List<ComponentSplice> componentSpliceList;
    public final boolean autoReturn;
    public final long breakDurationUs;
    public final int uniqueProgramId;
    public final int availNum;
    public final int availsExpected;

    public SpliceInsertCommand(long spliceEventId, boolean spliceEventCancelIndicator,
            boolean outOfNetworkIndicator, boolean programSpliceFlag, boolean spliceImmediateFlag,
            long programSplicePts, long programSplicePlaybackPositionUs,
            List<ComponentSplice> componentSpliceList, boolean autoReturn, long breakDurationUs,
            int uniqueProgramId, int availNum, int availsExpected) {
        this.spliceEventId = spliceEventId;
        this.spliceEventCancelIndicator = spliceEventCancelIndicator;
        this.outOfNetworkIndicator = outOfNetworkIndicator;
        this.programSpliceFlag = programSpliceFlag;
        this.spliceImmediateFlag = spliceImmediateFlag;
        this.programSplicePts = programSplicePts;
        this.programSplicePlaybackPositionUs = programSplicePlaybackPositionUs;
        // Made read-only so the command's list cannot be changed after construction.
        this.componentSpliceList = Collections.unmodifiableList(componentSpliceList);
        this.autoReturn = autoReturn;
        this.breakDurationUs = breakDurationUs;
        this.uniqueProgramId = uniqueProgramId;
        this.availNum = availNum;
        this.availsExpected = availsExpected;
    }

    public static SpliceInsertCommand parseFromSection(ByteSource sectionData, long ptsAdjustment,
            TimestampAdjuster timestampAdjuster) {
        // Fields are consumed in sequence from sectionData, so every read below must stay in the
        // section's byte order.
        long spliceEventId = sectionData.readUnsignedInt();
        boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0x80) != 0;
        boolean outOfNetworkIndicator = false;
        boolean programSpliceFlag = false;
        boolean spliceImmediateFlag = false;
        long programSplicePts = -9223372036854775807L;
        List<ComponentSplice> componentSplices = Collections.emptyList();
        int uniqueProgramId = 0;
        int availNum = 0;
        int availsExpected = 0;
        boolean autoReturn = false;
        long breakDurationUs = -9223372036854775807L;
        // When the event is cancelled, only the id and the flag byte are read, and every other
        // field keeps its default.
        if (!spliceEventCancelIndicator) {
            int headerByte = sectionData.readUnsignedByte();
            outOfNetworkIndicator = (headerByte & 0x80) != 0;
            programSpliceFlag = (headerByte & 0x40) != 0;
            boolean durationFlag = (headerByte & 0x20) != 0;
            spliceImmediateFlag = (headerByte & 0x10) != 0;
            // A whole-program splice time is present only when the splice is not immediate.
            if (programSpliceFlag && !spliceImmediateFlag) {
                programSplicePts = TimeSignalCommand.parseSpliceTime(sectionData, ptsAdjustment);
            }
            // Without the program flag, the section lists each component with its tag and, unless
            // immediate, its own splice time.
            if (!programSpliceFlag) {
                int componentCount = sectionData.readUnsignedByte();
                componentSplices = new ArrayList<>(componentCount);
                for (int i = 0; i < componentCount; i++) {
                    int componentTag = sectionData.readUnsignedByte();
                    long componentSplicePts = -9223372036854775807L;
                    if (!spliceImmediateFlag) {
                        componentSplicePts = TimeSignalCommand.parseSpliceTime(sectionData, ptsAdjustment);
                    }
                    // Each component's playback position comes from the same adjuster as the
                    // program's time.
                    componentSplices.add(new ComponentSplice(componentTag, componentSplicePts,
                            timestampAdjuster.adjustTsTimestamp(componentSplicePts)));
                }
            }
            if (durationFlag) {
                long firstByte = sectionData.readUnsignedByte();
                autoReturn = (firstByte & 0x80) != 0;
                // firstByte is a long so that the shift by 32 is not lost; its low bit becomes bit
                // 32 of the 33-bit duration.
                long breakDuration90khz = ((firstByte & 0x01) << 32) | sectionData.readUnsignedInt();
                // Converts 90 kHz ticks to microseconds, e.g. 2,700,000 ticks give 30,000,000 us,
                // thirty seconds.
                breakDurationUs = breakDuration90khz * 1000 / 90;
            }
            // These three fields follow the optional parts, so they are read after any components
            // and duration.
            uniqueProgramId = sectionData.readUnsignedShort();
            availNum = sectionData.readUnsignedByte();
            availsExpected = sectionData.readUnsignedByte();
        }
        return new SpliceInsertCommand(spliceEventId, spliceEventCancelIndicator,
                outOfNetworkIndicator, programSpliceFlag, spliceImmediateFlag, programSplicePts,
                timestampAdjuster.adjustTsTimestamp(programSplicePts), componentSplices, autoReturn,
                breakDurationUs, uniqueProgramId, availNum, availsExpected);
    }
}
