package unnamed;

/**
 * Facilitates the extraction of closed caption information out of SEI NAL units.
 */
public final class CeaSeiParser {
    /**
     * @param presentationUs The presentation time of the sample.
     * @param source  The source to read from.
     * @param outputs The outputs to feed the parsed samples to.
     */
    public static void parseSeiMessages(long presentationUs, ByteSource source, TrackOutput[] outputs) {
        // Stops when one byte or none is left, too few for a type and a size.
        while (source.bytesLeft() > 1) {
            // Parse payload type.
            int payloadType = readPayloadSize(source);

            // Parse payload size.
            int payloadSize = readPayloadSize(source);

            // Process the payload.
            int nextPayloadPosition = source.getPosition() + payloadSize;
            // A size of -1 means the bytes ran out in the middle of the size field, so the rest of
            // the unit is dropped.
            if (payloadSize == -1 || payloadSize > source.bytesLeft()) {
                LogUtil.warning("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextPayloadPosition = source.limit();
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = source.readUnsignedByte();
                int providerCode = source.readUnsignedShort();
                int userIdentifier = 0;
                // Only provider 49 carries a four-byte user identifier, and it comes before the
                // data type code.
                if (providerCode == 49) {
                    userIdentifier = source.readInt();
                }
                int userDataTypeCode = source.readUnsignedByte();
                if (providerCode == 47) {
                    source.skipBytes(1);
                }

                // Only the known country, provider and data type codes carry caption data.
                boolean messageIsSupportedCeaCaption = countryCode == 181
                    && (providerCode == 47 || providerCode == 49)
                    && userDataTypeCode == 3;
                if (providerCode == 49) {
                    // For provider 49 the identifier must also match the fixed value.
                    messageIsSupportedCeaCaption &= userIdentifier == 1195456820;
                }

                if (messageIsSupportedCeaCaption) {
                    parseCcData(presentationUs, source, outputs);
                }
            }

            // Always jumps to the computed end, however much of the payload was read.
            source.setPosition(nextPayloadPosition);
        }
    }

    public static void parseCcData(long timeUs, ByteSource ccDataBuffer, TrackOutput[] outputs) {
        int ccDataHeader = ccDataBuffer.readUnsignedByte();
        // Bit 0x40 flags data to process; without it nothing is emitted.
        boolean processCcData = (ccDataHeader & 0x40) != 0;
        if (!processCcData) {
            return;
        }

        ccDataBuffer.skipBytes(1);
        // The low five bits give the count, and each entry is 3 bytes: header 0x43 gives count 3
        // and a 9-byte sample.
        int ccCount = (ccDataHeader & 0x1F);
        int sampleLength = 3 * ccCount;
        int sampleStartPosition = ccDataBuffer.getPosition();
        for (TrackOutput output : outputs) {
            // Rewound for each output so that every output gets the same bytes.
            ccDataBuffer.setPosition(sampleStartPosition);
            output.sampleData(ccDataBuffer, sampleLength);
            output.sampleMetadata(timeUs, 1, sampleLength, 0, null);
        }
    }

    /**
     * Sums bytes until one is not 0xFF: FF FF 05 gives 255 + 255 + 5 = 515. Returns -1 if the data
     * ends first.
     */
    public static int readPayloadSize(ByteSource source) {
        int result = 0;
        while (source.bytesLeft() != 0) {
            int b = source.readUnsignedByte();

            result += b;

            if (b != 0xFF) {
                return result;
            }
        }

        return -1;
    }

}
