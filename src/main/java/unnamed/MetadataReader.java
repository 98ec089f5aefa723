/*
 * Walks the consecutive tag headers at the start of the input by peeking, and decodes only the
 * first tag with the given frame predicate. It then leaves the peek position just past all the
 * tags and returns the decoded metadata, or null if none was found.
 */
package unnamed;


import java.io.EOFException;
import java.io.IOException;

public final class MetadataReader {

    public final ByteSource buffer = new ByteSource(10);

    public Metadata readMetadata(ExtractorInput input, Id3Decoder.FramePredicate framePredicate) throws IOException, InterruptedException {

        Metadata result = null;

        int totalSize = 0;
        while (true) {
            try {
                /** Reads an ID3 header. */
                input.peekFully(buffer.data, 0, 10);
            } catch (EOFException e) {
                break;
            }

            buffer.setPosition(0);
            int id = buffer.readUnsignedInt24();
            // The first three header bytes must match the expected id; anything else ends the run
            // of tags.
            if (id != 4801587) {
                break;
            }

            /** Read version number, flags and size. */
            buffer.skipBytes(3);
            int id3Size = buffer.readSynchSafeInt();
            // The size field excludes the 10-byte header, so a size of 500 gives a 510-byte tag.
            int tagSize = 10 + id3Size;

            if (result == null) {
                byte[] id3Data = new byte[tagSize];
                System.arraycopy(buffer.data, 0, id3Data, 0, 10);
                input.peekFully(id3Data, 10, id3Size);
                result = new Id3Decoder(framePredicate).decode(id3Data, tagSize);
            } else {
                // Later tags are skipped unread; only their sizes count.
                input.advancePeekPosition(id3Size);
            }
            totalSize += tagSize;
        }

        // Rewinds, then re-advances over all tags so the caller's next peek starts after them.
        input.resetPeekPosition();
        input.advancePeekPosition(totalSize);
        return result;
    }
}
