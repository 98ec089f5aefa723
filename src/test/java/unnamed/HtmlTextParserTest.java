/*
 * The tests parse a small HTML string with a tag handler that maps only <b> to a bold StyleSpan.
 * They check the resulting text, the span's range and the span count. They also check that an
 * unclosed tag throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlTextParserTest {

  @Test
  public void spansTaggedTextAndKeepsBreaksAndEntities() {
    StyleSpan bold = new StyleSpan(Typeface.BOLD);
    Spanned text = new HtmlTextParser("Hi <b>Ann</b>&nbsp;<i>x</i><br/>y",
        new TagHandler(tag -> tag.equals("b") ? new Object[] {bold} : null)).toSpanned();

    // &nbsp; becomes U+00A0 and <br/> becomes a newline, while the tags themselves leave no text.
    assertEquals("Hi Ann\u00a0x\ny", text.toString());
    // "Hi " is three characters, so the bold span covers "Ann" from 3 to 6.
    assertEquals(3, text.getSpanStart(bold));
    assertEquals(6, text.getSpanEnd(bold));
    // <i> gets no span because the handler returns null for every tag except "b".
    assertEquals(1, text.getSpans(0, text.length(), Object.class).length);
  }

  @Test(expected = RuntimeException.class)
  public void malformedMarkupThrows() {
    new HtmlTextParser("<b>open", null).toSpanned();
  }
}
