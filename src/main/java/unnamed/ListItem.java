package unnamed;

/**
 * One row of a list of choices: its index in the list, the value it stands for and the label
 * shown for it.
 */
public final class ListItem {
    public final int index;
    public final Integer value;
    public final String label;

    public ListItem(int index, Integer value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }
}
