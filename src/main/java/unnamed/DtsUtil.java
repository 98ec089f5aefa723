package unnamed;


import java.nio.ByteBuffer;
import java.util.Arrays;

/** Utility methods for parsing DTS frame headers. */
@SuppressWarnings("ConstantField")
public final class DtsUtil {

  /**
   * Indexed by the 6-bit channel configuration code, but only codes 0 to 15 have an entry. The
   * count excludes the LFE channel, which createAudioFormat adds.
   */
  public static final int[] CHANNEL_COUNTS = {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};
  /**
   * Indexed by the 4-bit sample rate code; -1 marks codes with no rate.
   */
  public static final int[] SAMPLE_RATES = {
    -1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1
  };
  /**
   * Bit rates in kbit/s, indexed by the 5-bit rate code. Codes 29 to 31 have no entry and map to
   * Format.NO_VALUE.
   */
  public static final int[] BIT_RATES = {
    64,
    112,
    128,
    192,
    224,
    256,
    384,
    448,
    512,
    640,
    768,
    896,
    1024,
    1152,
    1280,
    1536,
    1920,
    2048,
    2304,
    2560,
    2688,
    2816,
    2823,
    2944,
    3072,
    3840,
    4096,
    6144,
    7680
  };

  /**
   * Returns the size in bytes of the given DTS frame data.
   *
   * @param data The frame data.
   * @return The frame size in bytes.
   */
  public static int getFrameSize(byte[] data) {
    boolean is14bit = false;
    int frameSize;
    // The first byte tells the sync word form: 0xFE is 16-bit byte-swapped, 0x1F is 14-bit, 0xFF
    // is 14-bit byte-swapped, and anything else is read as 16-bit big-endian (0x7F).
    switch (data[0]) {
      case (byte) 0xFE:
        // The frame size field is 14 bits long and stores the size minus one. In the 14-bit forms
        // its bits are spread across different bytes.
        frameSize =
            (((data[4] & 0x03) << 12) | ((data[7] & 0xFF) << 4) | ((data[6] & 0xF0) >> 4)) + 1;
        break;
      case (byte) 0x1F:
        is14bit = true;
        frameSize =
            (((data[6] & 0x03) << 12) | ((data[7] & 0xFF) << 4) | ((data[8] & 0x3C) >> 2)) + 1;
        break;
      case (byte) 0xFF:
        is14bit = true;
        frameSize =
            (((data[7] & 0x03) << 12) | ((data[6] & 0xFF) << 4) | ((data[9] & 0x3C) >> 2)) + 1;
        break;
      default:
        frameSize =
            (((data[5] & 0x03) << 12) | ((data[6] & 0xFF) << 4) | ((data[7] & 0xF0) >> 4)) + 1;
    }
    if (is14bit) {
      // 14-bit words carry 14 payload bits in every 16, so the size scales by 16/14 with
      // truncation. For example, 1400 becomes 1600.
      frameSize = frameSize * 16 / 14;
    }
    return frameSize;
  }

  /**
   * Returns a bit reader over the frame data in 16-bit big-endian form, swapping little-endian
   * words and packing 14-bit words where needed.
   */
  public static BitStream toBitReader(byte[] in) {
    // 16-bit big-endian data is read in place, with no copy or conversion.
    if (in[0] == 0x7F) {
      // 16 bits mode
      return new BitStream(in);
    }
    // Work on a copy so that swapping and packing never change the caller's array.
    byte[] data = Arrays.copyOf(in, in.length);
    if (isWordSwapped(data)) {
      // Swaps each byte pair. With an odd length, the last byte stays where it is.
      for (int i = 0; i < data.length - 1; i += 2) {
        byte tmp = data[i];
        data[i] = data[i + 1];
        data[i + 1] = tmp;
      }
    }
    BitStream out = new BitStream(data);
    if (data[0] == 0x1F) {
      // 14 bits mode
      BitStream in14 = new BitStream(data);
      // Drops the top 2 bits of each 16-bit word and packs the low 14 bits together, so later
      // fixed-width reads see contiguous header bits.
      while (in14.bitsRemaining() >= 16) {
        in14.skipBits(2);
        out.writeBits(in14.readBits(14), 14);
      }
    }
    out.reset(data);
    return out;
  }

  public static boolean isWordSwapped(byte[] bytes) {
    return (bytes[0] == (byte) 0xFE || bytes[0] == (byte) 0xFF);
  }

