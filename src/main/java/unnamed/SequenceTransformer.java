/*
 * removeRedundantOps keeps taking the last type-8 op that has another type after it and swaps it
 * with the op directly after. A handler chosen by that op's type rewrites both ops' positions. It
 * stops when no type-8 op has another type after it. In type-8 ops, itemCount is treated as a
 * second position rather than a count. Ops split off or emptied during a swap come from and go
 * back to the OpPool.
 */
package unnamed;

import java.util.List;

import unnamed.AdapterUpdates.UpdateOp;

// Moves each move op (type 8) behind the non-move ops that follow it,
// rewriting positions so the list keeps its effect.
public class SequenceTransformer {

    public interface OpPool {

        /**
         * Supplies op instances for pieces split off during a swap.
         */
        UpdateOp obtain(int cmd, int startPos, int itemCount, Object payload);

        /**
         * Takes back an op dropped from the list.
         */
        void recycle(UpdateOp updateOp);
    }

    public final OpPool pool;

    public SequenceTransformer(OpPool pool) {
        this.pool = pool;
    }

    // Index of the last move op that has a non-move op after it, or -1.
    public final int findRedundantOp(List<UpdateOp> ops) {
        // Set once a non-type-8 op has been seen while scanning from the end. E.g. types [8, 1,
        // 8]: index 2 is skipped, index 1 sets the flag, and index 0 is returned.
        boolean priorMove = false;
        for (int j = ops.size() - 1; j >= 0; j--) {
            UpdateOp postOp = ops.get(j);
            if (postOp.type == 8) {
                if (priorMove) {
                    return j;
                }
            } else {
                priorMove = true;
            }
        }
        return -1;
    }

    public void removeRedundantOps(List<UpdateOp> updateOps) {
        while (true) {
            int flaggedPostIndex = findRedundantOp(updateOps);
            if (flaggedPostIndex == -1) {
                return;
            }
            // The returned index is the last type-8 op with another type after it, so the op at
            // the next index is never type 8.
            transformPair(updateOps, flaggedPostIndex, flaggedPostIndex + 1);
        }
    }

    public final void transformPair(List<UpdateOp> updateOps, int postIndex, int preIndex) {
        UpdateOp postOp = updateOps.get(postIndex);
        UpdateOp preOp = updateOps.get(preIndex);
        // Dispatches on the later op's type; each handler performs the swap itself.
        switch (preOp.type) {
            case 1:
                transformTypeOne(updateOps, postIndex, postOp, preIndex, preOp);
                break;
            case 2:
                transformTypeTwo(updateOps, postIndex, postOp, preIndex, preOp);
                break;
            case 4:
                transformTypeFour(updateOps, postIndex, postOp, preIndex, preOp);
                break;

        }
    }

    public final void transformTypeOne(List<UpdateOp> updateOps,
                                  int postOpIndex, UpdateOp postOp,
                                  int preOpIndex, UpdateOp preOp) {
        // Shift for the type-1 op: -1 when the type-8 itemCount is before its start and +1 when
        // the type-8 positionStart is, so the two cancel when both are.
        int postOffset = 0;
        if (postOp.itemCount < preOp.positionStart) {
            --postOffset;
        }
        if (postOp.positionStart < preOp.positionStart) {
            ++postOffset;
        }
        // Positions at or after the type-1 start are pushed back by its count, because the type-8
        // op now runs after it.
        if (preOp.positionStart <= postOp.positionStart) {
            postOp.positionStart += preOp.itemCount;
        }
        if (preOp.positionStart <= postOp.itemCount) {
            postOp.itemCount += preOp.itemCount;
        }
        // Example: type-8 positionStart 2, itemCount 5, then type-1 at 4 count 3, becomes type-1
        // at 5 count 3, then type-8 2 and 8.
        preOp.positionStart += postOffset;

        updateOps.set(postOpIndex, preOp);
        updateOps.set(preOpIndex, postOp);
    }

    public void transformTypeFour(List<UpdateOp> updateOps,
                                   int postOpIndex, UpdateOp postOp,
                                   int preOpIndex, UpdateOp preOp) {
        UpdateOp leftSplit = null;
        UpdateOp rightSplit = null;
        // Against the type-8 itemCount, a type-4 range after it shifts down by one. A range
        // containing it loses one item, which becomes a one-item type-4 at the type-8
        // positionStart. Example: type-8 5 and 0, then type-4 at 0 count 3, gives type-4 at 0
        // count 2 plus type-4 at 5 count 1.
        if (postOp.itemCount < preOp.positionStart) {
            --preOp.positionStart;
        } else if (postOp.itemCount < preOp.positionStart + preOp.itemCount) {
            preOp.itemCount--;
            leftSplit = pool.obtain(4, postOp.positionStart, 1,
                preOp.payload);
        }
        // Against the type-8 positionStart, a range at or after it shifts up by one. A range
        // containing it is cut there, and its tail goes to a type-4 starting one slot later.
        if (postOp.positionStart <= preOp.positionStart) {
            ++preOp.positionStart;
        } else if (postOp.positionStart < preOp.positionStart
            + preOp.itemCount) {

            final int newitemCount = preOp.positionStart
                + preOp.itemCount - postOp.positionStart;
            rightSplit = pool.obtain(4,
                postOp.positionStart + 1, newitemCount, preOp.payload);
            preOp.itemCount -= newitemCount;
        }

        // The type-8 op takes the later slot. Split pieces are inserted at the earlier slot, so
        // the right piece, inserted last, ends up ahead of the left one.
        updateOps.set(preOpIndex, postOp);
        if (preOp.itemCount > 0) {
            updateOps.set(postOpIndex, preOp);
        } else {
            // A type-4 op reduced to zero items is dropped and returned to the pool.
            updateOps.remove(postOpIndex);
            pool.recycle(preOp);
        }
        if (leftSplit != null) {
            updateOps.add(postOpIndex, leftSplit);
        }
        if (rightSplit != null) {
            updateOps.add(postOpIndex, rightSplit);
        }
    }

