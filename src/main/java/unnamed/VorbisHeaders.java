package unnamed;

import java.nio.charset.Charset;

/**
 * Reads the three header packets of a Vorbis I stream: identification (type 1), comment (type 3)
 * and setup (type 5). Each starts with its type byte and "vorbis". Numbers in the first two are
 * little-endian; the setup header is a bit stream read least-significant bit first, of which only
 * the modes are kept, the block size flag of each being what packet sizes depend on.
 */
public final class VorbisHeaders {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The stream's channels, sample rate, nominal bitrate and the two block sizes; data is the
     * whole packet.
     */
    public static final class IdHeader {
        public final int channels;
        public final long sampleRate;
        public final int bitrate;
        public final int blockSize0;
        public final int blockSize1;
        public final byte[] data;

        public IdHeader(int channels, long sampleRate, int bitrate, int blockSize0, int blockSize1, byte[] data) {
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
            this.blockSize0 = blockSize0;
            this.blockSize1 = blockSize1;
            this.data = data;
        }
    }

    /**
     * The encoder's vendor string and the user comments, each "NAME=value".
     */
    public static final class CommentsHeader {
        public final String vendor;
        public final String[] comments;

        public CommentsHeader(String vendor, String[] comments) {
            this.vendor = vendor;
            this.comments = comments;
        }
    }

    /**
     * One mode of the setup header; blockFlag selects the long block size.
     */
    public static final class ModeInfo {
        public final boolean blockFlag;

        public ModeInfo(boolean blockFlag) {
            this.blockFlag = blockFlag;
        }
    }

    /**
     * The number of bits that value needs: 0 for 0 and below, 1 for 1, 3 for 4 to 7.
     */
    public static int bitLength(int value) {
        int bits = 0;
        while (value > 0) {
            bits++;
            value >>>= 1;
        }
        return bits;
    }

    /**
     * Reads the type byte and "vorbis". A quiet check answers false where it would throw.
     */
    public static boolean verifyHeader(int headerType, ByteSource header, boolean quiet) throws MediaParseException {
        if (header.bytesLeft() < 7) {
            if (quiet) {
                return false;
            }
            throw new MediaParseException("too short header: " + header.bytesLeft());
        }
        int type = header.readUnsignedByte();
        if (type != headerType) {
            if (quiet) {
                return false;
            }
            throw new MediaParseException("expected header type " + headerType + ", found " + type);
        }
        byte[] pattern = new byte[6];
        header.readBytes(pattern, 0, 6);
        if (!"vorbis".equals(new String(pattern, UTF_8))) {
            if (quiet) {
                return false;
            }
            throw new MediaParseException("expected the characters vorbis");
        }
        return true;
    }

    public static IdHeader readIdHeader(ByteSource header) throws MediaParseException {
        verifyHeader(1, header, false);
        long version = readLittleEndianUnsignedInt(header);
        if (version != 0) {
            throw new MediaParseException("unsupported vorbis version " + version);
        }
        int channels = header.readUnsignedByte();
        long sampleRate = readLittleEndianUnsignedInt(header);
        // Maximum, nominal and minimum bitrate follow; only the nominal one is kept.
        readLittleEndianInt(header);
        int bitrateNominal = readLittleEndianInt(header);
        readLittleEndianInt(header);
        // Each block size is a power of two; the low four bits give the short one.
        int blockSizes = header.readUnsignedByte();
        int blockSize0 = 1 << (blockSizes & 0x0F);
        int blockSize1 = 1 << (blockSizes >> 4);
        if ((header.readUnsignedByte() & 1) == 0) {
            throw new MediaParseException("framing bit not set in the identification header");
        }
        byte[] data = new byte[header.limit()];
        System.arraycopy(header.data, 0, data, 0, header.limit());
        return new IdHeader(channels, sampleRate, bitrateNominal, blockSize0, blockSize1, data);
    }

