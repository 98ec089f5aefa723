/*
 * Identifies a source by its bindings array, a TrackSelectionArray built from the given
 * selections, and a payload. Two keys count as equivalent when, at every selection index, both the
 * binding and the selection match. The payload is never compared.
 */
package unnamed;

import androidx.core.util.ObjectsCompat;

public final class SourceKey {
    public final TrackSelectionArray operationSet;
    public final Object payload;
    public final int size;

    public final we[] bindings;

    public SourceKey(we[] bindings, TrackSelection[] stack, Object payload) {
        this.bindings = bindings;

        this.operationSet = new TrackSelectionArray(stack);

        this.payload = payload;

        // Counts bindings, independent of operationSet.length.
        this.size = bindings.length;
    }

    /**
     * Returns false for null or for differing selection counts; bindings past operationSet.length
     * are not compared.
     */
    public boolean isEquivalentTo(SourceKey groupKey) {
        if (groupKey == null) {
            return false;
        }
        // Both keys' bindings must have at least operationSet.length entries, or isSameAt throws.
        if (groupKey.operationSet.length == this.operationSet.length) {
            for (int i = 0; i < this.operationSet.length; ++i) {
                if (!isSameAt(groupKey, i)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares with ObjectsCompat.equals, so two null entries at the same index count as equal.
     */
    public boolean isSameAt(SourceKey groupKey, int index) {
        if (groupKey == null) {
            return false;
        }
        boolean res = ObjectsCompat.equals(bindings[index], groupKey.bindings[index])
                && ObjectsCompat.equals(operationSet.get(index), groupKey.operationSet.get(index));

        return res;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an idx outside bindings.
     */
    public boolean hasBinding(int idx) {
        return bindings[idx] != null;
    }
}
