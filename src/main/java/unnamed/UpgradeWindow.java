package unnamed;

/**
 * A dotted version number such as "1.14.2". Versions compare part by part as numbers, and a
 * missing part counts as 0, so "1.14" equals "1.14.0" and is older than "1.14.1".
 */
public final class UpgradeWindow implements Comparable<UpgradeWindow> {

    public final String value;
    public final int[] parts;

    public UpgradeWindow(String value, int[] parts) {
        this.value = value;
        this.parts = parts;
    }

    /**
     * Reads the leading digits of each dot-separated part; a part without digits counts as 0, so
     * "2.0-beta" reads as 2.0.
     */
    public static UpgradeWindow parse(String value) {
        String[] pieces = value.trim().split("\\.");
        int[] parts = new int[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            int end = 0;
            while (end < pieces[i].length() && Character.isDigit(pieces[i].charAt(end))) {
                end++;
            }
            parts[i] = end == 0 ? 0 : Integer.parseInt(pieces[i].substring(0, end));
        }
        return new UpgradeWindow(value, parts);
    }

    /** The text the version was parsed from. */
    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(UpgradeWindow other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpgradeWindow && compareTo((UpgradeWindow) o) == 0;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        int last = parts.length;
        while (last > 0 && parts[last - 1] == 0) {
            last--;
        }
        for (int i = 0; i < last; i++) {
            hash = hash * 31 + parts[i];
        }
        return hash;
    }

    @Override
    public String toString() {
        return value;
    }
}
