/*
 * Tests the two lowest bits of an int flag set; for example, 3 sets both.
 */
package unnamed;

public class BitFlags {

    public static boolean isSecondFlagSet(int features) {
        return (features & 2) == 2;
    }

    public static boolean isFirstFlagSet(int features) {
        return (features & 1) == 1;
    }
}
