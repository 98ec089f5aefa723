package unnamed;

import com.brirotix.util.text.Text;

public class BadgeTextBuilder {
    public final int firstTextRes;

    public final int firstCombinedRes;

    public final int secondTextRes;

    public final int combinedRes;

    /**
     * Constructs the text builder.
     *
     * @param firstTextRes plural resource used when only the first count is set.
     * @param secondTextRes plural resource used when only the second count is set.
     * @param firstCombinedRes plural resource for the first count, nested into the combined text.
     * @param combinedRes plural resource used when both counts are set.
     */
    public BadgeTextBuilder(int firstTextRes, int secondTextRes, int firstCombinedRes, int combinedRes) {
        this.firstTextRes = firstTextRes;
        this.secondTextRes = secondTextRes;
        this.firstCombinedRes = firstCombinedRes;
        this.combinedRes = combinedRes;
    }

    /**
     * i is the first count and i2 the second. A zero count is left out, and both zero give null.
     */
    public Text buildText(int i, int i2) {
        if (i == 0 || i2 == 0) {
            if (i != 0) {
                return Text.ofPlural(firstTextRes, i, i);
            } else if (i2 != 0) {
                return Text.ofPlural(secondTextRes, i2, i2);
            } else {
                return null;
            }
        }
        // The second count selects the plural, and the first-count text is nested into it: i=2,
        // i2=3 gives combinedRes for 3 holding firstCombinedRes for 2.
        return Text.ofPlural(combinedRes, i2, i2,
                Text.ofPlural(firstCombinedRes, i, i));
    }
}
