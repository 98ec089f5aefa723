package unnamed;

/**
 * One segment of a PathBuilder path: its name and its kind, which decides the separator written
 * before it.
 */
public final class MenuItem2 {
    public final String name;
    public final int kind;

    public MenuItem2(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
