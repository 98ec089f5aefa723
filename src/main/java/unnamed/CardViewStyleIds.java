/*
 * Holds fixed integer resource ids for the base, default, dark and light CardView styles.
 */
package unnamed;

public final class CardViewStyleIds {
    public static final int Base_CardView = 2131820609;
    public static final int CardView = 2131820828;
    public static final int CardView_Dark = 2131820829;
    public static final int CardView_Light = 2131820830;
}
