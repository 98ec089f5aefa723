package unnamed;

/**
 * Reads AC-4 sync frames, which start with the sync word 0xAC40 (or 0xAC41 when a CRC follows
 * the frame), from an elementary stream and writes each as a sample. The format comes from the
 * header of the first frame.
 */
public final class SyncFrameReader implements ElementaryStreamReader {

    public static final int STATE_FINDING_SYNC = 0;
    public static final int STATE_READING_HEADER = 1;
    public static final int STATE_READING_SAMPLE = 2;

    /**
     * The bytes of a frame header that are read before the sample: enough for every field used.
     */
    public static final int HEADER_SIZE = 16;

    /**
     * The samples per frame of each frame rate index; index 13 is only valid at 44.1 kHz.
     */
    public static final int[] SAMPLE_COUNT =
            {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    public final ByteSource headerScratch;
    public final String language;

    public String trackFormatId;
    public TrackOutput output;

    public int state;
    public int bytesRead;
    public boolean lastByteWasAC;
    public boolean hasCrc;

    public long sampleDurationUs;
    public Format format;
    public int sampleSize;
    public long timeUs;

    public SyncFrameReader() {
        this(null);
    }

    public SyncFrameReader(String language) {
        headerScratch = new ByteSource(new byte[HEADER_SIZE]);
        state = STATE_FINDING_SYNC;
        this.language = language;
    }

    @Override
    public void seek() {
        state = STATE_FINDING_SYNC;
        bytesRead = 0;
        lastByteWasAC = false;
        hasCrc = false;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        trackFormatId = idGenerator.getFormatId();
        output = extractorOutput.track(idGenerator.getTrackId(), 1);
    }

    @Override
    public void packetStarted(long pesTimeUs, int flags) {
        timeUs = pesTimeUs;
    }

    @Override
    public void consume(ByteSource data) {
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SYNC:
                    if (skipToNextSync(data)) {
                        state = STATE_READING_HEADER;
                        headerScratch.data[0] = (byte) 0xAC;
                        headerScratch.data[1] = (byte) (hasCrc ? 0x41 : 0x40);
                        bytesRead = 2;
                    }
                    break;
                case STATE_READING_HEADER:
                    int bytesToRead = Math.min(data.bytesLeft(), HEADER_SIZE - bytesRead);
                    data.readBytes(headerScratch.data, bytesRead, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == HEADER_SIZE) {
                        parseHeader();
                        headerScratch.setPosition(0);
                        output.sampleData(headerScratch, HEADER_SIZE);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    int sampleBytesToRead = Math.min(data.bytesLeft(), sampleSize - bytesRead);
                    output.sampleData(data, sampleBytesToRead);
                    bytesRead += sampleBytesToRead;
                    if (bytesRead == sampleSize) {
                        // Every frame is a key frame.
                        output.sampleMetadata(timeUs, 1, sampleSize, 0, null);
                        timeUs += sampleDurationUs;
                        state = STATE_FINDING_SYNC;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void packetFinished() {
        // Do nothing.
    }

    /**
     * Moves past the next sync word, which may be split across calls.
     *
     * @return Whether one was found.
     */
    public boolean skipToNextSync(ByteSource data) {
        while (data.bytesLeft() > 0) {
            if (!lastByteWasAC) {
                lastByteWasAC = data.readUnsignedByte() == 0xAC;
                continue;
            }
            int secondByte = data.readUnsignedByte();
            lastByteWasAC = secondByte == 0xAC;
            if (secondByte == 0x40 || secondByte == 0x41) {
                hasCrc = secondByte == 0x41;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the sample size and duration from the frame header, and the format from the first.
     */
    public void parseHeader() {
        BitStream bits = new BitStream(headerScratch.data);
        bits.skipBits(16);
        int frameSize = bits.readBits(16);
        int headerSize = 4;
        if (frameSize == 0xFFFF) {
            frameSize = bits.readBits(24);
            headerSize = 7;
        }
        frameSize += headerSize;
        if (hasCrc) {
            frameSize += 2;
        }
        int bitstreamVersion = bits.readBits(2);
        if (bitstreamVersion == 3) {
            readVariableBits(bits, 2);
        }
        // The sequence counter.
        bits.skipBits(10);
        if (bits.readBit()) {
            // Wait frames, and 2 reserved bits when there are any.
            if (bits.readBits(3) > 0) {
                bits.skipBits(2);
            }
        }
        int sampleRate = bits.readBit() ? 48000 : 44100;
        int frameRateIndex = bits.readBits(4);
        int sampleCount = 0;
        if (sampleRate == 44100 && frameRateIndex == 13) {
            sampleCount = SAMPLE_COUNT[frameRateIndex];
        } else if (sampleRate == 48000 && frameRateIndex < SAMPLE_COUNT.length) {
            sampleCount = SAMPLE_COUNT[frameRateIndex];
        }
        sampleSize = frameSize;
        int channelCount = 2;
        if (format == null || channelCount != format.channelCount || sampleRate != format.sampleRate) {
            format = Format.createAudioSampleFormat(trackFormatId, "audio/ac4", null, Format.NO_VALUE,
                    Format.NO_VALUE, channelCount, sampleRate, null, null, 0, language);
            output.format(format);
        }
        sampleDurationUs = 1000000L * sampleCount / sampleRate;
    }

    /**
     * Reads a value written in AC-4's variable length form, {@code bitsPerRead} bits at a time.
     */
    public static int readVariableBits(BitStream bits, int bitsPerRead) {
        int value = 0;
        while (true) {
            value += bits.readBits(bitsPerRead);
            if (!bits.readBit()) {
                break;
            }
            value++;
            value <<= bitsPerRead;
        }
        return value;
    }
}
