/*
 * Reads Vorbis audio from an Ogg stream, parsing the identification, comment and setup headers in
 * turn and building the audio Format from them. For each later audio packet it computes a sample
 * count from that packet's block size and the previous one, and appends the count to the packet.
 * The previous block state is reset on seek and on stream reset.
 */
package unnamed;


import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class VorbisPacketReader extends OggStreamReader {

    public VorbisSetup setup;

    public VorbisHeaders.IdHeader identHeader;

    public VorbisHeaders.CommentsHeader commentHeader;

    public int prevBlockSize;

    public boolean seenFirstPacket;

    @Override
    public long readPageGranule(ByteSource ogg) {
        // A first byte with its low bit set is treated as a header rather than audio; -1 is
        // returned and the block state is left unchanged.
        if ((ogg.data[0] & 1) == 1) {
            return -1;
        }
        final int blockSize = getBlockSize(ogg.data[0], setup);
        // A quarter of previous plus current block size, e.g. 256 and 2048 give 576; the first
        // packet gives 0 because there is no previous block.
        final long gp = seenFirstPacket ? (prevBlockSize + blockSize) / 4 : 0;
        writeGranuleLE(ogg, gp);
        seenFirstPacket = true;
        prevBlockSize = blockSize;
        return gp;
    }

    public static int getBlockSize(byte value, VorbisSetup setup) {
        // The mode number is blockSizeBits wide and starts at bit 1 of the first byte; that mode's
        // blockFlag selects blockSize1 over blockSize0.
        final int modeNumber = extractBits(value, setup.blockSizeBits, 1);
        final VorbisHeaders.ModeInfo mode = setup.codebooks[modeNumber];
        return mode.blockFlag ? setup.identHeader.blockSize1 : setup.identHeader.blockSize0;
    }

    public static void writeGranuleLE(ByteSource ogg, long gp) {
        // The limit grows by four bytes and the low 32 bits of gp fill them least significant
        // first, e.g. 576 gives 0x40, 0x02, 0, 0. The backing array must already have room for
        // them.
        ogg.setLimit(ogg.limit() + 4);
        ogg.data[ogg.limit() - 4] = (byte) (gp & 0xFF);
        ogg.data[ogg.limit() - 3] = (byte) ((gp >>> 8) & 0xFF);
        ogg.data[ogg.limit() - 2] = (byte) ((gp >>> 16) & 0xFF);
        ogg.data[ogg.limit() - 1] = (byte) ((gp >>> 24) & 0xFF);
    }

    @Override
    public boolean readHeader(ByteSource headerPacket, long elapsedSamples, StreamState state) throws IOException, InterruptedException {
        if (setup != null) {
            return false;
        }
        setup = readSetupPacket(headerPacket);
        // Null means the identification or comment header was just stored, so more header packets
        // follow.
        if (setup == null) {
            // reading headers
            return true;
        }
        final List<byte[]> initializationData = new ArrayList<>();
        initializationData.add(setup.identHeader.data);
        initializationData.add(setup.setupData);
        final VorbisHeaders.IdHeader identHeader = setup.identHeader;
        state.format = Format.createAudioSampleFormat(
                null, "audio/vorbis", null, identHeader.bitrate, -1, identHeader.channels, (int) identHeader.sampleRate, initializationData, null, 0, null);
        return true;
    }

    @Override
    public void setCurrentGranule(long granule) {
        super.setCurrentGranule(granule);
        // After a seek to a non-zero granule, the next packet is counted against blockSize0
        // instead of being treated as the first.
        seenFirstPacket = granule != 0;
        prevBlockSize = identHeader != null ? identHeader.blockSize0 : 0;
    }

    @Override
    public void resetState(boolean full) {
        super.resetState(full);
        if (full) {
            setup = null;
            identHeader = null;
            commentHeader = null;
        }
        prevBlockSize = 0;
        seenFirstPacket = false;
    }

    public VorbisSetup readSetupPacket(ByteSource source) throws IOException {
        // Packets must arrive in stream order; each of the first two calls stores one header, and
        // the third builds and returns the setup.
        if (identHeader == null) {
            identHeader = VorbisHeaders.readIdHeader(source);
            return null;
        }
        if (commentHeader == null) {
            commentHeader = VorbisHeaders.readCommentHeader(source);
            return null;
        }
        final byte[] setupData = new byte[source.limit()];
        System.arraycopy(source.data, 0, setupData, 0, source.limit());
        final VorbisHeaders.ModeInfo[] codebooks = VorbisHeaders.readModes(source, identHeader.channels);
        // Uses the bit length of the highest mode index, e.g. two modes give bitLength(1).
        final int blockSizeBits = VorbisHeaders.bitLength(codebooks.length - 1);
        return new VorbisSetup(identHeader, commentHeader, setupData, codebooks, blockSizeBits);
    }

    public static int extractBits(byte value, int size, int offset) {
        // Shifts right by offset and keeps the low size bits, e.g. 0b00000110 with size 2 and
        // offset 1 gives 3.
        return (value >> offset) & (0xFF >>> (8 - size));
    }

    public static boolean isSetupHeader(ByteSource headerPacket) {
        try {
            return VorbisHeaders.verifyHeader(1, headerPacket, true);
        } catch (MediaParseException e) {
            return false;
        }
    }

    public static final class VorbisSetup {

        public final VorbisHeaders.IdHeader identHeader;

        public final VorbisHeaders.CommentsHeader commentHeader;

        public final byte[] setupData;

        public final VorbisHeaders.ModeInfo[] codebooks;

        public final int blockSizeBits;

        public VorbisSetup(VorbisHeaders.IdHeader identHeader, VorbisHeaders.CommentsHeader commentHeader, byte[] setupData, VorbisHeaders.ModeInfo[] codebooks, int blockSizeBits) {
            this.identHeader = identHeader;
            this.commentHeader = commentHeader;
            this.setupData = setupData;
            this.codebooks = codebooks;
            this.blockSizeBits = blockSizeBits;
        }
    }
}