  /**
   * Returns the DTS format given {@code data} containing the DTS frame.
   *
   * @param data The bit array containing the frame data.
   * @param trackId The track identifier to set on the format, or null.
   * @param language The language to set on the format, or null.
   * @param drmInitData {@link DrmInitData} to be included in the format, or null.
   * @return The DTS format parsed from data in the header.
   */
  public static Format createAudioFormat(
      byte[] data, String trackId, String language, DrmInitData drmInitData) {
    BitStream data14 = toBitReader(data);
    // Extract the channel count
    data14.skipBits(60);
    int channelConfiguration = data14.readBits(6);
    int channelCount =
        channelConfiguration >= CHANNEL_COUNTS.length
            ? Format.NO_VALUE
            : CHANNEL_COUNTS[channelConfiguration];

    // Extract the sample rate.
    int sampleRateCode = data14.readBits(4);
    int sampleRate = SAMPLE_RATES[sampleRateCode];

    // Extract the bit rate.
    int bitRateCode = data14.readBits(5);
    // For example, code 15 gives 1536 * 1000 / 2 = 768000.
    int bitrate =
        bitRateCode >= BIT_RATES.length ? Format.NO_VALUE : (BIT_RATES[bitRateCode] * 1000) / 2;

    // Skip to the LFE flag.
    data14.skipBits(10);

    // Determine whether the LFE channel is present.
    int lfeOnCode = data14.readBits(2);
    // Any nonzero LFE code adds one channel. For example, configuration 9 with LFE gives 5 + 1 =
    // 6.
    boolean lfeOn = (lfeOnCode > 0);

    return Format.createAudioSampleFormat(
        trackId,
        "audio/vnd.dts",
        null,
        bitrate,
        Format.NO_VALUE,
        channelCount == Format.NO_VALUE ? Format.NO_VALUE : channelCount + (lfeOn ? 1 : 0),
        sampleRate,
        null,
        drmInitData,
        0,
        language);
  }

  /**
   * Returns whether {@code word} is a 32 bit DTS sync word.
   *
   * @param word The 32-bit word to check for the sync bytes.
   * @return True if the word contains a sync word, false if it doesn't.
   */
  public static boolean isSyncWord(int word) {
    // Matches the four sync word forms in the same order as the first-byte cases in getFrameSize.
    return (word == 0x7ffe8001 || word == 0xfe7f0180 || word == 0x1fffe800 || word == 0xff1f00e8);
  }

  /** Returns the number of audio samples in the DTS frame starting at the buffer's position. */
  public static int getSamplesPerFrame(ByteBuffer buffer) {
    // Uses absolute gets, so the buffer's position is left unchanged.
    int first4Bytes = buffer.position();
    int frameSize = 0;
    switch (buffer.get(first4Bytes)) {
      case (byte) 0xFE:
        frameSize =
            ((buffer.get(first4Bytes + 5) & 0x01) << 6)
                | ((buffer.get(first4Bytes + 4) & 0xFC) >> 2);
        break;
      case (byte) 0x1F:
        frameSize =
            ((buffer.get(first4Bytes + 5) & 0x07) << 4)
                | ((buffer.get(first4Bytes + 6) & 0x3C) >> 2);
        break;
      case (byte) 0xFF:
        frameSize =
            ((buffer.get(first4Bytes + 4) & 0x07) << 4)
                | ((buffer.get(first4Bytes + 7) & 0x3C) >> 2);
        break;
      default:
        frameSize =
            ((buffer.get(first4Bytes + 4) & 0x01) << 6)
                | ((buffer.get(first4Bytes + 5) & 0xFC) >> 2);
    }
    // The field stores the block count minus one, with 32 samples per block. For example, a field
    // of 15 gives 512 samples.
    return (frameSize + 1) * 32;
  }

  /** Returns the number of audio samples in the given DTS frame. */
  public static int getSamplesPerFrame(byte[] data) {
    int frameSize = 0;
    switch (data[0]) {
      case (byte) 0xFE:
        frameSize = ((data[5] & 0x01) << 6) | ((data[4] & 0xFC) >> 2);
        break;
      case (byte) 0x1F:
        frameSize = ((data[5] & 0x07) << 4) | ((data[6] & 0x3C) >> 2);
        break;
      case (byte) 0xFF:
        frameSize = ((data[4] & 0x07) << 4) | ((data[7] & 0x3C) >> 2);
        break;
      default:
        frameSize = ((data[4] & 0x01) << 6) | ((data[5] & 0xFC) >> 2);
    }
    return (frameSize + 1) * 32;
  }
}
