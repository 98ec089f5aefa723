package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes an ID3 tag (versions 2.2 to 2.4) into its frames, each kept as its id and its bytes.
 */
public final class Id3Decoder {

    /**
     * Chooses the frames to decode by the tag version and the frame id.
     */
    public interface FramePredicate {

        /**
         * Returns whether the frame should be decoded. For version 2, whose ids have three
         * characters, {@code id3} is 0.
         */
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }

    /**
     * A frame, with the bytes of its body.
     */
    public static final class BinaryFrame implements Metadata.Entry {

        public final String id;
        public final byte[] data;

        public BinaryFrame(String id, byte[] data) {
            this.id = id;
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            BinaryFrame other = (BinaryFrame) obj;
            return id.equals(other.id) && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return 31 * id.hashCode() + Arrays.hashCode(data);
        }
    }

    /**
     * "ID3", the start of a tag.
     */
    public static final int ID3_TAG = 0x494433;
    public static final int ID3_HEADER_LENGTH = 10;

    public final FramePredicate framePredicate;

    /**
     * @param framePredicate Chooses the frames to decode, or null to decode all.
     */
    public Id3Decoder(FramePredicate framePredicate) {
        this.framePredicate = framePredicate;
    }

    /**
     * Decodes the tag in the first {@code size} bytes of {@code data}.
     *
     * @return The frames, or null if the data is not a tag that can be read.
     */
    public Metadata decode(byte[] data, int size) {
        ByteSource id3Data = new ByteSource(data, size);
        if (id3Data.bytesLeft() < ID3_HEADER_LENGTH || id3Data.readUnsignedInt24() != ID3_TAG) {
            return null;
        }
        int majorVersion = id3Data.readUnsignedByte();
        id3Data.skipBytes(1); // revision
        int flags = id3Data.readUnsignedByte();
        int framesSize = id3Data.readSynchSafeInt();
        if (majorVersion < 2 || majorVersion > 4) {
            return null;
        }
        boolean unsynchronized = (flags & 0x80) != 0;
        if (majorVersion == 2 && (flags & 0x40) != 0) {
            // Version 2.2 compression is not defined.
            return null;
        }
        if (majorVersion >= 3 && (flags & 0x40) != 0) {
            // Skips the extended header.
            int extendedHeaderSize = majorVersion == 3 ? id3Data.readInt() : id3Data.readSynchSafeInt() - 4;
            id3Data.skipBytes(extendedHeaderSize);
            framesSize -= extendedHeaderSize + 4;
        }
        if (majorVersion == 4 && (flags & 0x10) != 0) {
            framesSize -= 10; // footer
        }
        framesSize = Math.min(framesSize, id3Data.bytesLeft());
        if (unsynchronized && majorVersion < 4) {
            byte[] frames = removeUnsynchronization(id3Data.data, id3Data.getPosition(), framesSize);
            id3Data = new ByteSource(frames);
            framesSize = frames.length;
        }
        int end = id3Data.getPosition() + framesSize;
        id3Data.setLimit(end);

        List<Metadata.Entry> frames = new ArrayList<>();
        int frameHeaderSize = majorVersion == 2 ? 6 : 10;
        while (id3Data.bytesLeft() >= frameHeaderSize) {
            int id0 = id3Data.readUnsignedByte();
            int id1 = id3Data.readUnsignedByte();
            int id2 = id3Data.readUnsignedByte();
            int id3 = majorVersion >= 3 ? id3Data.readUnsignedByte() : 0;
            if (id0 == 0 && id1 == 0 && id2 == 0 && id3 == 0) {
                // Padding.
                break;
            }
            int frameSize;
            int frameFlags = 0;
            if (majorVersion == 2) {
                frameSize = id3Data.readUnsignedInt24();
            } else {
                frameSize = majorVersion == 4 ? id3Data.readSynchSafeInt() : id3Data.readInt();
                frameFlags = id3Data.readUnsignedShort();
            }
            if (frameSize <= 0 || frameSize > id3Data.bytesLeft()) {
                break;
            }
            int nextFramePosition = id3Data.getPosition() + frameSize;
            // Compressed or encrypted frames are kept out.
            boolean compressedOrEncrypted = majorVersion == 3
                    ? (frameFlags & 0xC0) != 0
                    : majorVersion == 4 && (frameFlags & 0x0C) != 0;
            if (!compressedOrEncrypted && (framePredicate == null
                    || framePredicate.evaluate(majorVersion, id0, id1, id2, id3))) {
                byte[] body = new byte[frameSize];
                id3Data.readBytes(body, 0, frameSize);
                if (majorVersion == 4 && (frameFlags & 0x02) != 0) {
                    body = removeUnsynchronization(body, 0, body.length);
                }
                String id = majorVersion == 2
                        ? String.format("%c%c%c", id0, id1, id2)
                        : String.format("%c%c%c%c", id0, id1, id2, id3);
                frames.add(new BinaryFrame(id, body));
            }
            id3Data.setPosition(nextFramePosition);
        }
        return new Metadata(frames.toArray(new Metadata.Entry[0]));
    }

    /**
     * Returns the bytes from {@code offset} for {@code length}, without the 0x00 that follows each
     * 0xFF.
     */
    public static byte[] removeUnsynchronization(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        int outLength = 0;
        for (int i = offset; i < offset + length; i++) {
            out[outLength++] = data[i];
            if ((data[i] & 0xFF) == 0xFF && i + 1 < offset + length && data[i + 1] == 0) {
                i++;
            }
        }
        return Arrays.copyOf(out, outLength);
    }
}
