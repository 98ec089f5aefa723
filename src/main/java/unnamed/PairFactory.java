package unnamed;

public final class PairFactory {
    /**
     * Lets the compiler infer both type arguments from the values passed.
     */
    public static final <A, B> Pair2<A, B> of(A a, B b) {
        return new Pair2<A, B>(a, b);
    }
}
