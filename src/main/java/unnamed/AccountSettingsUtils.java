/*
 * Static helpers for an account settings screen: picking and styling a title, and mapping a scroll
 * distance in pixels to a 0..1 value through LongComparator.clamp. buildStyledTitle wraps
 * getAccountSettingsTitle's result in a typeface span and a white color span that both cover the
 * whole text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.brirotix.R;

public class AccountSettingsUtils {

    public static String getAccountSettingsTitle(String name, int resourseId) {
        Context context = ContextHolder.getAppContext();
        if (!TextUtils.isEmpty(name)) {
            String lcName = name.toLowerCase();
            boolean lcEndsWithS = lcName.endsWith("s");
            // A name whose lowercase form ends in "s" picks account_settings_titles instead of
            // account_settings_title, and the name as given is the format argument.
            name = context.getString(lcEndsWithS ? R.string.account_settings_titles : R.string.account_settings_title, name);
        } else {
            // A null or empty name falls back to the caller's resource, unformatted.
            name = context.getString(resourseId);
        }
        return name;
    }

    public static float computeToolbarAlpha(int scrolledDownPx, int heightPx) {
        Context context = ContextHolder.getAppContext();
        int mActionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);

        float range = (float) (heightPx - mActionBarHeight);
        float from = range * 0.8f;
        // Alpha rises from 0 to 1 between 80% and 90% of the range: height 1000 and bar 200 give
        // range 800, so 640px scrolled is 0, 680px is 0.5, and 720px or more is 1.
        float toolbarVisibility = (scrolledDownPx - from) / (0.1f * range);

        return LongComparator.clamp(toolbarVisibility, 0f, 1f);
    }

    public static CharSequence buildStyledTitle(String selfName) {
        Context context = ContextHolder.getAppContext();
        String title = AccountSettingsUtils.getAccountSettingsTitle(selfName,
                R.string.account_settings_empty_title);
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);

        Typeface tf = TypefaceLoader.getTypeface(
                context.getResources(), 100);
        ssb.setSpan(new CustomTypefaceSpan(tf), 0, ssb.length(), 0);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ssb.length(), 0);
        return ssb;
    }

    public static float computeFadeRatio(int scrolledDownPx, int heightPx) {
        final float fadingLengthRatio = 0.7f;
        float fadingLengthPx = heightPx * fadingLengthRatio;
        // Fades linearly over 70% of the height: height 1000 gives 700px, so 350px scrolled is 0.5
        // and 700px or more is 0.
        float fadeRatio = 1 - (scrolledDownPx / fadingLengthPx);

        return LongComparator.clamp(fadeRatio, 0f, 1f);
    }

}
