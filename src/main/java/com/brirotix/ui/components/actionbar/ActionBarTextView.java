/*
 * A text view that reports its top padding as the space that vertically centres one line of text,
 * using font metrics taken after each measure.
 */
package com.brirotix.ui.components.actionbar;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.brirotix.ui.components.TextView;

public class ActionBarTextView extends TextView {

    public Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public ActionBarTextView(Context context) {
        super(context);
    }

    /**
     * Half the height left over after the line's extent, bottom minus top. Example: height 48, top
     * -20 and bottom 6 give (48 - 26) / 2 = 11. Before the first measure the metrics are all 0,
     * which gives half the height.
     */
    @Override
    public int getExtendedPaddingTop() {
        return (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        getPaint().getFontMetricsInt(fontMetrics);
    }

    public ActionBarTextView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ActionBarTextView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }
}
