package unnamed;

import android.util.Pair;

/**
 * Two results returned together, read as first and second.
 */
public final class ResultPair<A, B> extends Pair<A, B> {

    public ResultPair(A first, B second) {
        super(first, second);
    }

    public static <A, B> ResultPair<A, B> create(A first, B second) {
        return new ResultPair<>(first, second);
    }
}
