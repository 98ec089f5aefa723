/*
 * Base asynchronous loader for media details, with helpers that turn raw values into display text.
 * Each helper uses the loader's context and string resources. Two shared SizeUnitLabels instances
 * handle file sizes and bitrates. Subclasses do the loading and call these helpers.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.Date;

public abstract class BaseMetadataLoader extends AsyncLoader<MediaDetailsInfo> {
    public static final SizeUnitLabels bitrateFormat;
    public static final SizeUnitLabels fileSizeFormat;

    public BaseMetadataLoader(Context context) {
        super(context);
    }

    public final Text formatBitrate(long bitrate) {
        return bitrateFormat.format(bitrate);
    }

    public final String formatDateTaken(Date date) {
        // The date pattern comes from a resource through AppLocaleFormats, so its layout follows
        // the resource and locale, not this code.
        return AppLocaleFormats.getDateFormat(getContext(), R.string.metadata_date_taken_format).format(date);
    }

    public final String formatDimensions(int width, int height) {
        return getContext().getString(R.string.metadata_dimensions_format, Integer.valueOf(width), Integer.valueOf(height));
    }

    @SuppressLint({"StringFormatMatches"})
    public final String formatDuration(long duration) {
        // The values are split into remainders. For example, 3725500 ms gives seconds 3725,
        // minutes 62 and hours 1, so formatArgs is {500, 5, 2, 1}. Because hours is not 0, the
        // hours string is used.
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        // All three strings receive the same four arguments in the order milliseconds, seconds,
        // minutes, hours; each string chooses which of them it shows.
        Object[] formatArgs = {Long.valueOf(duration % 1000), Long.valueOf(seconds % 60), Long.valueOf(minutes % 60), Long.valueOf(hours)};
        if (hours != 0) {
            return getContext().getString(R.string.metadata_duration_h, formatArgs);
        }
        if (minutes != 0) {
            return getContext().getString(R.string.metadata_duration_m, formatArgs);
        }
        return getContext().getString(R.string.metadata_duration_s, formatArgs);
    }

    public final Text formatFileSize(long sizeB) {
        return fileSizeFormat.format(sizeB);
    }

    static {
        // File sizes use SizeUnitLabels' constructor without an explicit step. Bitrates pass
        // 1000.0, with one label resource per unit step.
        fileSizeFormat = new SizeUnitLabels(new int[]{0, R.string.metadata_file_size_kb, R.string.metadata_file_size_mb, R.string.metadata_file_size_gb, R.string.metadata_file_size_tb});
        bitrateFormat = new SizeUnitLabels(1000.0d, new int[]{R.string.metadata_bitrate_bps, R.string.metadata_bitrate_kbps, R.string.metadata_bitrate_mbps});
    }
}
