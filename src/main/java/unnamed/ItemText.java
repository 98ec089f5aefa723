/*
 * Pairs a Text with a FrameType; getWidth actually returns the style's iconResId, not a measured
 * width.
 */
package unnamed;

import com.brirotix.util.text.Text;

public class ItemText {

	public final Text text;
	public final FrameType style;

	public ItemText(Text text, FrameType style) {
		this.text = text;
		this.style = style;
	}

	/**
	 * The drawable of the frame type's cover.
	 */
	public int getWidth() {
		return style.iconResId;
	}

	public Text getText() {
		return text;
	}

	public FrameType getStyle() {
		return style;
	}
}
