package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * AVC configuration data: the parameter sets that initialize the decoder, the length of the NAL
 * unit length fields, and the picture size and pixel aspect ratio that the first sequence
 * parameter set gives.
 */
public final class AvcConfig {

    /**
     * The pixel aspect ratio of each aspect_ratio_idc of the VUI, from 0 (unspecified) to 16.
     */
    public static final float[] ASPECT_RATIO_IDC_VALUES = {1f, 1f, 12f / 11f, 10f / 11f, 16f / 11f,
            40f / 33f, 24f / 11f, 20f / 11f, 32f / 11f, 80f / 33f, 18f / 11f, 15f / 11f, 64f / 33f,
            160f / 99f, 4f / 3f, 3f / 2f, 2f};

    /**
     * aspect_ratio_idc for a ratio given as its own width and height.
     */
    public static final int EXTENDED_SAR = 255;

    /**
     * The sequence and picture parameter sets, each with a start code before it.
     */
    public final List<byte[]> initializationData;
    public final int nalUnitLengthFieldLength;
    public final int width;
    public final int height;
    public final float pixelWidthAspectRatio;

    public AvcConfig(List<byte[]> initializationData, int nalUnitLengthFieldLength, int width,
            int height, float pixelWidthAspectRatio) {
        this.initializationData = initializationData;
        this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
        this.width = width;
        this.height = height;
        this.pixelWidthAspectRatio = pixelWidthAspectRatio;
    }

