/*
 * Builds the Display section of the diagnostics report: the screen's width and height in pixels,
 * its density and dpi, and whether the device counts as a tablet.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Diagnostics report section on the screen: its size in pixels and its density.
 */
public final class DisplayInfoSection implements CodecSource {

    public final Context context;

    public DisplayInfoSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        // Read on each call rather than stored, so every report shows the metrics at the time it
        // is made.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new CodecReport()
                .put("width", metrics.widthPixels)
                .put("height", metrics.heightPixels)
                .put("density", metrics.density)
                .put("dpi", metrics.densityDpi)
                .put("tablet", Utilities.isTablet(context));
    }

    @Override
    public String getTitle() {
        return "Display";
    }
}
