package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * HEVC configuration data.
 */
public final class HevcConfig {

    /**
     * A list of initialization data {@code byte[]}s.
     */
    public final List<byte[]> nalUnits;

    /**
     * The length in bytes that the NALUnitLength element in the sample data is coded with.
     */
    public final int nalUnitLengthSize;

    public HevcConfig(List<byte[]> units, int size) {
        this.nalUnits = units;
        this.nalUnitLengthSize = size;
    }

    /**
     * Parses HEVC configuration data.
     *
     * @param data A {@link ByteSource} initialized to the configuration data.
     * @return HevcConfig instance with parsed data.
     * @throws MediaParseException If the HEVC configuration data could not be parsed.
     */
    public static HevcConfig parse(ByteSource data) throws MediaParseException {
        try {
            // Skips the 21 bytes before the byte that holds the length size.
            data.skipBytes(21);
            // Only the low two bits are kept, so the length size is always 1 to 4 bytes.
            int lengthSizeMinusOne = data.readUnsignedByte() & 0x03;

            int numberOfArrays = data.readUnsignedByte();
            int csdLength = 0;

            // The first pass only measures, and the position is rewound afterwards so the second
            // pass can copy into an exactly sized buffer.
            int csdStartPosition = data.getPosition();
            for (int i = 0; i < numberOfArrays; i++) {
                data.skipBytes(1);
                int numberOfNalUnits = data.readUnsignedShort();
                for (int j = 0; j < numberOfNalUnits; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    // Two NAL units of 10 and 20 bytes give 4 + 10 + 4 + 20 = 38.
                    csdLength += 4 + nalUnitLength; // Start code and NAL unit.
                    data.skipBytes(nalUnitLength);
                }
            }

            // The second pass must read the same fields in the same order as the first.
            data.setPosition(csdStartPosition);
            byte[] buffer = new byte[csdLength];
            int bufferPosition = 0;
            for (int i = 0; i < numberOfArrays; i++) {
                // The one-byte header of each array is skipped in both passes.
                data.skipBytes(1);
                int numberOfNalUnits = data.readUnsignedShort();
                for (int j = 0; j < numberOfNalUnits; j++) {
                    int nalUnitLength = data.readUnsignedShort();
                    System.arraycopy(NalUnitUtil.NAL_START_CODE, 0, buffer, bufferPosition,
                        NalUnitUtil.NAL_START_CODE.length);
                    bufferPosition += NalUnitUtil.NAL_START_CODE.length;
                    // Copies straight from the backing array at the current position.
                    System.arraycopy(data.data, data.getPosition(), buffer, bufferPosition, nalUnitLength);
                    bufferPosition += nalUnitLength;
                    data.skipBytes(nalUnitLength);
                }
            }

            // Null, not an empty list, when there are no NAL units.
            List<byte[]> initializationData = csdLength == 0 ? null : Collections.singletonList(buffer);
            return new HevcConfig(initializationData, lengthSizeMinusOne + 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Truncated data surfaces as an out-of-bounds read and is rethrown as a parse error.
            throw new MediaParseException("Error parsing HEVC config", e);
        }
    }
}
