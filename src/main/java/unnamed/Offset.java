/*
 * Mutable int holder; value starts at zero.
 */
package unnamed;

public class Offset {

    public int value;
}
