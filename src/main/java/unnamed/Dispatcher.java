package unnamed;

public final class Dispatcher extends yf6 {

    /**
     * The class has no fields, so this one shared instance can serve every caller.
     */
    public static final yf6 INSTANCE = new Dispatcher();

    @Override
    public void x(ag6 observer) {
        zh6.a(observer);
    }
}
