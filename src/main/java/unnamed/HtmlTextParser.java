/*
 * Turns an HTML-like fragment into styled text by running it through an XML pull parser. toSpanned
 * walks the events in order and appends text to output. Start and end tags go to the optional tag
 * handler, which works on output in place; html tags are skipped, and a br end tag becomes a
 * newline. The input must be well-formed XML, and a parse or read error is rethrown as a
 * RuntimeException.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class HtmlTextParser {
    public SpannableStringBuilder output;
    public String html;
    public HtmlTagHandler tagHandler;

    public HtmlTextParser(String html, HtmlTagHandler handler) {
        this.html = html;
        this.tagHandler = handler;
        this.output = new SpannableStringBuilder();
    }

    public final void handleEndTag(String tag, XmlPullParser parser) {
        if (tag.equalsIgnoreCase("html")) {
            return;
        }
        if (tag.equalsIgnoreCase("br")) {
            this.output.append('\n');
            return;
        }
        HtmlTagHandler handler = this.tagHandler;
        if (handler != null) {
            handler.handleTag(false, tag, this.output, parser);
        }
    }

    public final void handleStartTag(String tag, XmlPullParser parser) {
        if (tag.equalsIgnoreCase("html")) {
            return;
        }
        HtmlTagHandler handler = this.tagHandler;
        if (handler != null) {
            handler.handleTag(true, tag, this.output, parser);
        }
    }

    public Spanned toSpanned() {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // The html wrapper gives the fragment a single root, so bare text and several sibling
            // tags still parse.
            parser.setInput(new StringReader("<html>" + this.html + "</html>"));
            // XML has no built-in nbsp entity, so it is mapped to a non-breaking space here.
            parser.defineEntityReplacementText("nbsp", "\u00a0");
            // These are XmlPullParser's END_DOCUMENT (1), START_TAG (2), END_TAG (3) and TEXT (4)
            // constants. Other event types are ignored.
            for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
                if (eventType == 2) {
                    handleStartTag(parser.getName(), parser);
                } else if (eventType == 3) {
                    handleEndTag(parser.getName(), parser);
                } else if (eventType == 4) {
                    this.output.append(parser.getText());
                }
            }
            return this.output;
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
