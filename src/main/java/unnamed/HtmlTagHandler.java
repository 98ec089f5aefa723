package unnamed;

import android.text.Editable;

import org.xmlpull.v1.XmlPullParser;

/**
 * Receives the tags that HtmlTextParser does not handle itself, at their start and at their end,
 * with the text parsed so far.
 */
public interface HtmlTagHandler {

    void handleTag(boolean opening, String tag, Editable output, XmlPullParser parser);
}
