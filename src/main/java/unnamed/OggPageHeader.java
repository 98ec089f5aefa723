package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * The header of an Ogg page: its type flags, granule position, and the lacing values that give
 * the sizes of the segments of its body.
 */
public final class OggPageHeader {

    /**
     * "OggS", the capture pattern that starts each page.
     */
    public static final int CAPTURE_PATTERN = 0x4F676753;

    public final int[] laces = new int[255];
    public final ByteSource scratch = new ByteSource(255);

    /**
     * The header type flags: 0x01 continued packet, 0x02 first page, 0x04 last page.
     */
    public int type;
    public long granule;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;

    /**
     * Clears the fields of the last page read.
     */
    public void reset() {
        type = 0;
        granule = 0;
        pageSegmentCount = 0;
        headerSize = 0;
        bodySize = 0;
    }

    /**
     * Peeks the next page header from {@code input}.
     *
     * @param quiet Whether to return false, rather than throw, when the input ends or does not hold
     *     an Ogg page header.
     * @return Whether a header was read.
     */
    public boolean populate(ExtractorInput input, boolean quiet) throws IOException, InterruptedException {
        scratch.reset();
        reset();
        boolean hasEnoughBytes = input.getLength() == -1 || input.getLength() - input.getPosition() >= 27;
        if (!hasEnoughBytes || !peek(input, 27, quiet)) {
            if (quiet) {
                return false;
            }
            throw new EOFException();
        }
        scratch.setLimit(27);
        if (scratch.readUnsignedInt() != CAPTURE_PATTERN) {
            if (quiet) {
                return false;
            }
            throw new ParserException("expected OggS capture pattern at begin of page");
        }
        int revision = scratch.readUnsignedByte();
        if (revision != 0) {
            if (quiet) {
                return false;
            }
            throw new ParserException("unsupported bit stream revision");
        }
        type = scratch.readUnsignedByte();
        // The granule position is little endian.
        granule = 0;
        for (int i = 0; i < 8; i++) {
            granule |= (long) scratch.readUnsignedByte() << (8 * i);
        }
        // Skips the stream serial number, page sequence number and checksum.
        scratch.skipBytes(12);
        pageSegmentCount = scratch.readUnsignedByte();
        headerSize = 27 + pageSegmentCount;

        // The lacing values follow the fixed 27 bytes.
        scratch.reset(pageSegmentCount);
        input.peekFully(scratch.data, 0, pageSegmentCount);
        for (int i = 0; i < pageSegmentCount; i++) {
            laces[i] = scratch.readUnsignedByte();
            bodySize += laces[i];
        }
        return true;
    }

    /**
     * Peeks {@code length} bytes into the scratch array; returns false if the input ends first and
     * {@code quiet} is set.
     */
    public boolean peek(ExtractorInput input, int length, boolean quiet)
            throws IOException, InterruptedException {
        try {
            input.peekFully(scratch.data, 0, length);
            return true;
        } catch (EOFException e) {
            if (quiet) {
                return false;
            }
            throw e;
        }
    }
}
