package unnamed;

/**
 * One segment of a PathBuilder path: its name and its kind, which decides the separator written
 * before it.
 */
public final class PathSegment {
    public final String name;
    public final int kind;

    public PathSegment(String name, int kind) {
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
