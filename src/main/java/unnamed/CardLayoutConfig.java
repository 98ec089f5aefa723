/*
 * Holds the measurements and two text styles for a card layout. Both convenience constructors
 * build a primary and a secondary TextMeasurer plus a background color, then delegate to the last
 * constructor, which adds fixed dp-based width, spacing, padding and margin. The spacing value is
 * reachable only through scale.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import com.brirotix.R;

public final class CardLayoutConfig {
   public final int backgroundColor;
   public final float maxWidth;
   public final int margin;
   public final int padding;
   public final TextMeasurer primaryText;
   public final TextMeasurer secondaryText;
   public final float spacing;

   public CardLayoutConfig(Context context, boolean darkTheme) {
      // The theme picks the typeface ids, colors and background. Primary text uses 18sp and 20sp
      // and secondary text 12sp and 16sp, placed in the slots that the style constructor fills
      // with text size and line height.
      this(context,
            new TextMeasurer(TypefaceLoader.getTypeface(context.getResources(), darkTheme ? 206 : 200), ContextColors.getColor(context, darkTheme ? R.color.white : R.color.green),
                  Utilities.spToPx(context, 18.0F), Utilities.spToPx(context, 20.0F)),
            new TextMeasurer(TypefaceLoader.getTypeface(context.getResources(), !darkTheme ? 202 : 206),
                  ContextColors.getColor(context, !darkTheme ? R.color.dark_gray_90 : R.color.white), Utilities.spToPx(context, 12.0F), Utilities.spToPx(context, 16.0F)),
            ContextColors.getColor(context, darkTheme ? R.color.dark_gray_65 : R.color.white_85));
   }

   public CardLayoutConfig(Context context, TextStyle style, Mapper<String, Typeface> fontLoader) {
      // The supplied mapper resolves each font family name to a Typeface, and sp sizes are
      // converted to pixels here.
      this(context, new TextMeasurer(fontLoader.apply(style.fontFamily), style.textColor, Utilities.spToPx(context, style.textSize), Utilities.spToPx(context, style.lineHeight)),
            new TextMeasurer(fontLoader.apply(style.altFontFamily), style.altTextColor, Utilities.spToPx(context, style.altTextSize), Utilities.spToPx(context, style.altLineHeight)), style.backgroundColor);
   }

   public CardLayoutConfig(Context context, TextMeasurer primaryText, TextMeasurer secondaryText, int backgroundColor) {
      this.primaryText = primaryText;
      this.secondaryText = secondaryText;
      this.backgroundColor = backgroundColor;
      this.maxWidth = Utilities.dpToPx(context, 126.0F);
      this.spacing = Utilities.dpToPx(context, 6.0F);
      this.padding = Utilities.dpToPx(context, 12.0F);
      this.margin = Utilities.dpToPx(context, 16.0F);
   }

   public int getBackgroundColor() {
      return this.backgroundColor;
   }

   public float getMaxWidth() {
      return this.maxWidth;
   }

   public int getMargin() {
      return this.margin;
   }

   public int getPadding() {
      return this.padding;
   }

   public TextMeasurer getPrimaryText() {
      return this.primaryText;
   }

   public TextMeasurer getSecondaryText() {
      return this.secondaryText;
   }

   /**
    * Multiplies the spacing by factor and rounds to the nearest int; with a spacing of 12.0 px,
    * scale(1.5) returns 18 and scale(0.25) returns 3.
    */
   public int scale(float factor) {
      return Math.round(this.spacing * factor);
   }
}
