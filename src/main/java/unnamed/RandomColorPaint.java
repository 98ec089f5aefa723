package unnamed;

import android.content.Context;
import android.graphics.Paint;

import java.util.Random;

public final class RandomColorPaint extends TiledBorderDrawable {
	public final ChartContext paintSource;
	public final int colorArrayResId;
	public transient Random random;
	public transient int[] colors;

	public RandomColorPaint(BorderPattern config, ChartContext paintSource, ChartData tile, float contentDimensions,
	                        int colorArrayResId) {
		super(config, null, tile, contentDimensions, true);

		this.colorArrayResId = colorArrayResId;
		this.paintSource = paintSource;
	}

	@Override
	public Paint createOutlinePaint(Integer pointColor, float contentDimensions) {
		return null;
	}

	@Override
	public Paint createFillPaint(Integer pointColor, float contentDimensions) {
		return paintSource.getPaint(resolveColor(pointColor), contentDimensions);
	}

	public final int resolveColor(Integer pointColor) {
		if (pointColor == null) {
			return colors[random.nextInt(colors.length)];
		}
		return pointColor;
	}

	@Override
	public void loadResources(Context context) {
		if (colors == null) {
			colors = context.getResources().getIntArray(colorArrayResId);
			random = new Random();
		}
	}
}
