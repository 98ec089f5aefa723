/*
 * Contract for items that expose an integer id, a label and a name.
 */
package unnamed;

public interface Identifiable {

    int getId();

    String getLabel();

    String name();
}
