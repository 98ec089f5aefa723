package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Line height span with a fixed height.
 */
public class FixedLineHeightSpan implements LineHeightSpan {
  public int height;

  /**
   * Creates a new line height span with a fixed height.
   * @param height height in pixels
   */
  public FixedLineHeightSpan(int height) {
    this.height = height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
      Paint.FontMetricsInt fm) {
    // Trims the bottom down to the descent, then the top down to the ascent, then cuts the
    // descent; a line already shorter than height keeps its bottom.
    int bottom = fm.bottom;
    int top = fm.top;
    if (bottom - top >= height) {
      bottom = fm.descent;
      if (bottom - top >= height) {
        top = fm.ascent;
        if (bottom - top >= height) {
          if (-top >= height) {
            // The ascent alone reaches the height, so the line ends at the baseline
            bottom = 0;
          } else {
            bottom = top + height;
          }
        }
      } else {
        bottom = top + height;
      }
    }
    // Example: top -20, ascent -16, descent 4, bottom 6 and height 18 give bottom 2, so ascent -16
    // and descent 2.
    fm.top = fm.ascent = bottom - height;
    fm.bottom = fm.descent = bottom;
  }
}
