package unnamed;

/**
 * Turns the tag values of one directory into readable text. Subclasses describe the tags they
 * know and leave the rest to getDescription here.
 */
public class BaseTagDescriptor<T extends DuckyBase> {
    public final T directory;

    public BaseTagDescriptor(T directory) {
        this.directory = directory;
    }

    /**
     * The value's plain text, or null when the tag is missing.
     */
    public String getDescription(int tag) {
        return directory.getString(tag);
    }

    /**
     * The text at the value's index in descriptions (value 0 gives the first), "Unknown (n)" for
     * an index outside them or with no text, and null when the tag is missing.
     */
    public String getIndexedDescription(int tag, String... descriptions) {
        return getIndexedDescription(tag, 0, descriptions);
    }

    public String getIndexedDescription(int tag, int baseIndex, String... descriptions) {
        Integer value = directory.getInteger(tag);
        if (value == null) {
            return null;
        }
        int index = value - baseIndex;
        if (index >= 0 && index < descriptions.length && descriptions[index] != null) {
            return descriptions[index];
        }
        return "Unknown (" + value + ")";
    }

    /**
     * For values that are a number of raw bytes, such as embedded thumbnails.
     */
    public String getByteLengthDescription(int tag) {
        Object value = directory.getObject(tag);
        if (!(value instanceof byte[])) {
            return null;
        }
        int length = ((byte[]) value).length;
        return length + (length == 1 ? " byte" : " bytes");
    }

    /**
     * "Yes" for a non-zero value, "No" for zero.
     */
    public String getBooleanDescription(int tag) {
        Integer value = directory.getInteger(tag);
        if (value == null) {
            return null;
        }
        return value != 0 ? "Yes" : "No";
    }
}
