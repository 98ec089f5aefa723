/*
 * Wraps one string, fixed at construction; getValue returns it unchanged.
 */
package unnamed;

public class EmailHolder {

    public final String value;

    public EmailHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
