package unnamed;

import android.text.Editable;
import android.text.Spanned;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

/**
 * Turns each tag into the span that the converter gives for its name, over the text between the
 * start and the end tag. A tag the converter answers with null leaves its text plain.
 */
public class CustomTagHandler implements HtmlTagHandler {

    public interface CustomTagConverter {
        Object getCustomSpan(String tag);
    }

    public final CustomTagConverter converter;
    /**
     * Start offsets of the tags still open; markup is well nested, so the innermost ends first.
     */
    public final ArrayDeque<Integer> starts = new ArrayDeque<>();

    public CustomTagHandler(CustomTagConverter converter) {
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
        Object span = converter.getCustomSpan(tag);
        if (span != null && start < output.length()) {
            output.setSpan(span, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
