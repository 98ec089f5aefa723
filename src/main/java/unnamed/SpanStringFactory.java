/*
 * Each Highlighter works on its own copy of the text and returns snapshots of its spans.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

/**
 * Highlighter factory which applies a span from the supplier to each highlighted range.
 */
public final class SpanStringFactory implements Highlighter.Factory {
    public final Provider<Object> source;

    public SpanStringFactory(Provider<Object> source) {
        this.source = source;
    }

    @Override
    public Highlighter create(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        return new Highlighter() {
            @Override
            public void highlight(int start, int end) {
                // A new span is fetched per call because setting an already attached span object
                // again only moves it; INCLUSIVE_EXCLUSIVE widens the span for text inserted at
                // its start but not at its end.
                builder.setSpan(source.get(),
                        start,
                        end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            @Override
            public CharSequence get() {
                return new SpannedString(builder);
            }
        };
    }
}
