package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the packets of an Opus stream in Ogg: the identification header gives the format, the
 * comment header is skipped, and each audio packet's duration comes from its TOC byte.
 */
public final class OpusReader extends OggStreamReader {

    /**
     * Opus always decodes at 48 kHz.
     */
    public static final int SAMPLE_RATE = 48000;

    /**
     * The samples decoded and dropped before a seek position, 80 ms at 48 kHz.
     */
    public static final int DEFAULT_SEEK_PRE_ROLL_SAMPLES = 3840;

    /**
     * "Opus", the start of the comment header.
     */
    public static final int OPUS_CODE = 0x4F707573;

    /**
     * "OpusHead", the start of the identification header.
     */
    public static final byte[] OPUS_SIGNATURE = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd'};

    public boolean headerRead;

    /**
     * Returns whether {@code data} starts with the Opus identification header.
     */
    public static boolean verifyBitstreamType(ByteSource data) {
        if (data.bytesLeft() < OPUS_SIGNATURE.length) {
            return false;
        }
        byte[] header = new byte[OPUS_SIGNATURE.length];
        data.readBytes(header, 0, OPUS_SIGNATURE.length);
        return Arrays.equals(header, OPUS_SIGNATURE);
    }

    @Override
    public void resetState(boolean headerData) {
        super.resetState(headerData);
        if (headerData) {
            headerRead = false;
        }
    }

    @Override
    public long readPageGranule(ByteSource packet) {
        return usToSamples(getPacketDurationUs(packet.data));
    }

    /**
     * The first packet is the identification header and gives the format; the next, the comment
     * header, ends the headers.
     */
    @Override
    public boolean readHeader(ByteSource packet, long position, StreamState streamState) {
        if (!headerRead) {
            byte[] metadata = Arrays.copyOf(packet.data, packet.limit());
            int channelCount = metadata[9] & 0xFF;
            // The pre-skip is little endian.
            int preskip = ((metadata[11] & 0xFF) << 8) | (metadata[10] & 0xFF);
            List<byte[]> initializationData = new ArrayList<>(3);
            initializationData.add(metadata);
            initializationData.add(nativeOrderNanos(preskip));
            initializationData.add(nativeOrderNanos(DEFAULT_SEEK_PRE_ROLL_SAMPLES));
            streamState.format = Format.createAudioSampleFormat(null, "audio/opus", null,
                    Format.NO_VALUE, Format.NO_VALUE, channelCount, SAMPLE_RATE, initializationData,
                    null, 0, null);
            headerRead = true;
            return true;
        }
        boolean headerPacket = packet.readInt() == OPUS_CODE;
        packet.setPosition(0);
        return headerPacket;
    }

    /**
     * Returns the duration of {@code samples} at 48 kHz in nanoseconds, as 8 bytes in the native
     * order, which the decoder takes.
     */
    public static byte[] nativeOrderNanos(int samples) {
        long nanos = samples * 1000000000L / SAMPLE_RATE;
        return ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(nanos).array();
    }

    /**
     * Returns the duration of a packet from its TOC byte: the frame count times the frame length
     * of its configuration.
     */
    public static long getPacketDurationUs(byte[] packet) {
        int toc = packet[0] & 0xFF;
        int frames;
        switch (toc & 0x3) {
            case 0:
                frames = 1;
                break;
            case 1:
            case 2:
                frames = 2;
                break;
            default:
                frames = packet[1] & 0x3F;
                break;
        }
        int config = toc >> 3;
        int length = config & 0x3;
        if (config >= 16) {
            // CELT: 2.5, 5, 10 or 20 ms.
            length = 2500 << length;
        } else if (config >= 12) {
            // Hybrid: 10 or 20 ms.
            length = 10000 << (length & 0x1);
        } else if (length == 3) {
            // SILK: 60 ms.
            length = 60000;
        } else {
            // SILK: 10, 20 or 40 ms.
            length = 10000 << length;
        }
        return (long) frames * length;
    }
}
