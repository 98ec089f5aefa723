package unnamed;

import java.io.IOException;

/**
 * This class is used to parse a RIFF file structure.
 */
public class RiffParser
{
    /**
     * Parses the RIFF file from the reader passed in. The handler decides
     * which chunks are read and receives their data.
     *
     * @param reader
     *         The reader to read from.
     * @param fileStore
     *         The handler to pass the RIFF file's information to.
     * @throws RiffProcessingException
     *         If the RIFF structure is invalid.
     */
    public void parse(ByteReader reader, MetadataHandler fileStore)
            throws RiffProcessingException, IOException
    {
        reader.setMotorolaByteOrder(false);

        // Read in the header
        String groupId = reader.readString(4);

        // The first four characters must be "RIFF"; anything else is rejected before any chunk is
        // read.
        if (!groupId.equals("RIFF"))
        {
            throw new RiffProcessingException("Invalid RIFF header: " + groupId);
        }

        // The data size is what is left of the file
        int remaining = reader.readInt32() - 4;

        // Check whether this data type should be read
        String dataType = reader.readString(4);
        // The size field also counts the 4-byte form type, so 4 is subtracted first; a size of 36
        // leaves 32 bytes for chunks. If the handler declines the form type, the file is left
        // unread.
        if (!fileStore.c(dataType))
        {
            return;
        }

        // Read through the list
        while (remaining != 0)
        {
            // Read in the chunk type
            String chunkHeader = reader.readString(4);

            // Read in the current size
            int chunkSize = reader.readInt32();

            // 4 bytes for header + 4 bytes for chunk size
            remaining -= 8;

            // Make sure the info doesn't mess us up
            if (chunkSize < 0 || remaining < chunkSize)
            {
                // A negative size, or one larger than what remains, is rejected, so no chunk can
                // run past the declared data. A count that went negative after subtracting the 8
                // header bytes fails here too.
                throw new RiffProcessingException("Invalid RIFF chunk size");
            }

            // Should we read this part?
            if (fileStore.b(chunkHeader))
            {
                // Save the chunk
                fileStore.a(chunkHeader, reader.readBytes(chunkSize));
            }
            else
            {
                // Skip the bytes
                reader.skip(chunkSize);
            }
            // Chunks are word-aligned: an odd size is followed by one pad byte that the size does
            // not include, so a 7-byte chunk takes 8 bytes.
            remaining -= chunkSize;

            // Need to check for possible 1 byte of pad data
            if (chunkSize % 2 == 1)
            {
                // Skip the byte
                reader.readByte();
                remaining--;
            }
        }
    }
}
