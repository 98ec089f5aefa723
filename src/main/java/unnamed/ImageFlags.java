package unnamed;

/**
 * Bit tests on the flags MediaRowWriter stores: 1 dimensions, 4 duration, 8 bitrate, 16 location;
 * and on a photo's sub type, where 8 marks a ZTE and 16 an MTK refocus photo (PhotoMetadataReader).
 */
public final class ImageFlags {
   public static boolean hasDimensions(int flags) {
      return (flags & 1) == 1;
   }

   public static boolean hasDuration(int flags) {
      return (flags & 4) == 4;
   }

   public static boolean hasLocation(int flags) {
      return (flags & 0x10) == 16;
   }

   public static boolean hasBitrate(int flags) {
      return (flags & 8) == 8;
   }

   public static boolean isZteRefocus(int subtype) {
      return (subtype & 8) == 8;
   }

   public static boolean isMtkRefocus(int subtype) {
      return (subtype & 0x10) == 16;
   }
}
