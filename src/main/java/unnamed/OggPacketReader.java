package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads and constructs logical packets within the Ogg container. Packets may
 * span more than one page.
 */
public final class OggPacketReader {

  public final OggPageHeader header = new OggPageHeader();
  /**
   * The default size of 255 * 255 = 65025 bytes is the largest page body: 255 segments of up to
   * 255 bytes.
   */
  public final ByteSource payload = new ByteSource(new byte[255 * 255], 0);

  /**
   * -1 means the next read starts with a new page header.
   */
  public int currentSegment = -1;
  public int segmentOffset;
  public boolean packetIncomplete;

  /**
   * @return The {@link OggPageHeader} instance holding information about the
   *         current page.
   */
  public OggPageHeader getHeader() {
    return header;
  }

  /**
   * @return A reusable {@link ByteSource} instance containing packet data.
   */
  public ByteSource getPayload() {
    return payload;
  }

  /**
   * Peeks and reads the next packet from {@code input}.
   * <p>
   * If a packet is read successfully then its data can be obtained from
   * {@link #getPayload()} and information about it from {@link #getHeader()}.
   *
   * @param input The {@link ExtractorInput} to read from.
   * @return {@code true} if a packet was read. {@code false} if the end of the
   *         input was encountered without reading data.
   * @throws IOException If reading from the input fails.
   */
  public boolean readPacket(ExtractorInput input) throws IOException, InterruptedException {
    Checks.checkState(input != null);

    // The previous call returned a full packet, so its data is discarded before reading the next
    // one.
    if (packetIncomplete) {
      packetIncomplete = false;
      payload.reset();
    }

    while (!packetIncomplete) {
      if (currentSegment < 0) {
        // We're at the start of a page.
        if (!header.populate(input, true)) {
          return false;
        }
        int segmentIndex = 0;
        int bytesToSkip = header.headerSize;
        if ((header.type & 0x01) == 0x01 && payload.limit() == 0) {
          // After seeking, the first packet may be the latter part of one that
          // starts on a previous page. We ignore such packets, so skip all
          // segments that are part of it.
          bytesToSkip += readSegmentLength(segmentIndex);
          segmentIndex += segmentOffset;
        }
        input.skipFully(bytesToSkip);
        currentSegment = segmentIndex;
      }

      int segmentLength = readSegmentLength(currentSegment);
      int segmentIndex = currentSegment + segmentOffset;
      if (segmentLength > 0) {
        // A packet spanning pages can outgrow the buffer, which is then enlarged. trimPayload()
        // shrinks it again.
        if (payload.capacity() < payload.limit() + segmentLength) {
          payload.data = Arrays.copyOf(payload.data,
              payload.limit() + segmentLength);
        }
        input.readFully(payload.data, payload.limit(), segmentLength);
        payload.setLimit(payload.limit() + segmentLength);
        // The last lace of the run decides the outcome: a value of 255 means the packet continues
        // on the next page.
        packetIncomplete = header.laces[segmentIndex - 1] != 255;
      }
      // Advance to the next segment.
      currentSegment = segmentIndex == header.pageSegmentCount ? -1 : segmentIndex;
    }

    return true;
  }

  /**
   * Resets all held state.
   */
  public void reset() {
    header.reset();
    payload.reset();

    currentSegment = -1;
    packetIncomplete = false;
  }

  /**
   * Shrinks the payload buffer back to its default size, keeping at least the
   * data it currently holds.
   */
  public void trimPayload() {
    // Already at the default size, so there is nothing to trim.
    if (payload.data.length == 255 * 255) {
      return;
    }
    byte[] oldData = payload.data;
    // Never shrinks below the bytes currently held.
    payload.data = Arrays.copyOf(oldData, Math.max(255 * 255, payload.limit()));
  }

  /**
   * Calculates the total length in bytes of the segment at {@code segmentIndex}
   * and any consecutive segments that are part of the same packet.
   * <p>
   * After this method returns {@code segmentOffset} holds the offset of the
   * segment after the returned ones.
   *
   * @param segmentIndex The index of the first segment in the packet.
   * @return The total length of the part of the packet that continues on
   *         {@code segmentIndex} (possibly {@code 0}).
   */
  public final int readSegmentLength(int segmentIndex) {
    // For example, laces [255, 255, 10] starting at 0 give 520 bytes and a segmentOffset of 3.
    int segmentLength = 0;
    segmentOffset = 0;
    boolean isSegmentPartOfSamePacket;
    do {
      if (segmentIndex + segmentOffset >= header.pageSegmentCount) {
        // The packet ends at the end of the page.
        break;
      }
      int segmentLengthPart = header.laces[segmentIndex + segmentOffset];
      segmentLength += segmentLengthPart;
      segmentOffset++;
      isSegmentPartOfSamePacket = segmentLengthPart == 255;
    } while (isSegmentPartOfSamePacket);
    return segmentLength;
  }

}
