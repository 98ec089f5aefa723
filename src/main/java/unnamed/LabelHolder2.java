package unnamed;

/**
 * Holds one string fixed at construction; null is not rejected.
 */
public class LabelHolder2 {

    public final String value;

    public LabelHolder2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
