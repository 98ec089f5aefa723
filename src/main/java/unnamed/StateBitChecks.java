package unnamed;

public final class StateBitChecks {

    /**
     * @return true if bit 7 is set for integer input
     * and false otherwise
     */
    public static boolean isBit7Set(int i) {
        // Bits count from 0 at the least significant end; bit 7 is 0x80.
        return (i & (1 << 7)) == (1 << 7);
    }

    /**
     * @return true if bit 13 is set for integer input
     * and false otherwise
     */
    public static boolean isBit13Set(int i) {
        // Bit 13 is 0x2000.
        return (i & (1 << 13)) == (1 << 13);
    }

}
