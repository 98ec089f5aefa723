/*
 * Holds one style read from a cursor row: a font, colour, size and line height from the title
 * columns, a second such set from the text columns, and a background colour. createRenderer passes
 * this style and a typeface lookup into a CardLayoutConfig.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class TextStyle {

    public final String fontFamily;

    public final int textColor;

    public final float textSize;

    public final float lineHeight;

    public final String altFontFamily;

    public final int altTextColor;

    public final float altTextSize;

    public final float altLineHeight;

    public final int backgroundColor;

    public TextStyle(CursorReader reader) {
        fontFamily = reader.getString(DriveStyleSchema.titleFontColumn);
        textColor = reader.getInt(DriveStyleSchema.titleColorColumn);
        // Sizes are stored as doubles and narrowed to float.
        textSize = (float) reader.getDouble(DriveStyleSchema.titleSizeColumn);
        lineHeight = (float) reader.getDouble(DriveStyleSchema.titleLineHeightColumn);
        altFontFamily = reader.getString(DriveStyleSchema.textFontColumn);
        altTextColor = reader.getInt(DriveStyleSchema.textColorColumn);
        altTextSize = (float) reader.getDouble(DriveStyleSchema.textSizeColumn);
        altLineHeight = (float) reader.getDouble(DriveStyleSchema.textLineHeightColumn);
        backgroundColor = reader.getInt(DriveStyleSchema.backgroundColumn);
    }

    public CardLayoutConfig createRenderer(Context context, BitmapTransformation<String, Typeface> typefaceCache) {
        // The method reference binds this cache instance, so every typeface lookup goes through
        // it.
        return new CardLayoutConfig(context, this, typefaceCache::apply);
    }
}
