/*
 * Formats a signed byte count as text, using binary 1024 steps for the KB to TB units.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class FileSizeFormatter {

    public static final String[] units = new String[] {"KB", "MB", "GB", "TB"};
    public final long bytes;

    public FileSizeFormatter(long bytes) {
        this.bytes = bytes;
    }

    public final String formatNumber(double number) {
        NumberFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return formatter.format(number);
    }

    @Override
    public String toString() {
        long abs = Math.abs(bytes);
        if (abs == 1) {
            return bytes + " byte";
        }
        if (abs < 1000) {
            return bytes + " bytes";
        }
        // The unit index is floor(log base 1024 of |bytes|) minus one, clamped at 0: 1500 gives
        // index 0 and prints 1.46 KB (1500 bytes), while 2,000,000 gives index 1 and prints 1.91
        // MB.
        int unit = Math.max(0, ((int) (Math.log(abs) / Math.log(1024))) - 1);
        return formatNumber(bytes / Math.pow(1024, unit + 1)) + " " + units[unit] + " (" + bytes + " bytes)";
    }
}
