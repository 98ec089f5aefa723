/*
 * Holds no state; create only returns a new instance on each call.
 */
package unnamed;

public class Defaults {
    public static Defaults create() {
        return new Defaults();
    }
}