    public void transformTypeTwo(List<UpdateOp> updateOps,
                          int postOpIndex, UpdateOp postOp,
                          int preOpIndex, UpdateOp preOp) {
        // inclusive means the type-2 op covers exactly the span the type-8 op crosses, measured
        // per direction, e.g. positionStart 2, itemCount 5 and type-2 at 2 count 3. The type-8 op
        // is then dropped below.
        final boolean inclusive;
        final boolean priorUpward;
        if (postOp.positionStart < postOp.itemCount) {
            priorUpward = false;
            inclusive = (preOp.positionStart == postOp.positionStart)
                && (preOp.itemCount == (postOp.itemCount - postOp.positionStart));
        } else {
            priorUpward = true;
            inclusive = (preOp.positionStart == (postOp.itemCount + 1))
                && (preOp.itemCount == (postOp.positionStart - postOp.itemCount));
        }
        // When the type-8 itemCount falls inside the type-2 range, the moved item is itself
        // removed. The type-2 op shrinks by one, the type-8 op becomes a one-item type-2 at its
        // positionStart, and no swap happens.
        if (postOp.itemCount < preOp.positionStart) {
            --preOp.positionStart;
        } else if (postOp.itemCount < preOp.positionStart + preOp.itemCount) {
            --preOp.itemCount;
            postOp.type = 2;
            postOp.itemCount = 1;

            // A type-2 op left empty is dropped and pooled.
            if (preOp.itemCount == 0) {
                updateOps.remove(preOpIndex);
                pool.recycle(preOp);
            }
            return;
        }
        UpdateOp trailingLoad = null;
        // A type-2 range containing the type-8 positionStart is cut there, and its tail becomes
        // trailingLoad one slot later. E.g. type-2 at 2 count 4 with positionStart 4 keeps count
        // 2, plus trailingLoad at 5 count 2.
        if (postOp.positionStart <= preOp.positionStart) {
            ++preOp.positionStart;
        } else if (postOp.positionStart < preOp.positionStart + preOp.itemCount) {
            final int newItemCount = preOp.positionStart + preOp.itemCount
                - postOp.positionStart;
            trailingLoad = pool.obtain(2, postOp.positionStart + 1,
                newItemCount, null);
            preOp.itemCount = postOp.positionStart - preOp.positionStart;
        }
        if (inclusive) {
            updateOps.set(postOpIndex, preOp);
            updateOps.remove(preOpIndex);
            pool.recycle(postOp);
            return;
        }
        // Both type-8 positions are pulled down by each removed range before them. The comparisons
        // are strict when positionStart is at least itemCount, and inclusive otherwise.
        if (priorUpward) {
            if (trailingLoad != null) {
                if (postOp.positionStart > trailingLoad.positionStart) {
                    postOp.positionStart -= trailingLoad.itemCount;
                }
                if (postOp.itemCount > trailingLoad.positionStart) {
                    postOp.itemCount -= trailingLoad.itemCount;
                }
            }
            if (postOp.positionStart > preOp.positionStart) {
                postOp.positionStart -= preOp.itemCount;
            }
            if (postOp.itemCount > preOp.positionStart) {
                postOp.itemCount -= preOp.itemCount;
            }
        } else {
            if (trailingLoad != null) {
                if (postOp.positionStart >= trailingLoad.positionStart) {
                    postOp.positionStart -= trailingLoad.itemCount;
                }
                if (postOp.itemCount >= trailingLoad.positionStart) {
                    postOp.itemCount -= trailingLoad.itemCount;
                }
            }
            if (postOp.positionStart >= preOp.positionStart) {
                postOp.positionStart -= preOp.itemCount;
            }
            if (postOp.itemCount >= preOp.positionStart) {
                postOp.itemCount -= preOp.itemCount;
            }
        }
        updateOps.set(postOpIndex, preOp);
        // A type-8 op whose two positions became equal has no effect and is removed from the list.
        if (postOp.positionStart != postOp.itemCount) {
            updateOps.set(preOpIndex, postOp);
        } else {
            updateOps.remove(preOpIndex);
        }
        if (trailingLoad != null) {
            // trailingLoad is inserted ahead of the shrunk type-2 op.
            updateOps.add(postOpIndex, trailingLoad);
        }
    }
}
