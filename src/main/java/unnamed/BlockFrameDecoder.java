package unnamed;

/**
 * Collects sections from packet payloads: reads the three-byte header of each section, gathers
 * its body and passes every complete section, CRC-checked when flagged, to {@code next}.
 */
public final class BlockFrameDecoder implements TsPayloadReader {

  public final SectionPayloadReader next;
  public final ByteSource window;

  public boolean needsResync;

  /**
   * Full section size including the three header bytes.
   */
  public int blockLength;
  /**
   * Bytes of the current section copied into window so far; 0 means a new header starts.
   */
  public int filled;
  public boolean hasChecksum;

  /**
   * Creates a new instance, which passes extracted bytes to {@code next}.
   *
   * @param next The reader that receives complete sections.
   */
  public BlockFrameDecoder(SectionPayloadReader next) 
  {
    this.next = next;
    window = new ByteSource(32);
  }

  @Override
  public void a(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) 
  {
    next.a(timestampAdjuster, extractorOutput, idGenerator);
    // Wait for the next payload unit start before reading sections again.
    needsResync = true;
  }

  @Override
  public void b(ByteSource dataRingBuffer, int flags) 
  {
    boolean isStartPack = (flags & 1) != 0;
    // Only meaningful when isStartPack is true, which is the only case where it is used.
    int timeUsHz90DataTimePack = -1;
    // At a payload unit start the first byte is the offset to the first section.
    if (isStartPack) 
    {
      int packetStartPos = dataRingBuffer.readUnsignedByte();
      timeUsHz90DataTimePack = packetStartPos + dataRingBuffer.getPosition();
    }

    if (needsResync) 
    {
      if (!isStartPack) 
      {
        return;
      }

      needsResync = false;

      dataRingBuffer.setPosition(timeUsHz90DataTimePack);
      // Any partly collected section is dropped on resync.
      filled = 0;
    }

    while (dataRingBuffer.bytesLeft() > 0) {
      if (filled < 3) {
        // Still reading the three-byte section header.
        if (filled == 0) {
          // Peek at the table id; 0xff marks stuffing up to the next payload unit start.
          int terminalByte = dataRingBuffer.readUnsignedByte();
          dataRingBuffer.setPosition(dataRingBuffer.getPosition() - 1);

          if (terminalByte == 0xff) {
            needsResync = true;
            return;
          } }
        // A header can be split across payloads; filled keeps the progress between calls.
        int readChunkLength = Math.min(dataRingBuffer.bytesLeft(), 3 - filled);
        dataRingBuffer.readBytes(window.data, filled, readChunkLength);
        filled += readChunkLength;
        if (filled == 3) {
          // Header complete: parse the CRC flag and the section length.
          window.reset(3);
          window.skipBytes(1);
          int chunkOptions = window.readUnsignedByte();
          int chunkSizeMinusCrcCheckData = window.readUnsignedByte();
          hasChecksum = (chunkOptions & 0x80) != 0;
          // Example: header bytes 0xB0 0x0D give a CRC flag and a length of 13, so blockLength is
          // 16. The largest possible value is 0xFFF + 3 = 4098.
          blockLength = ((chunkOptions & 0xf) << 8 | chunkSizeMinusCrcCheckData) + 3; // the length excludes the header

          // Grow the buffer if the section does not fit, keeping the header bytes.
          if (window.capacity() < blockLength) {
            final byte[] currentHolderRaw = window.data;
            // Doubles the capacity but never below blockLength. The 4098 cap equals the largest
            // blockLength, so a section always fits.
            window.reset(Math.min(4098, Math.max(blockLength, currentHolderRaw.length * 2)));

            final byte[] backingBuffer = window.data;
            // Only the header is copied because no body bytes have been read yet.
            System.arraycopy(currentHolderRaw, 0, backingBuffer, 0, 3);
          }
        }
      } else {
        // Reading the section body.
        int remainsToRead = blockLength - filled;
        int readChunkLength = Math.min(dataRingBuffer.bytesLeft(), remainsToRead);
        dataRingBuffer.readBytes(window.data, filled, readChunkLength);
        filled += readChunkLength;
        if (filled == blockLength) {
          if (hasChecksum) {
            // A failed CRC drops the section and waits for the next payload unit start.
            if (BuildInfo.crc32(window.data, 0, blockLength, -1) != 0) {
              needsResync = true;
              return;
            }
            window.reset(blockLength - 4); // drop the trailing CRC
          } else 
          {
            window.reset(blockLength);
          }

          next.b(window);
          // Resets so that another section can start in the same payload.
          filled = 0;
        }
      }
    }
  }

  @Override
  public void seek() {
    needsResync = true;
  }
}