    public static CommentsHeader readCommentHeader(ByteSource header) throws MediaParseException {
        verifyHeader(3, header, false);
        String vendor = readString(header);
        long count = readLittleEndianUnsignedInt(header);
        String[] comments = new String[(int) count];
        for (int i = 0; i < count; i++) {
            comments[i] = readString(header);
        }
        if ((header.readUnsignedByte() & 1) == 0) {
            throw new MediaParseException("framing bit not set in the comment header");
        }
        return new CommentsHeader(vendor, comments);
    }

    /**
     * Reads the setup header through its codebooks, time domain transforms, floors, residues and
     * mappings, which it checks and skips, to the modes.
     */
    public static ModeInfo[] readModes(ByteSource header, int channels) throws MediaParseException {
        verifyHeader(5, header, false);
        int codebookCount = header.readUnsignedByte() + 1;
        BitReader bits = new BitReader(header.data);
        bits.advance(header.getPosition() * 8);
        for (int i = 0; i < codebookCount; i++) {
            skipCodebook(bits);
        }
        int transformCount = bits.readBits(6) + 1;
        for (int i = 0; i < transformCount; i++) {
            if (bits.readBits(16) != 0) {
                throw new MediaParseException("time domain transform type must be 0");
            }
        }
        skipFloors(bits);
        skipResidues(bits);
        skipMappings(bits, channels);
        int modeCount = bits.readBits(6) + 1;
        ModeInfo[] modes = new ModeInfo[modeCount];
        for (int i = 0; i < modeCount; i++) {
            boolean blockFlag = bits.readBoolean();
            int windowType = bits.readBits(16);
            int transformType = bits.readBits(16);
            // The mode's mapping number.
            bits.readBits(8);
            if (windowType != 0 || transformType != 0) {
                throw new MediaParseException("mode window and transform types must be 0");
            }
            modes[i] = new ModeInfo(blockFlag);
        }
        if (!bits.readBoolean()) {
            throw new MediaParseException("framing bit not set in the setup header");
        }
        return modes;
    }

    public static void skipCodebook(BitReader bits) throws MediaParseException {
        if (bits.readBits(24) != 0x564342) {
            throw new MediaParseException("expected a codebook sync pattern at " + bits.getBitPosition());
        }
        int dimensions = bits.readBits(16);
        int entries = bits.readBits(24);
        boolean ordered = bits.readBoolean();
        if (!ordered) {
            // Codeword lengths one by one; a sparse book flags each entry as used first.
            boolean sparse = bits.readBoolean();
            for (int i = 0; i < entries; i++) {
                if (!sparse || bits.readBoolean()) {
                    bits.readBits(5);
                }
            }
        } else {
            // Runs of entries of increasing length.
            bits.readBits(5);
            int entry = 0;
            while (entry < entries) {
                entry += bits.readBits(bitLength(entries - entry));
            }
            if (entry > entries) {
                throw new MediaParseException("codebook lengths overrun its entries");
            }
        }
        int lookupType = bits.readBits(4);
        if (lookupType > 2) {
            throw new MediaParseException("codebook lookup type " + lookupType + " is reserved");
        }
        if (lookupType != 0) {
            // Minimum and delta values, 32 bits each.
            bits.advance(64);
            int valueBits = bits.readBits(4) + 1;
            // The sequence flag.
            bits.readBoolean();
            long values = lookupType == 1 ? lookup1Values(entries, dimensions) : (long) entries * dimensions;
            bits.advance((int) (values * valueBits));
        }
    }

    /**
     * The greatest r with r to the power dimensions no more than entries.
     */
    public static long lookup1Values(int entries, int dimensions) {
        long r = (long) Math.floor(Math.pow(entries, 1.0 / dimensions));
        while (Math.pow(r + 1, dimensions) <= entries) {
            r++;
        }
        while (r > 0 && Math.pow(r, dimensions) > entries) {
            r--;
        }
        return r;
    }

