/*
 * Holds a single name that is set once by the constructor.
 */
package unnamed;

public class NamedValue {

    public final String name;

    public NamedValue(String n) {
        name = n;
    }

}
