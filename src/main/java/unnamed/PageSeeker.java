package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Seeks in an Ogg stream of known length by its pages. It first reads the granule of the last page
 * to learn the duration, then maps times to byte positions by the average bytes per granule, and
 * after a seek moves to the start of the next whole page.
 */
public final class PageSeeker implements OggSeeker {

    /**
     * The most bytes a page can take: a 27-byte header, 255 lacing values and 255 segments of 255
     * bytes.
     */
    public static final int MAX_PAGE_SIZE = 27 + 255 + 255 * 255;

    /**
     * How far before its estimated position a seek starts, so that it does not land past the
     * target.
     */
    public static final int MATCH_BYTE_RANGE = 100000;

    public static final int STATE_SEEK_TO_END = 0;
    public static final int STATE_READ_LAST_PAGE = 1;
    public static final int STATE_SEEK = 2;
    public static final int STATE_IDLE = 3;

    public final OggPageHeader pageHeader = new OggPageHeader();
    public final OggStreamReader streamReader;
    public final long payloadStartPosition;
    public final long payloadEndPosition;

    public int state;
    public long totalGranules;
    public long positionBeforeSeekToEnd;
    public long targetGranule;

    /**
     * @param streamReader The reader whose sample rate maps granules to times.
     * @param payloadStartPosition Where the first page after the headers starts.
     * @param payloadEndPosition The length of the stream.
     * @param firstPayloadPageSize The size of the first page after the headers.
     * @param firstPayloadPageGranulePosition The granule of that page.
     * @param firstPayloadPageIsLastPage Whether that page is also the last one.
     */
    public PageSeeker(OggStreamReader streamReader, long payloadStartPosition, long payloadEndPosition,
            long firstPayloadPageSize, long firstPayloadPageGranulePosition,
            boolean firstPayloadPageIsLastPage) {
        Checks.checkArgument(payloadStartPosition >= 0 && payloadEndPosition > payloadStartPosition);
        this.streamReader = streamReader;
        this.payloadStartPosition = payloadStartPosition;
        this.payloadEndPosition = payloadEndPosition;
        if (firstPayloadPageSize == payloadEndPosition - payloadStartPosition || firstPayloadPageIsLastPage) {
            totalGranules = firstPayloadPageGranulePosition;
            state = STATE_IDLE;
        } else {
            state = STATE_SEEK_TO_END;
        }
    }

    /**
     * Returns a position to continue reading from, -1 to read on where the input is, or, after a
     * seek, the granule of the data that follows encoded as -(granule + 2).
     */
    @Override
    public long read(ExtractorInput input) throws IOException, InterruptedException {
        switch (state) {
            case STATE_IDLE:
                return -1;
            case STATE_SEEK_TO_END:
                positionBeforeSeekToEnd = input.getPosition();
                state = STATE_READ_LAST_PAGE;
                // Jumps close to the end, where the last page must start.
                long lastPageSearchPosition = payloadEndPosition - MAX_PAGE_SIZE;
                if (lastPageSearchPosition > positionBeforeSeekToEnd) {
                    return lastPageSearchPosition;
                }
                // Fall through.
            case STATE_READ_LAST_PAGE:
                totalGranules = readGranuleOfLastPage(input);
                state = STATE_IDLE;
                return positionBeforeSeekToEnd;
            case STATE_SEEK:
                long granule = skipToPageAfterTarget(input);
                state = STATE_IDLE;
                return -(granule + 2);
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void startSeek(long targetGranule) {
        Checks.checkArgument(state == STATE_IDLE || state == STATE_SEEK);
        this.targetGranule = targetGranule;
        state = targetGranule == 0 ? STATE_IDLE : STATE_SEEK;
    }

    @Override
    public SeekMap createSeekMap() {
        return totalGranules != 0 ? new OggSeekMap() : null;
    }

    /**
     * Skips to the start of the next whole page; the input is where a seek landed, anywhere in a
     * page.
     */
    public void skipToNextPage(ExtractorInput input) throws IOException, InterruptedException {
        byte[] buffer = new byte[2048];
        int peekLength = buffer.length;
        while (true) {
            if (input.getPosition() + peekLength > payloadEndPosition) {
                peekLength = (int) (payloadEndPosition - input.getPosition());
                if (peekLength < 4) {
                    throw new EOFException();
                }
            }
            input.peekFully(buffer, 0, peekLength);
            for (int i = 0; i < peekLength - 3; i++) {
                if (buffer[i] == 'O' && buffer[i + 1] == 'g' && buffer[i + 2] == 'g' && buffer[i + 3] == 'S') {
                    input.resetPeekPosition();
                    input.skipFully(i);
                    return;
                }
            }
            // The last three bytes may start a capture pattern, so they are looked at again.
            input.resetPeekPosition();
            input.skipFully(peekLength - 3);
        }
    }

    /**
     * Reads the pages to the end of the stream and returns the granule of the last one.
     */
    public long readGranuleOfLastPage(ExtractorInput input) throws IOException, InterruptedException {
        skipToNextPage(input);
        pageHeader.reset();
        while ((pageHeader.type & 0x04) != 0x04 && input.getPosition() < payloadEndPosition) {
            pageHeader.populate(input, false);
            input.resetPeekPosition();
            input.skipFully(pageHeader.headerSize + pageHeader.bodySize);
        }
        return pageHeader.granule;
    }

    /**
     * Moves from where a seek landed to the start of the first page whose data lies after the
     * target, and returns the granule at which that page's data starts.
     */
    public long skipToPageAfterTarget(ExtractorInput input) throws IOException, InterruptedException {
        skipToNextPage(input);
        long granule = -1;
        while (input.getPosition() < payloadEndPosition) {
            pageHeader.populate(input, false);
            input.resetPeekPosition();
            if (pageHeader.granule >= targetGranule && granule != -1) {
                break;
            }
            input.skipFully(pageHeader.headerSize + pageHeader.bodySize);
            granule = pageHeader.granule;
        }
        return Math.max(granule, 0);
    }

    /**
     * Maps times to positions by the average bytes per granule of the stream.
     */
    public final class OggSeekMap implements SeekMap {

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            if (timeUs == 0) {
                return new SeekPoints(new SeekPoint(0, payloadStartPosition));
            }
            long granule = streamReader.usToSamples(timeUs);
            long position = payloadStartPosition
                    + granule * (payloadEndPosition - payloadStartPosition) / totalGranules
                    - MATCH_BYTE_RANGE;
            position = Math.max(payloadStartPosition, Math.min(position, payloadEndPosition - 1));
            return new SeekPoints(new SeekPoint(timeUs, position));
        }

        @Override
        public long getDurationUs() {
            return streamReader.samplesToUs(totalGranules);
        }
    }
}
