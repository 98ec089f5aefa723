/*
 * Finds the first and last pack headers of an MPEG program stream, reads the system clock
 * reference from each and turns their difference into a duration. read is called repeatedly and
 * works through a small state machine: it scans the last 20000 bytes, then the first 20000. If the
 * input is not at the right position, a scan first asks for a seek. Once both scans are done, or
 * either finds nothing, skipUntilReady marks the reader ready. A return of 1 means seekPosition
 * was set for the caller; 0 means continue.
 */
package unnamed;

import java.io.IOException;

public final class PsScrReader {
    private static final int PACK_START_CODE = 0x000001BA;
    private static final long MAX_SEARCH_LENGTH = 20000L;
    /**
     * Long.MIN_VALUE + 1, used as the not-found value for both timestamps and the duration.
     */
    private static final long NO_TIMESTAMP = -9223372036854775807L;
    private static final int SCR_SYNC_ADJUST = 0xc4;
    private static final int SCR_SYNC_MASK = 0x44;
    private static final int SCR_SOURCE_SYNC_MASK = 0x04;
    private static final int SCR_MODE_MASK = 0x04;

    public final TimestampAdjuster timestampAdjuster;
    public final ByteSource scratch;

    public boolean hasStartScanned;
    public boolean hasEndScanned;
    public long startTimeUs = NO_TIMESTAMP;
    public long endTimeUs = NO_TIMESTAMP;
    public long durationUs = NO_TIMESTAMP;
    public boolean readyToSeek;

    public PsScrReader() {
        timestampAdjuster = new TimestampAdjuster(0);
        scratch = new ByteSource();
    }

    public long getDurationUs() {
        return durationUs;
    }

    public TimestampAdjuster getTimestampAdjuster() {
        return this.timestampAdjuster;
    }

    public boolean isReady() {
        return readyToSeek;
    }

    public int read(final ExtractorInput input, final PositionHolder seekPosition)
            throws IOException, InterruptedException {
        // The end is scanned before the start; if the end has no timestamp the start is never
        // scanned and durationUs stays NO_TIMESTAMP.
        if (!hasEndScanned) return scanEnd(input, seekPosition);
        if (endTimeUs == NO_TIMESTAMP) return skipUntilReady(input);
        if (!hasStartScanned) return scanStart(input, seekPosition);
        if (startTimeUs == NO_TIMESTAMP) return skipUntilReady(input);

        long firstTimeUs = timestampAdjuster.adjustTsTimestamp(startTimeUs);
        long lastTimeUs = timestampAdjuster.adjustTsTimestamp(endTimeUs);
        durationUs = lastTimeUs - firstTimeUs;

        return skipUntilReady(input);
    }

    public final int skipUntilReady(final ExtractorInput input) {
        scratch.reset(BuildInfo.EMPTY_BYTE_ARRAY);
        readyToSeek = true;
        input.resetPeekPosition();
        return 0;
    }

    public final int scanStart(final ExtractorInput input, final PositionHolder seekPosition)
            throws IOException, InterruptedException {
        int bytesRead = (int) Math.min(MAX_SEARCH_LENGTH, input.getLength());
        // If the input is elsewhere, the method asks for a seek to 0 and returns; the next read
        // call finds position 0 and peeks.
        if (input.getPosition() != 0) {
            seekPosition.position = 0;
            return 1;
        }
        scratch.reset(bytesRead);
        input.resetPeekPosition();
        input.peekFully(scratch.data, 0, bytesRead);
        startTimeUs = searchForward(scratch);
        hasStartScanned = true;

        return 0;
    }