    /**
     * Parses an AVCDecoderConfigurationRecord.
     *
     * @throws MediaParseException If the data can't be parsed.
     */
    public static AvcConfig parse(ByteSource data) throws MediaParseException {
        try {
            // configurationVersion, AVCProfileIndication, profile_compatibility and
            // AVCLevelIndication.
            data.skipBytes(4);
            int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x3) + 1;
            if (nalUnitLengthFieldLength == 3) {
                throw new MediaParseException("Invalid NAL unit length field length: 3");
            }
            List<byte[]> initializationData = new ArrayList<>();
            int numSequenceParameterSets = data.readUnsignedByte() & 0x1F;
            for (int i = 0; i < numSequenceParameterSets; i++) {
                initializationData.add(buildNalUnit(data));
            }
            int numPictureParameterSets = data.readUnsignedByte();
            for (int j = 0; j < numPictureParameterSets; j++) {
                initializationData.add(buildNalUnit(data));
            }
            int width = Format.NO_VALUE;
            int height = Format.NO_VALUE;
            float pixelWidthAspectRatio = 1;
            if (numSequenceParameterSets > 0) {
                byte[] sps = initializationData.get(0);
                // After the start code and the NAL unit header byte.
                int[] size = new int[2];
                pixelWidthAspectRatio = parseSps(unescape(sps, NalUnitUtil.NAL_START_CODE.length + 1), size);
                width = size[0];
                height = size[1];
            }
            return new AvcConfig(initializationData, nalUnitLengthFieldLength, width, height,
                    pixelWidthAspectRatio);
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            throw new MediaParseException("Error parsing AVC config", e);
        }
    }

    /**
     * Reads a 16-bit length and that many bytes of a NAL unit, and returns them after a start code.
     */
    public static byte[] buildNalUnit(ByteSource data) {
        int length = data.readUnsignedShort();
        byte[] nalUnit = new byte[NalUnitUtil.NAL_START_CODE.length + length];
        System.arraycopy(NalUnitUtil.NAL_START_CODE, 0, nalUnit, 0, NalUnitUtil.NAL_START_CODE.length);
        data.readBytes(nalUnit, NalUnitUtil.NAL_START_CODE.length, length);
        return nalUnit;
    }

    /**
     * Returns the bytes of {@code nalUnit} from {@code offset}, without the emulation prevention
     * bytes: each 0x03 that follows two zero bytes.
     */
    public static byte[] unescape(byte[] nalUnit, int offset) {
        byte[] out = new byte[nalUnit.length - offset];
        int outLength = 0;
        int zeros = 0;
        for (int i = offset; i < nalUnit.length; i++) {
            if (zeros >= 2 && nalUnit[i] == 3) {
                zeros = 0;
                continue;
            }
            zeros = nalUnit[i] == 0 ? zeros + 1 : 0;
            out[outLength++] = nalUnit[i];
        }
        byte[] result = new byte[outLength];
        System.arraycopy(out, 0, result, 0, outLength);
        return result;
    }

    /**
     * Reads the picture size of a sequence parameter set into {@code size} (width, height) and
     * returns its pixel aspect ratio.
     */
    public static float parseSps(byte[] sps, int[] size) {
        BitStream bits = new BitStream(sps);
        int profileIdc = bits.readBits(8);
        // constraint flags and level_idc.
        bits.skipBits(16);
        readUnsignedExpGolomb(bits); // seq_parameter_set_id
        int chromaFormatIdc = 1;
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
                || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
                || profileIdc == 128 || profileIdc == 138) {
            chromaFormatIdc = readUnsignedExpGolomb(bits);
            if (chromaFormatIdc == 3) {
                bits.skipBits(1); // separate_colour_plane_flag
            }
            readUnsignedExpGolomb(bits); // bit_depth_luma_minus8
            readUnsignedExpGolomb(bits); // bit_depth_chroma_minus8
            bits.skipBits(1); // qpprime_y_zero_transform_bypass_flag
            if (bits.readBit()) {
                int limit = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < limit; i++) {
                    if (bits.readBit()) {
                        skipScalingList(bits, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        readUnsignedExpGolomb(bits); // log2_max_frame_num_minus4
        int picOrderCntType = readUnsignedExpGolomb(bits);
        if (picOrderCntType == 0) {
            readUnsignedExpGolomb(bits); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            bits.skipBits(1); // delta_pic_order_always_zero_flag
            readUnsignedExpGolomb(bits); // offset_for_non_ref_pic
            readUnsignedExpGolomb(bits); // offset_for_top_to_bottom_field
            int numRefFramesInPicOrderCntCycle = readUnsignedExpGolomb(bits);
            for (int i = 0; i < numRefFramesInPicOrderCntCycle; i++) {
                readUnsignedExpGolomb(bits); // offset_for_ref_frame
            }
        }
        readUnsignedExpGolomb(bits); // max_num_ref_frames
        bits.skipBits(1); // gaps_in_frame_num_value_allowed_flag
        int picWidthInMbs = readUnsignedExpGolomb(bits) + 1;
        int picHeightInMapUnits = readUnsignedExpGolomb(bits) + 1;
        boolean frameMbsOnlyFlag = bits.readBit();
        int frameHeightInMbs = (2 - (frameMbsOnlyFlag ? 1 : 0)) * picHeightInMapUnits;
        if (!frameMbsOnlyFlag) {
            bits.skipBits(1); // mb_adaptive_frame_field_flag
        }
        bits.skipBits(1); // direct_8x8_inference_flag
        int frameWidth = picWidthInMbs * 16;
        int frameHeight = frameHeightInMbs * 16;
        if (bits.readBit()) { // frame_cropping_flag
            int cropLeft = readUnsignedExpGolomb(bits);
            int cropRight = readUnsignedExpGolomb(bits);
            int cropTop = readUnsignedExpGolomb(bits);
            int cropBottom = readUnsignedExpGolomb(bits);
            int cropUnitX;
            int cropUnitY;
            if (chromaFormatIdc == 0) {
                cropUnitX = 1;
                cropUnitY = 2 - (frameMbsOnlyFlag ? 1 : 0);
            } else {
                int subWidthC = chromaFormatIdc == 3 ? 1 : 2;
                int subHeightC = chromaFormatIdc == 1 ? 2 : 1;
                cropUnitX = subWidthC;
                cropUnitY = subHeightC * (2 - (frameMbsOnlyFlag ? 1 : 0));
            }
            frameWidth -= (cropLeft + cropRight) * cropUnitX;
            frameHeight -= (cropTop + cropBottom) * cropUnitY;
        }
        size[0] = frameWidth;
        size[1] = frameHeight;
        float pixelWidthHeightRatio = 1;
        if (bits.readBit() && bits.readBit()) { // vui_parameters_present, aspect_ratio_info_present
            int aspectRatioIdc = bits.readBits(8);
            if (aspectRatioIdc == EXTENDED_SAR) {
                int sarWidth = bits.readBits(16);
                int sarHeight = bits.readBits(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc < ASPECT_RATIO_IDC_VALUES.length) {
                pixelWidthHeightRatio = ASPECT_RATIO_IDC_VALUES[aspectRatioIdc];
            }
        }
        return pixelWidthHeightRatio;
    }

    /**
     * Reads an unsigned Exp-Golomb code: n zero bits, a one, and n more bits.
     */
    public static int readUnsignedExpGolomb(BitStream bits) {
        int leadingZeros = 0;
        while (!bits.readBit()) {
            leadingZeros++;
        }
        return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? bits.readBits(leadingZeros) : 0);
    }

    /**
     * Skips a scaling list of {@code size} entries, whose deltas are signed Exp-Golomb codes.
     */
    public static void skipScalingList(BitStream bits, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int i = 0; i < size; i++) {
            if (nextScale != 0) {
                int codeNum = readUnsignedExpGolomb(bits);
                int deltaScale = (codeNum % 2 == 0 ? -1 : 1) * ((codeNum + 1) / 2);
                nextScale = (lastScale + deltaScale + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }
}
