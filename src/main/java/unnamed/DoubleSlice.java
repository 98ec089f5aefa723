package unnamed;

import java.util.Arrays;

/**
 * A fixed copy of part of an array of samples. In a report it reads as the count, minimum, median,
 * mean and maximum of the samples.
 */
public final class DoubleSlice {
    public final double[] values;

    public DoubleSlice(double[] values) {
        this.values = values;
    }

    /**
     * Copies the samples from index from up to, not including, index to.
     */
    public static DoubleSlice of(double[] samples, int from, int to) {
        return new DoubleSlice(Arrays.copyOfRange(samples, from, to));
    }

    @Override
    public String toString() {
        if (values.length == 0) {
            return "n=0";
        }
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        double sum = 0;
        for (double value : sorted) {
            sum += value;
        }
        return "n=" + sorted.length
                + " min=" + sorted[0]
                + " median=" + sorted[sorted.length / 2]
                + " mean=" + sum / sorted.length
                + " max=" + sorted[sorted.length - 1];
    }
}