    public final long searchForward(final ByteSource data) {
        int pos = data.getPosition();
        int limit = data.limit();
        // Stops 3 bytes short of the limit so readInt32 never reads past it; with limit 10 the
        // last start checked is 6, covering bytes 6 to 9.
        while (pos < limit - 3) {
            int head = readInt32(data.data, pos);
            if (PACK_START_CODE == head) {
                // The header starts right after the 4-byte start code; if it does not validate,
                // scanning resumes one byte later.
                data.setPosition(pos + 4);
                long result = readScrFromPackHeader(data);
                if (result != NO_TIMESTAMP) {
                    return result;
                }
            }
            pos++;
        }
        return NO_TIMESTAMP;
    }

    public final int scanEnd(final ExtractorInput input, final PositionHolder seekPosition)
            throws IOException, InterruptedException {
        long inputLength = input.getLength();
        int bytesRead = (int) Math.min(MAX_SEARCH_LENGTH, inputLength);
        // A 50000-byte input gives bytesRead 20000 and startPos 30000, so only the last 20000
        // bytes are peeked.
        long startPos = inputLength - bytesRead;
        if (input.getPosition() != startPos) {
            seekPosition.position = startPos;
            return 1;
        }
        scratch.reset(bytesRead);
        input.resetPeekPosition();
        input.peekFully(scratch.data, 0, bytesRead);
        endTimeUs = searchBackward(scratch);
        hasEndScanned = true;
        return 0;
    }

    public final long searchBackward(final ByteSource data) {
        int startPos = data.getPosition();
        int pos = data.limit() - 4;
        while (pos >= startPos) {
            int head = readInt32(data.data, pos);
            if (PACK_START_CODE == head) {
                data.setPosition(pos + 4);
                long result = readScrFromPackHeader(data);
                if (result != NO_TIMESTAMP) {
                    return result;
                }
            }
            pos--;
        }
        return NO_TIMESTAMP;
    }

    public static long readScrFromPackHeader(final ByteSource data) {
        int startPos = data.getPosition();
        // A start code with fewer than 9 bytes after it cannot hold a header and is ignored.
        if (data.bytesLeft() < 9) {
            return NO_TIMESTAMP;
        }
        byte[] scratch = new byte[9];
        data.readBytes(scratch, 0, scratch.length);

        // return to the start
        data.setPosition(startPos);

        // Fixed marker bits in bytes 0, 2, 4, 5 and 8 must match, otherwise the start code is
        // treated as a false match.
        if (!isPackStart(scratch)) {
            return NO_TIMESTAMP;
        }

        return parseScrTimestamp(scratch);
    }

    public static boolean isPackStart(byte[] packHeader) {
        if ((packHeader[0] & SCR_SYNC_ADJUST) != SCR_SYNC_MASK) {
            return false;
        }
        if ((packHeader[2] & SCR_SOURCE_SYNC_MASK) != SCR_SOURCE_SYNC_MASK) {
            return false;
        }
        if ((packHeader[4] & SCR_MODE_MASK) != SCR_MODE_MASK) {
            return false;
        }
        if ((packHeader[5] & 0x01) != 0x01) {
            return false;
        }
        if ((packHeader[8] & 0x3) != 0x3) {
            return false;
        }
        return true;
    }

    /**
     * Joins seven bit fields into a 33-bit value: 3 bits of byte 0 at positions 32-30, 2 more at
     * 29-28, all of byte 1 at 27-20, 5 bits of byte 2 at 19-15, 2 at 14-13, byte 3 at 12-5 and 5
     * bits of byte 4 at 4-0.
     */
    public static long parseScrTimestamp(byte[] data) {
        return ((long) (data[0] & 0x38) >> 3) << 30
                | (long) (data[0] & 0x03) << 28
                | (long) (data[1] & 0xff) << 20
                | (long) (data[2] & 0xf8) >> 3 << 15
                | (long) (data[2] & 0x03) << 13
                | (long) (data[3] & 0xff) << 5
                | (long) (data[4] & 0xf8) >> 3;
    }
    /**
     * Big-endian; masking each byte with 0xFF stops sign extension of negative bytes from spilling
     * into higher bits.
     */
    public final int readInt32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }
}
