package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class TextStyle {

    public final String fontFamily;

    public final int fontWeight;

    public final float letterSpacing;

    public final float lineHeight;

    public final String altFontFamily;

    public final int altFontWeight;

    public final float spacingX;

    public final float spacingY;

    public final int maxLines;

    /**
     * Reads every field from the reader's current row. The column each field comes from is fixed
     * here, so a column change must be made in this constructor.
     */
    public TextStyle(CursorReader reader) {
        fontFamily = reader.getString(DriveStyleSchema.titleFontColumn);
        fontWeight = reader.getInt(DriveStyleSchema.titleColorColumn);
        letterSpacing = (float) reader.getDouble(DriveStyleSchema.titleSizeColumn);
        lineHeight = (float) reader.getDouble(DriveStyleSchema.titleLineHeightColumn);
        altFontFamily = reader.getString(DriveStyleSchema.textFontColumn);
        altFontWeight = reader.getInt(DriveStyleSchema.textColorColumn);
        spacingX = (float) reader.getDouble(DriveStyleSchema.textSizeColumn);
        spacingY = (float) reader.getDouble(DriveStyleSchema.textLineHeightColumn);
        maxLines = reader.getInt(DriveStyleSchema.backgroundColumn);
    }

    /**
     * Builds a new config on each call and passes the typeface cache straight through.
     */
    public CardLayoutConfig createRenderer(Context context, BitmapTransformation<String, Typeface> typefaceCache) {
        return new CardLayoutConfig(context, this, typefaceCache);
    }
}
