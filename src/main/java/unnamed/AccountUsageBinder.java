/*
 * Fills the account-usage chart and per-type content rows from storage stats. Every size is
 * converted to `unit` and formatted through a locale-aware decimal format chosen by a string
 * resource id. Each count binder hands its own plural resource to `bindContentCount`, which does
 * the shared work.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;
import com.brirotix.accountsettings.usage.ContentTypeInfo;
import com.brirotix.accountsettings.usage.UsageChart;

public class AccountUsageBinder {
    /**
     * Every size sent to the chart or shown as text is converted to this unit, while the
     * empty-chart check in `bindChart` is made in bytes.
     */
    public static final SizeUnit unit = SizeUnit.GB;

    /**
     * The format comes from AppLocaleFormats for the given string resource id. A
     * NumberFormatException is caught and gives an empty string, so the view shows a blank rather
     * than failing.
     */
    public static String formatSize(Context context, int format, double size) {
        try {
            return AppLocaleFormats.getDecimalFormat(context, format).format(size);
        }
        catch (NumberFormatException e) {
            return "";
        }
    }

    public static void bindChart(UsageChart chart, UserState.StorageStats storageStats) {
        // A total of zero bytes or less shows the empty state instead of the five usage segments.
        if (storageStats.getTotalSpace(SizeUnit.BYTE) <= 0) {
            chart.setEmptyData();
        } else {
            // The segments are passed in a fixed order: other, media, downloads, cache, then free
            // space.
            chart.setUsageData(
                    storageStats.getOtherUsage().getBytes(unit),
                    storageStats.getMediaUsage().getBytes(unit),
                    storageStats.getDownloadUsage().getBytes(unit),
                    storageStats.getCacheUsage().getBytes(unit),
                    storageStats.getFreeSpace(unit));
        }
    }

    public static void bindTotalSpace(UsageChart chart, Context context, UserState.StorageStats storageStats) {
        chart.setTotalUsedSpace(formatSize(context, R.string.account_plan_size_gb_two_digits, storageStats.getUsedSpace(unit)));
    }

    public static void bindUsedSpaceDetails(UsageChart chart, Context context, UserState.StorageStats storageStats) {
        // The chart-details string takes two format arguments, the formatted total space and the
        // usage percentage.
        chart.setUsedSpaceDetails(context.getString(
                R.string.account_plan_chart_content_details,
                formatSize(context, R.string.account_plan_size_gb, storageStats.getTotalSpace(unit)),
                storageStats.getUsagePercent()));
    }

    public static void bindContentCount(ContentTypeInfo info, Context context, int quantityRes, UserState.UsageItem usageItem) {
        long count = usageItem.getItemCount();
        // A negative count hides the count field, but the text is still set on the next line.
        info.setContentCountFieldVisible(count >= 0);
        // The int-cast count picks the plural form and the long count fills the placeholder. For
        // example, a count of 1 in an English locale selects the "one" form.
        info.setContentCount(context.getResources().getQuantityString(quantityRes, (int) count, count));
    }

    public static void bindContentSize(ContentTypeInfo info, Context context, UserState.UsageItem usageItem) {
        info.setContentSize(formatSize(context, R.string.account_plan_size_gb, usageItem.getBytes(unit)));
    }

    /**
     * The four wrappers differ only in the plural resource they pass.
     */
    public static void bindPhotosCount(ContentTypeInfo info, Context context, UserState.UsageItem usageItem) {
        bindContentCount(info, context, R.plurals.account_plan_photos_count, usageItem);
    }

    public static void bindVideosCount(ContentTypeInfo info, Context context, UserState.UsageItem usageItem) {
        bindContentCount(info, context, R.plurals.account_plan_videos_count, usageItem);
    }

    public static void bindMusicCount(ContentTypeInfo info, Context context, UserState.UsageItem usageItem) {
        bindContentCount(info, context, R.plurals.account_plan_music_count, usageItem);
    }

    public static void bindDocumentsCount(ContentTypeInfo info, Context context, UserState.UsageItem usageItem) {
        bindContentCount(info, context, R.plurals.account_plan_documents_count, usageItem);
    }
}
