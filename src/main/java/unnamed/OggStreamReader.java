/*
 * Reads one Ogg logical stream as a state machine driven by read: state 0 parses setup headers
 * through the subclass's readHeader, 1 skips back to the first data page after a rewind, 2 reads
 * payload packets, and 3 is set at end of input. After the headers it sends the track format once
 * and picks a seeker: the one from the headers, an unseekable one for unknown length, or a page
 * seeker over the input. Each payload packet becomes one key-frame sample stamped from the running
 * granule count. init must be called before read.
 */
package unnamed;


import java.io.IOException;

public abstract class OggStreamReader {
    public final OggPacketReader pageReader = new OggPacketReader();

    public ExtractorOutput output;
    public OggSeeker seeker;
    public TrackOutput trackOutput;
    public StreamState streamState;

    public int state;
    public boolean formatSent;
    public boolean seekMapSent;
    public int sampleRate;
    public long position;
    public long pageSize;
    public long currentGranule;
    public long seekPosition;

    /**
     * Needs sampleRate from readSetupHeaders; e.g. 48000 samples at 48000 Hz give 1000000 us.
     */
    public long samplesToUs(long samplesCount) {
        return samplesCount * 1000_000L / sampleRate;
    }

    public abstract long readPageGranule(ByteSource payload);

    public abstract boolean readHeader(ByteSource data, long position, StreamState streamState) throws IOException, InterruptedException;

    /**
     * Inverse of samplesToUs, truncating; e.g. 500000 us at 44100 Hz gives 22050 samples.
     */
    public long usToSamples(long timeUs) {
        return timeUs * sampleRate / 1000_000L;
    }

    public void init(ExtractorOutput output, TrackOutput trackOutput) {
        this.output = output;
        this.trackOutput = trackOutput;
        resetState(true);
    }

    public void setCurrentGranule(long granule) {
        currentGranule = granule;
    }

    /**
     * Offset 0 rewinds: headers are parsed again only if no seek map was sent yet, otherwise state
     * 1 skips back over them. Other offsets start a granule-targeted seek, unless headers are
     * still unread.
     */
    public final void seek(long offset, long timeUs) {
        pageReader.reset();
        if (offset == 0L) {
            resetState(!seekMapSent);
        } else if (state != 0) {
            seekPosition = usToSamples(timeUs);
            seeker.startSeek(seekPosition);
            state = 2;
        }
    }

    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        switch (state) {
            case 0:
                return readSetupHeaders(input);
            case 1:
                // position holds the byte offset of the first non-header page, recorded during
                // header parsing.
                input.skipFully((int) position);
                state = 2;
                return 0;
            case 2:
                return readPayload(input, seekPosition);
            default:
                throw new IllegalStateException();
        }
    }

    public final int readSetupHeaders(ExtractorInput input) throws IOException, InterruptedException {
        boolean readingSetupHeaders = true;
        while (readingSetupHeaders) {
            if (!pageReader.readPacket(input)) {
                state = 3;
                return -1;
            }
            // Byte length of the page just read, measured from the last header boundary.
            pageSize = input.getPosition() - position;
            // readHeader returns true while more header pages follow and position then moves to
            // this page's end, so once it returns false, position marks the start of the first
            // non-header page.
            readingSetupHeaders = readHeader(pageReader.getPayload(), this.position, streamState);
            if (readingSetupHeaders) {
                position = input.getPosition();
            }
        }
        Format format = streamState.format;
        sampleRate = format.sampleRate;
        if (!formatSent) {
            trackOutput.format(format);
            formatSent = true;
        }
        if (streamState.seekMap != null) {
            seeker = streamState.seekMap;
        } else if (input.getLength() == -1L) {
            // Unknown input length: the stream can't be seeked.
            seeker = new UnseekableSeekMap();
        } else {
            OggPageHeader header = pageReader.getHeader();
            // Bit 0x04 of an Ogg page's header type is the end-of-stream flag.
            boolean lastPageOfStream = (header.type & 0x04) != 0;
            seeker = new PageSeeker(
                    this,
                    position,
                    input.getLength(),
                    header.headerSize + header.bodySize,
                    header.granule,
                    lastPageOfStream);
        }
        // Header state is dropped once a seeker is chosen; resetState(true) makes a new one.
        streamState = null;
        state = 2;
        pageReader.trimPayload();
        return 0;
    }

    public final int readPayload(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException {
        // A result of 0 or more is a byte position to seek to and returns 1 so the caller
        // repositions; -1 means carry on; values below -1 encode a granule as -(g + 2), so -7
        // gives granule 5.
        long position = seeker.read(input);
        if (position >= 0L) {
            seekPosition.position = position;
            return 1;
        }
        if (position < -1L) {
            setCurrentGranule(-(position + 2));
        }
        // The seek map is sent once, after the seeker's first read that asks for no repositioning.
        if (!seekMapSent) {
            SeekMap seekMap = seeker.createSeekMap();
            output.setSeekMap(seekMap);
            seekMapSent = true;
        }
        // The packet that ended header parsing is still held by pageReader, and pageSize > 0 makes
        // the first payload read use it instead of reading a new one.
        if (pageSize <= 0 && !pageReader.readPacket(input)) {
            state = 3;
            return -1;
        }
        pageSize = 0L;
        ByteSource payload = pageReader.getPayload();
        long granulesCount = readPageGranule(payload);
        // Packets are dropped until the running granule reaches seekPosition; -1 lets every packet
        // through. E.g. seekPosition 1000, currentGranule 900, packet 150: 1050 >= 1000, so it is
        // written with the time of granule 900.
        if (granulesCount >= 0L && currentGranule + granulesCount >= this.seekPosition) {
            long timeUs = samplesToUs(currentGranule);
            trackOutput.sampleData(payload, payload.limit());
            // Flag 1 marks the sample as a key frame.
            trackOutput.sampleMetadata(timeUs, 1, payload.limit(), 0, null);
            this.seekPosition = -1L;
        }
        currentGranule += granulesCount;
        return 0;
    }

    /**
     * true restarts header parsing from byte 0 with fresh header state; false keeps the headers
     * and only skips back over them.
     */
    public void resetState(boolean allData) {
        if (allData) {
            streamState = new StreamState();
            position = 0L;
            state = 0;
        } else {
            state = 1;
        }
        seekPosition = -1L;
        currentGranule = 0L;
    }

    /**
     * Used for inputs of unknown length; read returns -1 every time, so readPayload never
     * repositions or sets the granule.
     */
    public static final class UnseekableSeekMap implements OggSeeker {

        public UnseekableSeekMap() {
        }

        @Override
        public SeekMap createSeekMap() {
            return new SeekMap.Unseekable(-9223372036854775807L);
        }

        @Override
        public void startSeek(long pos) {}

        @Override
        public long read(ExtractorInput input) { return -1L; }
    }

    public static class StreamState {
        public Format format;
        public OggSeeker seekMap;
    }
}
