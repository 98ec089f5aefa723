/*
 * Detects and parses a raw (E-)AC-3 stream. sniff skips any leading ID3 tags, then requires four
 * back-to-back sync frames that begin within 8 KiB of scanned start positions. init registers the
 * single track with an unseekable seek map. read pushes each input chunk into the Ac3Reader. The
 * reader and the reusable chunk buffer persist across read calls, and started makes packetStarted
 * run once before the first consume after construction or a seek.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts data from (E-)AC-3 bitstreams.
 */
public final class Ac3Extractor implements ContainerExtractor {

    /**
     * Factory for {@link Ac3Extractor} instances.
     */
    public static final ExtractorProvider FACTORY = () -> new ContainerExtractor[] { new Ac3Extractor() };

    /**
     * Holds the parsing state; read feeds it every chunk and seek resets it.
     */
    public final Ac3Reader packetizer;
    /**
     * Reused by every read; its capacity equals the read size, so one input.read fills at most the
     * whole array.
     */
    public final ByteSource buffer;

    /**
     * False until the first read after construction or a seek.
     */
    public boolean started;

    /**
     * Creates a new extractor for (E-)AC-3 bitstreams.
     */
    public Ac3Extractor() {
        packetizer = new Ac3Reader();
        buffer = new ByteSource(2786);
    }

    // Extractor implementation.

    @Override
    public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
        // Ten bytes fit one ID3v2 header (three tag bytes, version and flags, four synchsafe size
        // bytes); the frame scan reuses the first six.
        ByteSource scratch = new ByteSource(10);
        int startPosition = 0;
        while (true) {
            input.peekFully(scratch.data, 0, 10);
            scratch.setPosition(0);
            // 4801587 is the "ID3" tag
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            scratch.skipBytes(3);
            int length = scratch.readSynchSafeInt();
            // The synchsafe size excludes the 10-byte header, so both are added; one tag of size
            // 100 puts the scan start at 110.
            startPosition += 10 + length;
            // peekFully already moved past the header, so this lands on the next possible tag.
            input.advancePeekPosition(length);
        }
        // Rewinds and re-advances so the frame scan starts exactly after all ID3 tags.
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);

        int headerPosition = startPosition;
        int validFramesCount = 0;
        while (true) {
            // Sniffing for a minimum of 8 KiB. If a sync word is not detected during this duration,
            // assume that the stream is not (E-)AC3.
            if (headerPosition - startPosition >= 8 * 1024) {
                return false;
            }
            input.peekFully(scratch.data, 0, 6);
            scratch.setPosition(0);
            int syncBytes = scratch.readUnsignedShort();
            // 2935 is the AC-3 sync word
            if (syncBytes == 2935) {
                validFramesCount++;
                if (validFramesCount >= 4) {
                    return true;
                }

                // Skip the rest of the sync frame.
                int frameSize = Ac3Util.parseFrameSize(scratch.data);
                // An unparseable frame size rejects the whole stream instead of resuming the byte
                // scan.
                if (frameSize == -1) {
                    return false;
                }
                // The peek sits six bytes into the frame, so a 1536-byte frame advances 1530 to
                // reach the next expected sync word.
                input.advancePeekPosition(frameSize - 6);
            } else {
                // Any mismatch drops the run of matches and retries one byte later from a fresh
                // peek, so only consecutive frames count.
                validFramesCount = 0;
                headerPosition++;
                input.resetPeekPosition();
                input.advancePeekPosition(headerPosition);
            }
        }
    }

    @Override
    public void init(ExtractorOutput output) {
        packetizer.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        // No further tracks follow the one created above.
        output.endTracks();
        output.setSeekMap(new SeekMap.Unseekable(-9223372036854775807L));
    }

    @Override
    public void seek(long timeUs, long position) {
        // Clearing started makes the next read call packetStarted again on the reset reader.
        started = false;
        packetizer.seek();
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition)
            throws IOException, InterruptedException {
        int bytesRead = input.read(buffer.data, 0, 2786);
        if (bytesRead == -1) {
            return -1;
        }

        // Position and limit frame only the bytes just read, so consume never sees stale data from
        // an earlier, longer chunk.
        buffer.setPosition(0);
        buffer.setLimit(bytesRead);

        if (!started) {
            packetizer.packetStarted(0L, 4);
            started = true;
        }
        packetizer.consume(buffer);

        // 0 means keep reading; seekPosition is never set.
        return 0;
    }
}
