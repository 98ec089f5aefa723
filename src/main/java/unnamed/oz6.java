package unnamed;

public final class oz6 {
    public static final oz6 d = new oz6();
    public static final xy6 a = wy6.a();
    public static final xy6 b = x07.a;
    public static final xy6 c = j27.k.w();

    public static final xy6 a() {
        return a;
    }

    /**
     * Returns field c; field b has no accessor here.
     */
    public static final xy6 b() {
        return c;
    }

    public static final m07 c() {
        return q17.b;
    }
}
