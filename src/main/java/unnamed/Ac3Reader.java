package unnamed;

/**
 * Reads (E-)AC-3 sync frames from an elementary stream and writes each as a sample. The format
 * comes from the header of the first frame.
 */
public final class Ac3Reader implements ElementaryStreamReader {

    public static final int STATE_FINDING_SYNC = 0;
    public static final int STATE_READING_HEADER = 1;
    public static final int STATE_READING_SAMPLE = 2;

    /**
     * The bytes of a frame header that are read before the sample: enough for every field used.
     */
    public static final int HEADER_SIZE = 128;

    /**
     * Samples per AC-3 frame: 6 audio blocks of 256.
     */
    public static final int AC3_SAMPLES_PER_FRAME = 1536;

    public static final int[] SAMPLE_RATE_BY_FSCOD = {48000, 44100, 32000};
    public static final int[] SAMPLE_RATE_BY_FSCOD2 = {24000, 22050, 16000};
    public static final int[] BLOCKS_PER_SYNCFRAME_BY_NUMBLKSCOD = {1, 2, 3, 6};
    public static final int[] CHANNEL_COUNT_BY_ACMOD = {2, 1, 2, 3, 3, 4, 4, 5};
    /**
     * The nominal bitrate in kbit/s of each pair of frame size codes.
     */
    public static final int[] BITRATE_BY_HALF_FRMSIZECOD =
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
    /**
     * The frame size in 16-bit words of each pair of frame size codes at 44.1 kHz, where the odd
     * code adds a word.
     */
    public static final int[] SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1 =
            {69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114, 1253, 1393};

    public final ByteSource headerScratch;
    public final String language;

    public String trackFormatId;
    public TrackOutput output;

    public int state;
    public int bytesRead;
    public boolean lastByteWas0B;

    public long sampleDurationUs;
    public Format format;
    public int sampleSize;
    public long timeUs;

    public Ac3Reader() {
        this(null);
    }

    public Ac3Reader(String language) {
        headerScratch = new ByteSource(new byte[HEADER_SIZE]);
        state = STATE_FINDING_SYNC;
        this.language = language;
    }

    @Override
    public void seek() {
        state = STATE_FINDING_SYNC;
        bytesRead = 0;
        lastByteWas0B = false;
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
                        headerScratch.data[0] = 0x0B;
                        headerScratch.data[1] = 0x77;
                        bytesRead = 2;
                    }
                    break;
                case STATE_READING_HEADER:
                    if (continueRead(data, headerScratch.data, HEADER_SIZE)) {
                        parseHeader();
                        headerScratch.setPosition(0);
                        output.sampleData(headerScratch, HEADER_SIZE);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    int bytesToRead = Math.min(data.bytesLeft(), sampleSize - bytesRead);
                    output.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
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
     * Reads into {@code target} until it holds {@code targetLength} bytes.
     *
     * @return Whether it does.
     */
    public boolean continueRead(ByteSource source, byte[] target, int targetLength) {
        int bytesToRead = Math.min(source.bytesLeft(), targetLength - bytesRead);
        source.readBytes(target, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == targetLength;
    }

    /**
     * Moves past the next sync word 0x0B77, which may be split across calls.
     *
     * @return Whether one was found.
     */
    public boolean skipToNextSync(ByteSource data) {
        while (data.bytesLeft() > 0) {
            if (!lastByteWas0B) {
                lastByteWas0B = data.readUnsignedByte() == 0x0B;
                continue;
            }
            int secondByte = data.readUnsignedByte();
            if (secondByte == 0x77) {
                lastByteWas0B = false;
                return true;
            }
            lastByteWas0B = secondByte == 0x0B;
        }
        return false;
    }

    /**
     * Reads the sample size and duration from the frame header, and the format from the first.
     */
    public void parseHeader() {
        BitStream bits = new BitStream(headerScratch.data);
        // bsid follows the sync word, the 16-bit CRC and the 8 bits of fscod and frmsizecod.
        int bsid = (headerScratch.data[5] & 0xF8) >> 3;
        boolean isEac3 = bsid > 10;
        int sampleRate;
        int acmod;
        int sampleCount;
        if (isEac3) {
            bits.skipBits(16 + 2 + 3);
            sampleSize = (bits.readBits(11) + 1) * 2;
            int fscod = bits.readBits(2);
            int audioBlocks;
            if (fscod == 3) {
                sampleRate = SAMPLE_RATE_BY_FSCOD2[bits.readBits(2)];
                audioBlocks = 6;
            } else {
                audioBlocks = BLOCKS_PER_SYNCFRAME_BY_NUMBLKSCOD[bits.readBits(2)];
                sampleRate = SAMPLE_RATE_BY_FSCOD[fscod];
            }
            sampleCount = 256 * audioBlocks;
            acmod = bits.readBits(3);
        } else {
            bits.skipBits(32);
            int fscod = bits.readBits(2);
            sampleSize = getAc3FrameSize(fscod, bits.readBits(6));
            // bsid and bsmod.
            bits.skipBits(8);
            acmod = bits.readBits(3);
            if ((acmod & 0x01) != 0 && acmod != 1) {
                bits.skipBits(2);
            }
            if ((acmod & 0x04) != 0) {
                bits.skipBits(2);
            }
            if (acmod == 2) {
                bits.skipBits(2);
            }
            sampleRate = fscod < SAMPLE_RATE_BY_FSCOD.length ? SAMPLE_RATE_BY_FSCOD[fscod] : Format.NO_VALUE;
            sampleCount = AC3_SAMPLES_PER_FRAME;
        }
        boolean lfeon = bits.readBit();
        int channelCount = CHANNEL_COUNT_BY_ACMOD[acmod] + (lfeon ? 1 : 0);
        String mimeType = isEac3 ? "audio/eac3" : "audio/ac3";
        if (format == null || channelCount != format.channelCount || sampleRate != format.sampleRate
                || !mimeType.equals(format.sampleMimeType)) {
            format = Format.createAudioSampleFormat(trackFormatId, mimeType, null, Format.NO_VALUE,
                    Format.NO_VALUE, channelCount, sampleRate, null, null, 0, language);
            output.format(format);
        }
        sampleDurationUs = 1000000L * sampleCount / sampleRate;
    }

    /**
     * Returns the size in bytes of an AC-3 frame, or -1 if the codes are invalid.
     */
    public static int getAc3FrameSize(int fscod, int frmsizecod) {
        int halfFrmsizecod = frmsizecod / 2;
        if (fscod < 0 || fscod >= SAMPLE_RATE_BY_FSCOD.length || frmsizecod < 0
                || halfFrmsizecod >= SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1.length) {
            return -1;
        }
        int sampleRate = SAMPLE_RATE_BY_FSCOD[fscod];
        if (sampleRate == 44100) {
            return 2 * (SYNCFRAME_SIZE_WORDS_BY_HALF_FRMSIZECOD_44_1[halfFrmsizecod] + (frmsizecod % 2));
        }
        int bitrate = BITRATE_BY_HALF_FRMSIZECOD[halfFrmsizecod];
        // 32 kHz frames hold 6 bytes per kbit/s, 48 kHz frames 4.
        return sampleRate == 32000 ? 6 * bitrate : 4 * bitrate;
    }
}
