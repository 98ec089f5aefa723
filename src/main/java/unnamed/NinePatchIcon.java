/*
 * Draws a nine-patch resource scaled to fit the canvas clip area, with an optional tint.
 * initialize must load the drawable and its intrinsic size before draw is called. draw picks one
 * scale that fits both sides of the clip, scales the canvas around the clip's top-left corner, and
 * sets the drawable bounds to the clip size divided by that scale, so it fills the clip after
 * scaling. The two rects are cached and reused across draws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public final class NinePatchIcon implements CanvasDecoration {
	
	public final int resId;
	public final Integer tint;
	
	/**
	 * Transient, so Java serialization keeps only resId and tint; after deserializing, initialize
	 * must load the drawable again.
	 */
	public transient NinePatchDrawable drawable;
	public transient float intrinsicWidth;
	public transient float intrinsicHeight;
	public transient Rect clipRect;
	public transient Rect scaledRect;
	
	public NinePatchIcon(int resId) {
		this(resId, null);
	}
	
	public NinePatchIcon(int resId, Integer tint) {
		this.resId = resId;
		this.tint = tint;
	}
	
	public final Rect clipRect(Canvas canvas) {
		if (clipRect == null) {
			clipRect = new Rect();
		}
		// getClipBounds returns false for an empty clip, and then the whole canvas size is used.
		if (!canvas.getClipBounds(clipRect)) {
			clipRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
		}
		return clipRect;
	}
	
	public final float computeScale(float width, float height) {
		float scale = Math.min(width / intrinsicWidth, height / intrinsicHeight);
		// Values of 0.1 or less, and NaN from a 0/0 division, fall back to 1.
		if (!(scale > 0.1f)) {
			scale = 1f;
		}
		return scale;
	}
	
	public final Rect scaleRect(Rect result, float factor) {
		if (scaledRect == null) {
			scaledRect = new Rect();
		}
		scaledRect.left = result.left;
		scaledRect.top = result.top;
		// For example, a 200x100 clip at scale 2 gives a 100x50 rect, which covers 200x100 after
		// the canvas is scaled.
		scaledRect.right = result.left + Math.round(result.width() / factor);
		scaledRect.bottom = result.top + Math.round(result.height() / factor);
		return scaledRect;
	}
	
	@Override
	public void draw(Canvas canvas, Integer tint, float alpha, int renderFlags) {
		Rect clipRect = clipRect(canvas);
		float scale = computeScale(clipRect.width(), clipRect.height());

		/*
		 * The passed tint wins over the one given in the constructor. If neither
		 * is set, any tint left on the drawable is cleared.
		 */
		if ((tint != null) || (this.tint != null)) {
			drawable.setTint(tint != null ? tint : this.tint);
		}
		else {
			drawable.setTintList(null);
		}
		
		// Save and restore keep the scale from carrying over to later drawing on the same canvas.
		canvas.save();
		canvas.scale(scale, scale, clipRect.left, clipRect.top);

		Rect result = scaleRect(clipRect, scale);
		
		drawable.setBounds(result);
		drawable.draw(canvas);
		
		canvas.restore();
	}

	@Override
	public void initialize(Context context) {
		if (drawable == null) {
			drawable = (NinePatchDrawable) context.getDrawable(resId);
			if (drawable != null) {
				// mutate gives this icon its own drawable state, so tinting here does not change
				// other drawables loaded from the same resource.
				drawable.mutate();
				intrinsicWidth = drawable.getIntrinsicWidth();
				intrinsicHeight = drawable.getIntrinsicHeight();
			}
		}
	}
	
}
