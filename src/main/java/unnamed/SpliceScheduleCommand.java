/*
 * Holds a parsed splice_schedule command and parses one from section bytes. parseFromSection reads
 * a count byte and then that many events in turn, each Event.parseFromSection consuming its own
 * bytes and leaving the ByteSource at the start of the next. Unlike the insert command, splice
 * times here are raw 32-bit values read without any timestamp adjustment. Lists are wrapped
 * read-only before they are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The splice_schedule command of SCTE-35: splice events set at wall-clock (UTC) times. Unset times
 * are -9223372036854775807L.
 */
public final class SpliceScheduleCommand extends SpliceCommand {

    /**
     * The UTC splice time of one component of the program.
     */
    public static final class ComponentSplice {

        public final int componentTag;
        public final long utcSpliceTime;

        public ComponentSplice(int componentTag, long utcSpliceTime) {
            this.componentTag = componentTag;
            this.utcSpliceTime = utcSpliceTime;
        }
    }

    /**
     * One scheduled splice event.
     */
    public static final class Event {

        public final long spliceEventId;
        public final boolean spliceEventCancelIndicator;
        public final boolean outOfNetworkIndicator;
        public final boolean programSpliceFlag;
        /**
         * The UTC time of a splice of the whole program, in seconds since 1980-01-06, or unset.
         */
        public final long utcSpliceTime;
        public final List<ComponentSplice> componentSpliceList;
        public final boolean autoReturn;
        public final long breakDurationUs;
        public final int uniqueProgramId;
        public final int availNum;
        public final int availsExpected;

        public Event(long spliceEventId, boolean spliceEventCancelIndicator,
                boolean outOfNetworkIndicator, boolean programSpliceFlag,
                List<ComponentSplice> componentSpliceList, long utcSpliceTime, boolean autoReturn,
                long breakDurationUs, int uniqueProgramId, int availNum, int availsExpected) {
            this.spliceEventId = spliceEventId;
            this.spliceEventCancelIndicator = spliceEventCancelIndicator;
            this.outOfNetworkIndicator = outOfNetworkIndicator;
            this.programSpliceFlag = programSpliceFlag;
            // The component list is made read-only as the event is built, so it cannot change
            // afterwards.
            this.componentSpliceList = Collections.unmodifiableList(componentSpliceList);
            this.utcSpliceTime = utcSpliceTime;
            this.autoReturn = autoReturn;
            this.breakDurationUs = breakDurationUs;
            this.uniqueProgramId = uniqueProgramId;
            this.availNum = availNum;
            this.availsExpected = availsExpected;
        }

        /**
         * Reads one event in the section's fixed field order; the source is left just past its
         * last byte, where the next event begins.
         */
        public static Event parseFromSection(ByteSource sectionData) {
            long spliceEventId = sectionData.readUnsignedInt();
            // Only the top bit of this byte is used; the rest of the byte is skipped.
            boolean spliceEventCancelIndicator = (sectionData.readUnsignedByte() & 0x80) != 0;
            boolean outOfNetworkIndicator = false;
            boolean programSpliceFlag = false;
            long utcSpliceTime = -9223372036854775807L;
            // Starts empty, so a cancelled event or a whole-program splice keeps an empty
            // component list.
            List<ComponentSplice> componentSplices = new ArrayList<>();
            int uniqueProgramId = 0;
            int availNum = 0;
            int availsExpected = 0;
            boolean autoReturn = false;
            long breakDurationUs = -9223372036854775807L;
            // A cancelled event carries only the id and this flag, so every other field keeps its
            // default.
            if (!spliceEventCancelIndicator) {
                int headerByte = sectionData.readUnsignedByte();
                outOfNetworkIndicator = (headerByte & 0x80) != 0;
                programSpliceFlag = (headerByte & 0x40) != 0;
                boolean durationFlag = (headerByte & 0x20) != 0;
                // Whole-program and per-component times are exclusive: the program flag chooses
                // which one is read.
                if (programSpliceFlag) {
                    utcSpliceTime = sectionData.readUnsignedInt();
                }
                if (!programSpliceFlag) {
                    int componentCount = sectionData.readUnsignedByte();
                    for (int j = 0; j < componentCount; j++) {
                        int componentTag = sectionData.readUnsignedByte();
                        // Each component costs five bytes: a tag byte and a 32-bit time.
                        long componentUtcSpliceTime = sectionData.readUnsignedInt();
                        componentSplices.add(new ComponentSplice(componentTag, componentUtcSpliceTime));
                    }
                }
                if (durationFlag) {
                    long firstByte = sectionData.readUnsignedByte();
                    autoReturn = (firstByte & 0x80) != 0;
                    // firstByte is a long so that the shift by 32 keeps its low bit as bit 32 of
                    // the 33-bit duration.
                    long breakDuration90khz = ((firstByte & 0x01) << 32) | sectionData.readUnsignedInt();
                    // Converts 90 kHz ticks to microseconds, e.g. 900,000 ticks give 10,000,000
                    // us.
                    breakDurationUs = breakDuration90khz * 1000 / 90;
                }
                // These three fields come after any components and duration, so they must be read
                // last.
                uniqueProgramId = sectionData.readUnsignedShort();
                availNum = sectionData.readUnsignedByte();
                availsExpected = sectionData.readUnsignedByte();
            }
            return new Event(spliceEventId, spliceEventCancelIndicator, outOfNetworkIndicator,
                    programSpliceFlag, componentSplices, utcSpliceTime, autoReturn, breakDurationUs,
                    uniqueProgramId, availNum, availsExpected);
        }
    }

    /**
     * Read-only list of the events in the order they appear in the section.
     */
    public final List<Event> events;

    public SpliceScheduleCommand(List<Event> events) {
        this.events = Collections.unmodifiableList(events);
    }

    public static SpliceScheduleCommand parseFromSection(ByteSource sectionData) {
        // The count is one unsigned byte, so a command holds at most 255 events.
        int spliceCount = sectionData.readUnsignedByte();
        ArrayList<Event> events = new ArrayList<>(spliceCount);
        for (int i = 0; i < spliceCount; i++) {
            // Events are read one after another from the same source, so each must consume exactly
            // its own bytes.
            events.add(Event.parseFromSection(sectionData));
        }
        return new SpliceScheduleCommand(events);
    }
}
