/*
 * Holds a caption style as colours, edge type and typeface, built either from the platform's
 * caption settings or from raw values. Each colour is first tested with isVisibleColor. An unset
 * colour is swapped for a default and its has-flag turns false, so readers should check the flag
 * before trusting the value. DEFAULT uses an opaque white foreground on an opaque black
 * background.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.RequiresApi;

public final class CaptionStyleCompat {
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(0xFFFFFFFF, 0xFF000000, 0, 0xFF000000, 0xFF, null);
    public final boolean hasForegroundColor;
    public final boolean hasBackgroundColor;
    public final boolean hasWindowColor;
    public final boolean hasEdgeType;
    public final boolean hasEdgeColor;
    public final int foregroundColor;
    public final int backgroundColor;
    public final int edgeType;
    public final int edgeColor;
    public final int windowColor;
    public Typeface typeface;

    @RequiresApi(19)
    public CaptionStyleCompat(final CaptioningManager.CaptionStyle style) {
        this(
                style.foregroundColor,
                style.backgroundColor,
                style.edgeType,
                style.edgeColor,
                Build.VERSION.SDK_INT >= 21 ? style.windowColor : 0xFF,
                style.getTypeface()
        );
    }

    public CaptionStyleCompat(final int foregroundColor, final int backgroundColor, final int edgeType, final int edgeColor, final int windowColor, final Typeface typeface) {
        this.hasForegroundColor = isVisibleColor(foregroundColor);
        this.hasBackgroundColor = isVisibleColor(backgroundColor);
        // An edge type of -1 means unset and becomes 0.
        this.hasEdgeType = edgeType != -1;
        this.hasEdgeColor = isVisibleColor(edgeColor);
        this.hasWindowColor = isVisibleColor(windowColor);
        this.foregroundColor = !hasForegroundColor ? 0xFFFFFFFF : foregroundColor;
        this.backgroundColor = !hasBackgroundColor ? 0xFF000000 : backgroundColor;
        this.edgeType = !hasEdgeType ? 0 : edgeType;
        this.edgeColor = !hasEdgeColor ? 0xFF000000 : edgeColor;
        this.windowColor = !hasWindowColor ? 0xFF : windowColor;
        this.typeface = typeface;
    }

    /**
     * Counts a colour as set when its top (alpha) byte is non-zero or when bits 8 to 23 are all
     * zero. For 0x00FF0000 the alpha is 0 and the masked bits are 0xFF0000, so it is unset. 0xFF
     * passes because only its lowest byte is used.
     */
    public static boolean isVisibleColor(final int color) {
        return (color >>> 24) != 0 || ((color & 0xFFFF00) == 0);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean hasBackgroundColor() {
        return hasBackgroundColor;
    }

    public boolean hasEdgeColor() {
        return hasEdgeColor;
    }

    public boolean hasEdgeType() {
        return hasEdgeType;
    }

    public boolean hasForegroundColor() {
        return hasForegroundColor;
    }
}
