/*
 * Converter that casts its first argument to a Fragment and hands it, with the second argument, to
 * FragmentFinder for the stored host; it always returns null.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentCallback implements BinaryConverter {
    public final ResultCallback host;

    public FragmentCallback(ResultCallback resultCallback4) {
        this.host = resultCallback4;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        FragmentFinder.deliverResult(this.host, (Fragment) obj, obj2);
        return null;
    }
}
