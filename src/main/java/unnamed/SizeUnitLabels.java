package unnamed;

import com.brirotix.util.text.Text;

/**
 * Formats an amount, such as a file size or a bitrate, in the largest unit that keeps it at one
 * or more. Each unit has a string resource that is a decimal pattern, such as "0.# MB"; a 0 in
 * place of a resource id means the unit is never shown, and the amount goes to the next unit up.
 */
public class SizeUnitLabels {
    public final double base;
    public final int[] labels;

    /**
     * Units that step by 1024, as file sizes do.
     */
    public SizeUnitLabels(int[] labels) {
        this(1024.0d, labels);
    }

    public SizeUnitLabels(double base, int[] labels) {
        this.base = base;
        this.labels = labels;
    }

    /**
     * For example 1536 bytes with labels {0, KB, MB} gives 1.5 in the KB pattern, and 100 bytes
     * gives 0.1 KB, since the byte unit has no label.
     */
    public Text format(long amount) {
        double value = amount;
        int unit = 0;
        while (unit < labels.length - 1 && (labels[unit] == 0 || Math.abs(value) >= base)) {
            value /= base;
            unit++;
        }
        return Text.ofDecimal(labels[unit], value);
    }
}
