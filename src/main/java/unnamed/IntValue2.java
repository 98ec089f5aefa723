/*
 * Holds one mutable, serializable int, which prints as its plain number.
 */
package unnamed;

import java.io.Serializable;

/*
* Int value holder class
* */

public final class IntValue2 implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
