/*
 * Iterates ints from first toward last by step, stopping at the last value the step actually
 * reaches; hasMore turns false once nextValue reaches that precomputed end.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int nextValue;
    @Override
    public int nextInt() {
        int value = this.nextValue;
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
            return value;
        }
        this.nextValue = step + value;
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }
    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = finalElement(first, last, step);
        boolean hasNext = step > 0 ? first <= last : first >= last;
        this.hasMore = hasNext;
        this.nextValue = hasNext ? first : last;
    }

    private static int finalElement(int first, int last, int step) {
        if (step > 0 && first <= last) {
            // Trims the remainder so end is reachable: first 1, last 9, step 3 gives 9 - (8 % 3) =
            // 7, so the values are 1, 4, 7; long arithmetic keeps last - first from overflowing.
            return last - (int) (((long) last - first) % step);
        }
        if (step < 0 && first >= last) {
            return last + (int) (((long) first - last) % -(long) step);
        }
        return last;
    }
}
