/*
 * Tiled border drawable that builds its outline and fill paints from two ChartContext objects, and
 * reverseColorFlag decides which of them receives a color. The outline paint comes from the
 * fillPaint field and the fill paint from strokePaint. By default the outline gets no color and
 * the fill gets the tint. When the flag is set, the outline gets the color and the fill gets none.
 */
package unnamed;

import android.graphics.Paint;

public final class OutlinePaintStyle extends TiledBorderDrawable {

    public final ChartContext fillPaint;
    public final ChartContext strokePaint;

    public final boolean reverseColorFlag;

    public OutlinePaintStyle(BorderPattern borderPaintStyle, ChartContext strokePaint, ChartContext fillPaint, ChartData coverData, float selectedStrokeWidth) {
        // No selected border pattern, decodeOnRequest true, reverseColorFlag false.
        this(borderPaintStyle, null, strokePaint, fillPaint, coverData, selectedStrokeWidth, true, false);
    }

    public OutlinePaintStyle(BorderPattern borderPaintStyle, BorderPattern selectedBorderPaintStyle, ChartContext strokePaint, ChartContext fillPaint, ChartData coverData, float selectedStrokeWidth, boolean decodeOnRequest, boolean reverseColorFlag) {
        super(borderPaintStyle, selectedBorderPaintStyle, coverData, selectedStrokeWidth, decodeOnRequest);
        this.fillPaint = fillPaint;
        this.strokePaint = strokePaint;
        this.reverseColorFlag = reverseColorFlag;
    }

    @Override
    public Paint createOutlinePaint(Integer color, float strokeWidth) {
        // Returns null when fillPaint is null; color is passed only when reverseColorFlag is set.
        return fillPaint != null ? fillPaint.getPaint(!reverseColorFlag ? null : color, strokeWidth) : null;
    }

    @Override
    public Paint createFillPaint(Integer tint, float strokeWidth) {
        // strokePaint is used without a null check, and the stroke width is scaled to a tenth, so
        // 20f becomes 2f.
        return strokePaint.getPaint(reverseColorFlag ? null : tint, strokeWidth * 0.1f);
    }
}
