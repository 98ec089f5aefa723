package unnamed;

/**
 * The JPEG markers that start a segment. Each constant keeps the marker's second byte (the first
 * is always 0xFF) and whether such a segment may hold metadata.
 */
public enum JpegSegmentType {
    APP0((byte) 0xE0, true),
    APP1((byte) 0xE1, true),
    APP2((byte) 0xE2, true),
    APP3((byte) 0xE3, true),
    APP4((byte) 0xE4, true),
    APP5((byte) 0xE5, true),
    APP6((byte) 0xE6, true),
    APP7((byte) 0xE7, true),
    APP8((byte) 0xE8, true),
    APP9((byte) 0xE9, true),
    APPA((byte) 0xEA, true),
    APPB((byte) 0xEB, true),
    APPC((byte) 0xEC, true),
    APPD((byte) 0xED, true),
    APPE((byte) 0xEE, true),
    APPF((byte) 0xEF, true),
    /** Start of image. */
    SOI((byte) 0xD8, false),
    /** Define quantisation tables. */
    DQT((byte) 0xDB, false),
    /** Define number of lines. */
    DNL((byte) 0xDC, false),
    /** Define restart interval. */
    DRI((byte) 0xDD, false),
    /** Define hierarchical progression. */
    DHP((byte) 0xDE, false),
    /** Expand reference components. */
    EXP((byte) 0xDF, false),
    /** Define Huffman tables. */
    DHT((byte) 0xC4, false),
    /** Define arithmetic coding conditioning. */
    DAC((byte) 0xCC, false),
    /** Start of frame: baseline, extended sequential, progressive, lossless, and their variants. */
    SOF0((byte) 0xC0, true),
    SOF1((byte) 0xC1, true),
    SOF2((byte) 0xC2, true),
    SOF3((byte) 0xC3, true),
    SOF5((byte) 0xC5, true),
    SOF6((byte) 0xC6, true),
    SOF7((byte) 0xC7, true),
    JPG((byte) 0xC8, true),
    SOF9((byte) 0xC9, true),
    SOF10((byte) 0xCA, true),
    SOF11((byte) 0xCB, true),
    SOF13((byte) 0xCD, true),
    SOF14((byte) 0xCE, true),
    SOF15((byte) 0xCF, true),
    /** Comment. */
    COM((byte) 0xFE, true);

    public final byte byteValue;
    public final boolean canContainMetadata;

    JpegSegmentType(byte byteValue, boolean canContainMetadata) {
        this.byteValue = byteValue;
        this.canContainMetadata = canContainMetadata;
    }

    /**
     * The type whose marker byte this is, or null.
     */
    public static JpegSegmentType fromByte(byte segmentTypeByte) {
        for (JpegSegmentType type : values()) {
            if (type.byteValue == segmentTypeByte) {
                return type;
            }
        }
        return null;
    }
}
