package unnamed;

/** Represents codec config data parsed from a configuration record. */
public final class CodecConfig {

  private static final int PROFILE_IDC_DOLBY_VISION_PROFILE4 = 4;
  private static final int PROFILE_IDC_DOLBY_VISION_PROFILE5 = 5;
  private static final int PROFILE_IDC_HEVC = 8;
  private static final int PROFILE_IDC_AVC = 9;

  public final int profileIdc;
  public final int levelIdc;
  public final String codecString;

  public CodecConfig(int profileIdc, int levelIdc, String codecString) {
    this.profileIdc = profileIdc;
    this.levelIdc = levelIdc;
    this.codecString = codecString;
  }

  /**
   * Returns a new instance parsed from the given ByteSource, or null if the profile is not supported.
   *
   * @param source A ByteSource that's position is at the start of the configuration record.
   */
  public static CodecConfig parseConfig(ByteSource source) {
    // The first two bytes of the record are skipped.
    source.skipBytes(2);
    // This byte holds the profile in its top seven bits and the level's top bit in its lowest bit.
    int temp = source.readUnsignedByte();
    int profileIdc = temp >> 1;
    // Level is six bits: that low bit above the next byte's top five. Example: bytes 0x10, 0x30
    // give profile 8, level 6, "hev1.08.06".
    int levelIdc = source.readUnsignedByte() >> 3 & 0x1F | (temp & 0x01) << 5;
    String codecsPrefix;
    if (profileIdc == PROFILE_IDC_DOLBY_VISION_PROFILE4 || profileIdc == PROFILE_IDC_DOLBY_VISION_PROFILE5) {
      codecsPrefix = "dvhe";
    } else if (profileIdc == PROFILE_IDC_HEVC) {
      codecsPrefix = "hev1";
    } else if (profileIdc == PROFILE_IDC_AVC) {
      codecsPrefix = "avc3";
    } else {
      // Unsupported profiles give null, so callers must check.
      return null;
    }

    StringBuilder codecs = new StringBuilder(codecsPrefix.length() + 26);
    codecs.append(codecsPrefix)
        .append(".0")
        .append(profileIdc)
        .append(levelIdc < 10 ? ".0" : ".")
        .append(levelIdc);
    return new CodecConfig(profileIdc, levelIdc, codecs.toString());
  }
}
