package unnamed;

import android.util.Pair;

/**
 * Two results checked together, read as first and second.
 */
public final class CheckResult<A, B> extends Pair<A, B> {

    public CheckResult(A first, B second) {
        super(first, second);
    }
}
