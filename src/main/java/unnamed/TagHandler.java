package unnamed;

import android.text.Editable;
import android.text.Spanned;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

/**
 * Puts several spans at once on the text inside each custom tag: the converter gives them for
 * the tag when it closes.
 */
public class TagHandler implements HtmlTagHandler {

    public interface SpansConverter {
        Object[] getSpans(String tag);
    }

    public final SpansConverter converter;
    /**
     * Start offsets of the tags still open; the innermost ends first.
     */
    public final ArrayDeque<Integer> starts = new ArrayDeque<>();

    public TagHandler(SpansConverter converter) {
        this.converter = converter;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XmlPullParser parser) {
        if (opening) {
            starts.push(output.length());
            return;
        }
        if (starts.isEmpty()) {
            return;
        }
        int start = starts.pop();
        Object[] spans = converter.getSpans(tag);
        if (spans == null || start >= output.length()) {
            return;
        }
        for (Object span : spans) {
            if (span != null) {
                output.setSpan(span, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
