/*
 * Decodes a splice information section from an input buffer into Metadata. A TimestampAdjuster is
 * kept and recreated whenever the buffer's timestamp differs from its offset. The header bits
 * supply the PTS adjustment, the command length and the command type. The payload after the
 * skipped header bytes goes to the parser for that type. Unknown types and parsers returning null
 * give empty Metadata.
 */
package unnamed;


import java.nio.ByteBuffer;

public final class SpliceInfoDecoder implements MetadataDecoder {

  public final ByteSource tsPayload;
  public final BitStream bitReader;

  public TimestampAdjuster timestampAdjuster;

  public SpliceInfoDecoder() {
    tsPayload = new ByteSource();
    bitReader = new BitStream();
  }

  @Override
  public Metadata decode(TimedTask inputBuffer) {
    // Internal timestamps adjustment
    TimestampAdjuster adjuster = timestampAdjuster;
    if (adjuster == null || inputBuffer.timestamp != adjuster.getTimestampOffset()) {
      timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
      timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs - inputBuffer.timestamp);
    }

    ByteBuffer buffer = inputBuffer.data;
    byte[] rawData = buffer.array();
    int rawDataLimit = buffer.limit();

    tsPayload.reset(rawData, rawDataLimit);
    bitReader.resetWithLength(rawData, rawDataLimit);
    // After these skipped bits the reader is at the PTS adjustment, assembled from a 1-bit high
    // part shifted left by 32 and a 32-bit low part.
    bitReader.skipBits(39);

    long ptsAdjustment = ((long) bitReader.readBits(1) << 32) | (long) bitReader.readBits(32);

    bitReader.skipBits(20);
    // commandLength is passed only to the type-255 parser.
    int commandLength = bitReader.readBits(12);
    int commandType = bitReader.readBits(8);

    SpliceCommand mediaCommand = null;

    // Skip 14 bytes
    tsPayload.skipBytes(14);

    switch (commandType) {
      case 0:
        mediaCommand = new SpliceNullCommand();
        break;
      case 4:
        mediaCommand = SpliceScheduleCommand.parseFromSection(tsPayload);
        break;
      case 5:
        mediaCommand = SpliceInsertCommand.parseFromSection(tsPayload, ptsAdjustment, timestampAdjuster);
        break;
      case 6:
        mediaCommand = TimeSignalCommand.parseFromSection(tsPayload, ptsAdjustment, timestampAdjuster);
        break;
      case 255:
        mediaCommand = PrivateCommand.parseFromSection(tsPayload, commandLength, ptsAdjustment);
        break;
      default:
        break;
    }

    return mediaCommand == null ? new Metadata() : new Metadata(mediaCommand);
  }
}
