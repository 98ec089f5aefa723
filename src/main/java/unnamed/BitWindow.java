/*
 * Collects bits per integer position through the builder, then copies them into an array ordered
 * from the highest position down, so getWord can look up the word for any position.
 */
package unnamed;

import android.util.SparseIntArray;

public final class BitWindow {

    public static final class BitWindowBuilder {

        public final SparseIntArray bitsByPosition = new SparseIntArray();
        public int maxBit = Integer.MIN_VALUE;
        public int minBit = Integer.MAX_VALUE;

        public BitWindowBuilder addBit(int position, int bit) {
            maxBit = Math.max(maxBit, position);
            minBit = Math.min(minBit, position);
            // Bit numbers are OR-ed in as masks, so adding the same bit twice changes nothing;
            // e.g. addBit(5, 0) then addBit(5, 3) stores 9 at position 5.
            bitsByPosition.put(position, bitsByPosition.get(position, 0) | 1 << bit);
            return this;
        }

        public BitWindow build() {
            return new BitWindow(this);
        }

    }

    public final int[] bits;
    public final int max;

    public int getMax() {
        return max;
    }

    public int getWord(int position) {
        // Index 0 holds position max; positions outside the span from min to max read as 0.
        int index = max - position;
        if (index < 0 || index >= bits.length) {
            return 0;
        }
        return bits[index];
    }

    public int getLength() {
        return bits.length;
    }

    public BitWindow(BitWindowBuilder builder) {
        max = builder.maxBit;
        // build needs at least one addBit call, or max minus minBit plus one is negative and array
        // creation throws.
        bits = new int[max - builder.minBit + 1];
        for (int i = 0; i < bits.length; i++) {
            bits[i] = builder.bitsByPosition.get(max - i, 0);
        }
    }

    public boolean hasBit(int bit, int position) {
        return position >= 0 && (bit & 1 << position) != 0;
    }

}
