/*
 * Holds a single label string, fixed at construction, and exposes it through a getter.
 */
package unnamed;

public class LabelHolder {

    public final String label;

    public LabelHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
