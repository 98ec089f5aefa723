/*
 * Re-exports R.id resource ids as constants of this class, each field taking the value of the R.id
 * entry with the same name. The names cover positions and layout modes such as start, end, spread
 * and wrap, plus two view ids.
 */
package unnamed;

import com.brirotix.R;

public final class ViewIds {
	public static final int bottom = R.id.bottom;
	public static final int end = R.id.end;
	public static final int gone = R.id.gone;
	public static final int invisible = R.id.invisible;
	public static final int left = R.id.left;
	public static final int packed = R.id.packed;
	public static final int parent = R.id.parent;
	public static final int percent = R.id.percent;
	public static final int previewButton = R.id.previewButton;
	public static final int right = R.id.right;
	public static final int spread = R.id.spread;
	public static final int spread_inside = R.id.spread_inside;
	public static final int start = R.id.start;
	public static final int top = R.id.top;
	public static final int viewPager = R.id.viewPager;
	public static final int wrap = R.id.wrap;
}
