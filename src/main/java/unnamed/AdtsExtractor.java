/*
 * Detects and reads a stream of frames that begin with the 0xAC40 or 0xAC41 sync word. sniff skips
 * any leading ID3 tags and accepts the input once four back-to-back frames are found. read pulls
 * raw chunks and hands them to a SyncFrameReader, which parses the frames and feeds the track set
 * up in init. The started flag makes the reader's packetStarted call happen once after
 * construction and again after each seek. init declares the stream unseekable.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts data from elementary streams whose frames start with the 0xAC40 or 0xAC41 sync word.
 */
public final class AdtsExtractor implements ContainerExtractor {
    /**
     * Factory for {@link AdtsExtractor} instances.
     */
    public static final ExtractorProvider FACTORY = () -> new ContainerExtractor[] {new AdtsExtractor()};

    public final SyncFrameReader packetReader;
    public final ByteSource buffer;

    public boolean started;

    public AdtsExtractor() {
        packetReader = new SyncFrameReader();
        // Read buffer of 16384 bytes; read fills it from offset 0 on each call and bounds it with
        // setLimit.
        buffer = new ByteSource(4096 * 4);
    }

    @Override
    public void init(ExtractorOutput output) {
        packetReader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        output.setSeekMap(new SeekMap.Unseekable(-9223372036854775807L));
    }

    @Override
    public void seek(long position, long timeUs) {
        // Clearing started makes the next read call packetStarted again, so the reader begins a
        // fresh packet after the reset.
        started = false;
        packetReader.seek();
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        ByteSource scratch = new ByteSource(10);
        int startPos = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 10);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != 0x494433) { // ID3 starts with 'ID3'.
                break;
            }
            scratch.skipBytes(3);
            int length = scratch.readSynchSafeInt();
            // peekFully has already moved past the 10-byte header, so only the tag body of length
            // bytes is skipped, and startPos records where the tags end.
            startPos += 10 + length;
            input.advancePeekPosition(length);
        }
        input.resetPeekPosition();
        input.advancePeekPosition(startPos);
        int headerPos = startPos;
        int validFramesCount = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 7);
            scratch.setPosition(0);
            int syncBytes = scratch.readUnsignedShort();
            if (syncBytes != 0xAC40 && syncBytes != 0xAC41) {
                validFramesCount = 0;
                input.resetPeekPosition();
                headerPos++;
                // Gives up once 8192 candidate offsets past the tags have failed. The peek is
                // reset and moved to headerPos each time because the failed peek has already
                // advanced it.
                if (headerPos - startPos >= 8192) {
                    break;
                }
                input.advancePeekPosition(headerPos);
            } else {
                validFramesCount++;
                // The fourth consecutive sync word is enough; its frame size is not parsed.
                if (validFramesCount >= 4) {
                    return true;
                }
                int frameSize = FrameSizes.parseFrameSize(scratch.data, syncBytes);
                if (frameSize == -1) {
                    return false;
                }
                // The 7 header bytes are already peeked, so a frame of size 100 moves the peek by
                // 93, onto the next frame's sync word.
                int validFramePayloadSize = frameSize - 7; // - headerSize.
                input.advancePeekPosition(validFramePayloadSize);
            }
        }
        return false;
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        // End of input returns -1; otherwise every byte read is handed to the reader, and 0 asks
        // for another call.
        int bytesRead = input.read(buffer.data, 0, 4096 * 4);
        if (bytesRead == -1) {
            return -1;
        }

        buffer.setPosition(0);
        buffer.setLimit(bytesRead);

        if (!started) {
            packetReader.packetStarted(0L, 4);
            started = true;
        }

        packetReader.consume(buffer);
        return 0;
    }
}
