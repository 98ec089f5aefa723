/*
 * Helpers for transport stream packets: finding the next sync byte and reading a PCR timestamp for
 * one PID. readPcrTimestamp returns -9223372036854775807 whenever the packet lacks the header
 * bits, PID, adaptation field or PCR flag it needs.
 */
package unnamed;

public final class TsUtil {
  public static int findSyncByte(byte[] array, int startIndex, int endIndex) {
    int index = startIndex;
    // Returns endIndex when no 0x47 byte occurs in range.
    while (index < endIndex && array[index] != 0x47) {
      index++;
    }
    return index;
  }

  public static long readPcrTimestamp(ByteSource packet, int leadingBytesOfTransportStream,
      int pidofTrackUsedForExtractingPcr) {
    packet.setPosition(leadingBytesOfTransportStream);
    if (packet.bytesLeft() < 5) {
      return -9223372036854775807L;
    }
    int tsPacketHeader = (packet.readUnsignedByte() << 24) | packet.readUnsignedInt24();
    if ((tsPacketHeader & 0x800000) != 0) {
      return -9223372036854775807L;
    }
    // The 13-bit PID occupies bits 8 to 20 of the 4-byte header.
    int pid = (tsPacketHeader & 0x1FFF00) >> 8;
    if (pid != pidofTrackUsedForExtractingPcr) {
      return -9223372036854775807L;
    }
    boolean adaptationFieldExists = (tsPacketHeader & 0x20) != 0;
    if (!adaptationFieldExists) {
      return -9223372036854775807L;
    }

    // The adaptation field length must be at least 7, and 7 bytes must remain for the flags byte
    // plus 6 PCR bytes.
    if (packet.readUnsignedByte() < 7 || packet.bytesLeft() < 7) {
      return -9223372036854775807L;
    }
    int flags = packet.readUnsignedByte();
    boolean pcrFlagSet = (flags & 0x10) == 0x10;
    if (!pcrFlagSet) {
      return -9223372036854775807L;
    }
    byte[] pcrBytes = new byte[6];
    packet.readBytes(pcrBytes, 0, 6);
    return parsePcr(pcrBytes);
  }

  public static long parsePcr(byte[] pcrBytes) {
    // Builds the 33-bit base from all bits of the first four bytes plus the top bit of the fifth;
    // the other bits of the six bytes are not used.
    return ((pcrBytes[0] & 0xFFL) << 25)
        | ((pcrBytes[1] & 0xFFL) << 17)
        | ((pcrBytes[2] & 0xFFL) << 9)
        | ((pcrBytes[3] & 0xFFL) << 1)
        | ((pcrBytes[4] & 0xFFL) >> 7);
  }
}
