package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

/**
 * The media engine's shared helpers: the platform level, array searches, value clamping, string
 * splitting, PCM frame sizes and the MPEG-2 section CRC.
 */
public final class BuildInfo {

    /**
     * The platform's API level.
     */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * The MPEG-2 CRC-32 table (polynomial 0x04C11DB7, most significant bit first).
     */
    private static final int[] CRC32_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            CRC32_TABLE[i] = crc;
        }
    }

    private BuildInfo() {}

    /**
     * Returns {@code value}, which the caller knows not to be null.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T> T castNonNull(T value) {
        return value;
    }

    public static Handler createHandler(Looper looper, Handler.Callback callback) {
        return new Handler(looper, callback);
    }

    /**
     * Returns {@code numerator} / {@code denominator}, rounded up.
     */
    public static int ceilDivide(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Returns the index of the largest element of the sorted {@code array} that is smaller than
     * {@code value} (or equal to it, if {@code inclusive}), or -1 if there is none; 0 then if
     * {@code stayInBounds}.
     */
    public static int searchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = -(index + 2);
        } else {
            // Moves to the first of equal elements.
            while (index > 0 && array[index - 1] == value) {
                index--;
            }
            if (!inclusive) {
                index--;
            }
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Returns the index of the smallest element of the sorted {@code array} that is larger than
     * {@code value} (or equal to it, if {@code inclusive}), or the array's length if there is none;
     * its last index then if {@code stayInBounds}.
     */
    public static int searchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            index = ~index;
        } else {
            // Moves to the last of equal elements.
            while (index < array.length - 1 && array[index + 1] == value) {
                index++;
            }
            if (!inclusive) {
                index++;
            }
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    /**
     * Splits {@code value} around the matches of the regular expression {@code regex}, keeping
     * trailing empty strings.
     */
    public static String[] split(String value, String regex) {
        return value.split(regex, -1);
    }

    /**
     * Splits {@code value} around the first match of {@code regex}: one element if there is none.
     */
    public static String[] splitAtFirst(String value, String regex) {
        return value.split(regex, 2);
    }

    /**
     * Returns the size of one frame of PCM samples in the given encoding (see {@link
     * android.media.AudioFormat}) over {@code channelCount} channels.
     */
    public static int getPcmFrameSize(int pcmEncoding, int channelCount) {
        switch (pcmEncoding) {
            case 3: // 8 bit
                return channelCount;
            case 2: // 16 bit
                return 2 * channelCount;
            case 0x80000000: // 24 bit
                return 3 * channelCount;
            case 4: // float
            case 0x40000000: // 32 bit
                return 4 * channelCount;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the MPEG-2 CRC-32 of {@code data} from {@code start} to {@code end}, starting from
     * {@code initialValue}. A section that ends with its own CRC, run from -1, gives 0.
     */
    public static int crc32(byte[] data, int start, int end, int initialValue) {
        int crc = initialValue;
        for (int i = start; i < end; i++) {
            crc = (crc << 8) ^ CRC32_TABLE[((crc >>> 24) ^ (data[i] & 0xFF)) & 0xFF];
        }
        return crc;
    }
}
