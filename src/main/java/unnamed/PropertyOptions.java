package unnamed;

/**
 * The option bits of one metadata property: how its value is formed (URI, struct, array and the
 * array's kind) and whether it has qualifiers.
 */
public final class PropertyOptions extends Options {
    public static final int URI = 0x00000002;
    public static final int HAS_QUALIFIERS = 0x00000010;
    public static final int QUALIFIER = 0x00000020;
    public static final int HAS_LANGUAGE = 0x00000040;
    public static final int HAS_TYPE = 0x00000080;
    public static final int STRUCT = 0x00000100;
    public static final int ARRAY = 0x00000200;
    public static final int ARRAY_ORDERED = 0x00000400;
    public static final int ARRAY_ALTERNATE = 0x00000800;
    public static final int ARRAY_ALT_TEXT = 0x00001000;
    public static final int DELETE_EXISTING = 0x20000000;
    public static final int SCHEMA_NODE = 0x80000000;

    public PropertyOptions(int options) throws XMPException {
        super(options);
    }

    @Override
    public int getValidOptions() {
        return URI | HAS_QUALIFIERS | QUALIFIER | HAS_LANGUAGE | HAS_TYPE | STRUCT | ARRAY
                | ARRAY_ORDERED | ARRAY_ALTERNATE | ARRAY_ALT_TEXT | DELETE_EXISTING | SCHEMA_NODE;
    }
}
