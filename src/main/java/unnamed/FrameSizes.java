package unnamed;

/**
 * Reads the size of an AC-4 sync frame from its header bytes.
 */
public final class FrameSizes {

    private FrameSizes() {}

    /**
     * Returns the size in bytes of the sync frame whose first seven bytes are in {@code data},
     * header and CRC included. {@code syncWord} is 0xAC40, or 0xAC41 when a CRC follows the frame.
     */
    public static int parseFrameSize(byte[] data, int syncWord) {
        int headerSize = 4;
        int frameSize = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
        if (frameSize == 0xFFFF) {
            frameSize = ((data[4] & 0xFF) << 16) | ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
            headerSize = 7;
        }
        if (syncWord == 0xAC41) {
            frameSize += 2;
        }
        return frameSize + headerSize;
    }
}
