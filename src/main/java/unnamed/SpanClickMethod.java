/*
 * Handles touches on a TextView by finding the span of the chosen class that lies nearest to the
 * touch, within 48 dp, not only one directly under it. A press selects that span's text, and a
 * release passes the span to the click listener. Touches with no span near enough go to Touch for
 * scrolling. getInstance shares one instance whose listener calls ClickableSpan.onClick.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanClickMethod<T> extends LinkMovementMethod {
    public final Class<T> spanClass;
    public static SpanClickMethod<ClickableSpan> instance;
    public final ClickConsumer<View, T> clickListener;


    public static SpanClickMethod<ClickableSpan> getInstance() {
        if (null == instance) {
            instance = new SpanClickMethod<ClickableSpan>(ClickableSpan.class, (view, clickableSpan) -> clickableSpan.onClick(view));
        }
        return instance;
    }


    public SpanClickMethod(Class<T> spanClass, ClickConsumer<View, T> clickListener) {
        this.spanClass = spanClass;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Padding is removed and scroll is added, moving the touch into layout coordinates so
            // it can be compared with line positions.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();


            T[] spans = buffer.getSpans(0, buffer.length(), spanClass);
            T closestSpan = null;
            float closestSpanDistance = Float.MAX_VALUE;
            for (T span : spans) {
                final int start = (buffer.getSpanStart(span));
                final int end = (buffer.getSpanEnd(span));
                final int startLine = layout.getLineForOffset(start);
                final int endLine = layout.getLineForOffset(end);
                for (int line = startLine; line <= endLine; ++line) {
                    // A span that wraps covers its start to the right edge on its first line, the
                    // full width on middle lines, and 0 to its end on its last line.
                    float left = (line == startLine) ? layout.getPrimaryHorizontal(start) : 0;
                    float top = (layout.getLineTop(line));

                    float right = (line == endLine) ? layout.getPrimaryHorizontal(end) : layout.getWidth();
                    float bottom = (layout.getLineBottom(line));

                    // Sums the gap on each axis and is zero inside the box. For left 10 and right
                    // 50, a touch at x 60 gives 60 minus 50, which is 10, and a touch at x 30
                    // gives 30 minus 30, which is 0.
                    float spanDistance = (Math.max(left, x) - Math.min(right, x)) +
                            (Math.max(top, y) - Math.min(bottom, y));


                    // Strict less-than keeps the span found first when distances tie.
                    if (spanDistance < closestSpanDistance) {
                        closestSpanDistance = spanDistance;
                        closestSpan = span;
                    }
                }
            }

            // 48 dp converted to pixels, for example 96 at density 2.
            float minimumClickDistance = 48 * widget.getResources().getDisplayMetrics().density;

            if (null != closestSpan && closestSpanDistance <= minimumClickDistance) {
                if (action == MotionEvent.ACTION_UP) {
                    clickListener.accept(widget, closestSpan);
                    // The highlight set on press is cleared 64 ms after the click is delivered.
                    widget.postDelayed(() -> Selection.removeSelection(buffer), 64);
                } else {
                    Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(closestSpan),
                            buffer.getSpanEnd(closestSpan));
                }
                return true;
            }
            // A press or release with no span near enough clears any earlier highlight before
            // Touch handles the event.
            Selection.removeSelection(buffer);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