    public static void skipFloors(BitReader bits) throws MediaParseException {
        int floorCount = bits.readBits(6) + 1;
        for (int i = 0; i < floorCount; i++) {
            int type = bits.readBits(16);
            if (type == 0) {
                // Order, rate, bark map size, amplitude bits and amplitude offset.
                bits.advance(8 + 16 + 16 + 6 + 8);
                int bookCount = bits.readBits(4) + 1;
                bits.advance(bookCount * 8);
            } else if (type == 1) {
                int partitions = bits.readBits(5);
                int[] partitionClasses = new int[partitions];
                int maxClass = -1;
                for (int j = 0; j < partitions; j++) {
                    partitionClasses[j] = bits.readBits(4);
                    maxClass = Math.max(maxClass, partitionClasses[j]);
                }
                int[] classDimensions = new int[maxClass + 1];
                for (int j = 0; j <= maxClass; j++) {
                    classDimensions[j] = bits.readBits(3) + 1;
                    int subclasses = bits.readBits(2);
                    if (subclasses > 0) {
                        // The master book.
                        bits.readBits(8);
                    }
                    bits.advance((1 << subclasses) * 8);
                }
                // The multiplier, then the x positions of every partition's points.
                bits.readBits(2);
                int rangeBits = bits.readBits(4);
                for (int j = 0; j < partitions; j++) {
                    bits.advance(classDimensions[partitionClasses[j]] * rangeBits);
                }
            } else {
                throw new MediaParseException("floor type " + type + " is reserved");
            }
        }
    }

    public static void skipResidues(BitReader bits) throws MediaParseException {
        int residueCount = bits.readBits(6) + 1;
        for (int i = 0; i < residueCount; i++) {
            int type = bits.readBits(16);
            if (type > 2) {
                throw new MediaParseException("residue type " + type + " is reserved");
            }
            // Begin, end and partition size, 24 bits each.
            bits.advance(24 * 3);
            int classifications = bits.readBits(6) + 1;
            // The classbook.
            bits.readBits(8);
            int[] cascade = new int[classifications];
            for (int j = 0; j < classifications; j++) {
                int lowBits = bits.readBits(3);
                int highBits = bits.readBoolean() ? bits.readBits(5) : 0;
                cascade[j] = highBits * 8 + lowBits;
            }
            // One book number for each bit set in a cascade.
            for (int j = 0; j < classifications; j++) {
                bits.advance(Integer.bitCount(cascade[j]) * 8);
            }
        }
    }

    public static void skipMappings(BitReader bits, int channels) throws MediaParseException {
        int mappingCount = bits.readBits(6) + 1;
        for (int i = 0; i < mappingCount; i++) {
            int type = bits.readBits(16);
            if (type != 0) {
                throw new MediaParseException("mapping type " + type + " is reserved");
            }
            int submaps = bits.readBoolean() ? bits.readBits(4) + 1 : 1;
            if (bits.readBoolean()) {
                // Coupling steps, each a magnitude and an angle channel.
                int steps = bits.readBits(8) + 1;
                bits.advance(steps * 2 * bitLength(channels - 1));
            }
            if (bits.readBits(2) != 0) {
                throw new MediaParseException("mapping reserved field must be 0");
            }
            if (submaps > 1) {
                // The submap of each channel.
                bits.advance(channels * 4);
            }
            // Each submap's unused time configuration, floor and residue numbers.
            bits.advance(submaps * 8 * 3);
        }
    }

    public static String readString(ByteSource source) {
        int length = (int) readLittleEndianUnsignedInt(source);
        byte[] bytes = new byte[length];
        source.readBytes(bytes, 0, length);
        return new String(bytes, UTF_8);
    }

    public static int readLittleEndianInt(ByteSource source) {
        return source.readUnsignedByte() | (source.readUnsignedByte() << 8) | (source.readUnsignedByte() << 16)
                | (source.readUnsignedByte() << 24);
    }

    public static long readLittleEndianUnsignedInt(ByteSource source) {
        return readLittleEndianInt(source) & 0xFFFFFFFFL;
    }
}
