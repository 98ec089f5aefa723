package unnamed;

import com.brirotix.util.text.Text;

public class ItemText {

	public final Text text;
	public final TextStyle style;

	public ItemText(Text text, TextStyle style) {
		this.text = text;
		this.style = style;
	}

	/**
	 * Width comes from the style, not from measuring the text.
	 */
	public int getWidth() {
		return style.l;
	}

	public Text getText() {
		return text;
	}

	public TextStyle getStyle() {
		return style;
	}
}
