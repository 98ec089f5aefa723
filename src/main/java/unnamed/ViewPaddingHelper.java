package unnamed;

public class ViewPaddingHelper<H> extends ListItemAdapter<H, Void> {

	public ListItemRecord<H, Void> paddingSetter;

	public void setPaddingFromRect(ListViewMetrics paddingRect) {
		// Width becomes the right padding and height the bottom padding. Left and top are always
		// 0.
		setPadding(0, 0, paddingRect.width, paddingRect.height);
	}

	public void setPadding(int left, int top, int right, int bottom) {
		paddingSetter.setLeft(left);
		paddingSetter.setTop(top);
		paddingSetter.setRight(right);
		paddingSetter.setHeight(bottom);
	}

	protected ViewPaddingHelper() {
		super(0);
	}
}
