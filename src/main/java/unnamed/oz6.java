package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class oz6 {
    public static final oz6 d = new oz6();
    public static final CoroutineDispatcher a = wy6.a();
    public static final CoroutineDispatcher b = x07.a;
    public static final CoroutineDispatcher c = j27.k.w();

    public static final CoroutineDispatcher a() {
        return a;
    }

    /**
     * Returns field c; field b has no accessor here.
     */
    public static final CoroutineDispatcher b() {
        return c;
    }

    public static final MainCoroutineDispatcher c() {
        return q17.b;
    }
}
