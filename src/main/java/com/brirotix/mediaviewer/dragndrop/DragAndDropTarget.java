/*
 * Draws a drop target view: a white-tinted base icon with a background circle that grows with
 * revealAnim, or, once any thumbnail has loaded, a stack of collection thumbnails composited into
 * an offscreen bitmap, plus a centred caption below. setCollectionsInfo creates at most four
 * ImageSourceLoaders, onLayout starts them at the view size, and each successful load stores its
 * bitmap and drops the cached composite so the next onDraw rebuilds it. Three EasedFloatValues
 * drive icon alpha (0 to 0xff), caption alpha and reveal progress (0 to 1 of half the height), and
 * onDraw keeps requesting frames while any of them moves.
 */
package com.brirotix.mediaviewer.dragndrop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import unnamed.BitmapResult;
import unnamed.ContentTypeStyleables;
import unnamed.ContextColors;
import unnamed.EasedFloatValue;
import unnamed.FailedRequestInfo;
import unnamed.ImageSourceLoader;
import unnamed.ImageSourceRequest;
import unnamed.ImageOrigin;
import unnamed.MediaContainer;
import unnamed.MediaItem5;
import unnamed.NullSafeStrings;
import unnamed.TintedDrawables;
import unnamed.ThemeColors;
import unnamed.TypefaceLoader;
import unnamed.Utilities;

/**
 * A drop target view that shows collection thumbnails in a stack
 */
public class DragAndDropTarget extends View {
	public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint revealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A copy of the icon with a one-pixel transparent border, built by setBaseBitmap; while it is
	 * null, onDraw draws nothing at all.
	 */
	public Bitmap baseBitmap;
	public final float textGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	public final float circleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
	/**
	 * Defaults to Integer.MAX_VALUE when the attribute is absent, so onMeasure then uses the width
	 * from the measure spec unchanged.
	 */
	public int maxWidth;
	public String text;
	public Layout textLayout;
	/**
	 * Cached thumbnail stack; null means drawStack must rebuild it. It is cleared on a size
	 * change, a new thumbnail, clearTargets and reset.
	 */
	public Bitmap compositeBitmap;
	/**
	 * Shared offscreen canvas, pointed at baseBitmap by setBaseBitmap and at compositeBitmap by
	 * drawStack, so each of them calls setBitmap before drawing.
	 */
	public Canvas bufferCanvas = new Canvas();

	public List<ImageSourceLoader> dropTargets = new ArrayList<>();
	/**
	 * Keyed by the request sequence id, so a repeated result for the same request replaces its
	 * bitmap instead of adding a second one.
	 */
	public HashMap<Integer, Bitmap> thumbnails = new HashMap<>();
	/**
	 * A target of 0 marks the target as hidden, and drawStack, drawReveal and drawRevealCircle
	 * return early on it.
	 */
	public EasedFloatValue alphaAnim = new EasedFloatValue(0f).setDuration(600);
	public EasedFloatValue textAlphaAnim = new EasedFloatValue(0f).setDuration(600);
	public EasedFloatValue revealAnim = new EasedFloatValue(0f).setDuration(500);

	public DragAndDropTarget(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Styleable index 3 is read as a drawable resource, index 2 as the caption and index 1 as
		// the maximum width.
		TypedArray a = context.obtainStyledAttributes(attrs, ContentTypeStyleables.DragAndDropTarget);
		int resId = a.getResourceId(3, 0);
		if (resId != 0) {
			Bitmap bitmap = TintedDrawables.getBitmap(context, resId);
			if (bitmap != null) {
				setBaseBitmap(bitmap);
			}
		}
		text = NullSafeStrings.normalize(a.getString(2));
		maxWidth = a.getDimensionPixelSize(1, Integer.MAX_VALUE);
		a.recycle();

		// SRC_ATOP with opaque white paints every visible pixel of the icon white while keeping
		// its alpha.
		bitmapPaint.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));
		backgroundPaint.setColor(ContextColors.getColor(context, R.color.main_background));
		// SRC_IN keeps thumbnail pixels only where the composite already has coverage, which
		// drawThumbnail provides by filling a square first.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		a = context.obtainStyledAttributes(attrs, ContentTypeStyleables.View);
		int typefaceIndex = a.getInteger(8, -1);
		// The custom typeface is skipped in the layout editor preview.
		if (typefaceIndex >= 0 && !isInEditMode()) {
			textPaint.setTypeface(TypefaceLoader.getTypeface(getResources(), typefaceIndex));
		}
		a.recycle();
		textPaint.setTextSize(Utilities.spToPx(getResources(), 14));
		textPaint.setColor(0xffffffff);
	}

	private float getCenterX() {
		return getWidth() / 2f;
	}

	private float getCenterY() {
		return getHeight() / 2f;
	}

	/**
	 * Cancels pending loads and empties every cache, so no late result from an old loader is
	 * expected to land in thumbnails.
	 */
	public final void clearTargets() {
		for (ImageSourceLoader loader : dropTargets) {
			loader.cancel();
		}
		dropTargets.clear();
		thumbnails.clear();
		compositeBitmap = null;
	}

	/**
	 * The loader is configured here but does not load until layoutTargets calls load with the view
	 * size. Failed loads and results without a bitmap leave the view unchanged.
	 */
	public final ImageSourceLoader createDropTarget(ImageOrigin imageSource) {
		ImageSourceLoader loader = new ImageSourceLoader();
		loader.setRequest(imageSource);
		loader.setListener(new ImageSourceRequest.Listener() {
			@Override
			public void onSuccess(BitmapResult result) {
				if (result.getBitmap() == null) {
					return;
				}
				thumbnails.put(result.getRequest().getSequenceId(), result.getBitmap());
				compositeBitmap = null;
				invalidate();
			}

			@Override
			public void onError(FailedRequestInfo info) {
			}
		});
		return loader;
	}

	/**
	 * When the cache is rebuilt, thumbnails is non-empty, because onDraw only calls this method
	 * when the cache exists or a thumbnail is present, so midBitmap is always found. With three
	 * thumbnails, midPoint is 1: entries 0 and 2 are drawn at stack offsets 1 and -1, and entry 1
	 * last at offset 0. With four, the offsets are 2, 1 and -1, then 0.
	 */
	public final void drawStack(Canvas canvas) {
		if (alphaAnim.getTarget() == 0f) {
			return;
		}

		if (compositeBitmap == null) {
			compositeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			bufferCanvas.setBitmap(compositeBitmap);
			int index = 0;
			int midPoint = thumbnails.size() / 2;
			Bitmap midBitmap = null;
			for (Bitmap bitmap : thumbnails.values()) {
				if (index != midPoint) {
					drawThumbnail(bitmap, midPoint - index);
				} else {
					midBitmap = bitmap;
				}
				index++;
			}

			// The middle thumbnail is drawn last so it ends up on top
			drawThumbnail(midBitmap, 0);
		}

		// The reveal circle goes onto the view canvas beneath the composite, so the thumbnails
		// stay on top of it.
		drawRevealCircle(canvas, getHeight() / 2f * revealAnim.getValue());

		canvas.drawBitmap(compositeBitmap, 0, 0, backgroundPaint);
	}

	/**
	 * Each step of stackIndex moves the square half a circleSize to the left (right for negative
	 * values) and shrinks it by 30%: offset 1 gives 0.7 and offset 2 gives 0.4. The scale is taken
	 * from the shorter side so the image covers the square. For example, with circleSize 90 px, a
	 * 200x100 bitmap at offset 1 scales by 90/100*0.7 = 0.63 to 126x63, and SRC_IN trims it to the
	 * filled 63 px square.
	 */
	public final void drawThumbnail(Bitmap bitmap, int stackIndex) {
		int centerX = (int) (getCenterX() - (circleSize / 2f) * stackIndex);
		float sizeModifier = 1f - (Math.abs(stackIndex) * 0.3f);

		float widthScale, heightScale;
		if (bitmap.getWidth() / ((float) bitmap.getHeight()) > 1f) {
			widthScale = heightScale = (circleSize / bitmap.getHeight()) * sizeModifier;
		} else {
			widthScale = heightScale = (circleSize / bitmap.getWidth()) * sizeModifier;
		}
		Rect clear = new Rect((int) (centerX - (circleSize * sizeModifier / 2f)),
			(int) (getCenterY() - (circleSize * sizeModifier / 2f)),
			(int) (centerX + (circleSize * sizeModifier / 2f)),
			(int) (getCenterY() + (circleSize * sizeModifier / 2f))
		);
		// This fill gives SRC_IN an opaque destination and hides the parts of earlier thumbnails
		// that this one overlaps.
		bufferCanvas.drawRect(clear, backgroundPaint);
		Matrix matrix = new Matrix();
		matrix.postScale(widthScale, heightScale);
		// Translating after scaling centres the scaled bitmap on the square's centre.
		matrix.postTranslate(centerX - bitmap.getWidth() * widthScale / 2f, getCenterY() - bitmap.getHeight() * heightScale / 2f);
		bufferCanvas.drawBitmap(bitmap, matrix, maskPaint);

	}

	/**
	 * alphaAnim already runs on the 0 to 255 scale, so its value is cast straight to a paint
	 * alpha. The icon is centred using integer halves of its size.
	 */
	public final void drawBase(Canvas canvas) {
		bitmapPaint.setAlpha((int) alphaAnim.getValue());
		float centerX = getCenterX() - baseBitmap.getWidth() / 2;
		float centerY = getCenterY() - baseBitmap.getHeight() / 2;
		canvas.drawBitmap(baseBitmap, centerX, centerY, bitmapPaint);
	}

	/**
	 * A reveal of 1 gives a radius of half the view height. The circle lands on the view centre,
	 * because the translation's minus one and the circle's plus one cancel out. The translation
	 * also places the shader origin at the top-left corner of the padded icon, so the circle shows
	 * the icon's own pixels. CLAMP extends the transparent border pixels beyond the icon.
	 */
	public final void drawReveal(Canvas canvas) {
		if (alphaAnim.getTarget() == 0f) {
			return;
		}
		float radius = getHeight() / 2f * revealAnim.getValue();
		drawRevealCircle(canvas, radius);

		// Paint the base bitmap clipped to the reveal circle
		revealPaint.setShader(new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float centerX = getCenterX() - baseBitmap.getWidth() / 2 - 1;
		float centerY = getCenterY() - baseBitmap.getHeight() / 2 - 1;
		canvas.translate(centerX, centerY);
		canvas.drawCircle(1 + (baseBitmap.getWidth() / 2), 1 + (baseBitmap.getHeight() / 2), radius, revealPaint);
		canvas.translate(-centerX, -centerY);
	}

	public final void drawRevealCircle(Canvas canvas, float radius) {
		if (alphaAnim.getTarget() == 0f) {
			return;
		}
		canvas.drawCircle(getCenterX(), getCenterY(), radius, backgroundPaint);
	}

	public void drawText(Canvas canvas) {
		// drawAbove becomes true once the reveal radius exceeds circleSize/2 + textGap, which is
		// where the caption area begins.
		boolean drawAbove = getCenterY() + circleSize / 2f + textGap < getCenterY() + (getHeight() / 2f * revealAnim.getValue());
		// Flips the caption when drawAbove disagrees with its current state: a target of 0
		// animates to 102 (0xff*0.4), and a target of 102 animates to 0, so the caption fades out
		// as the circle reaches it and fades back in when it shrinks.
		if (drawAbove ^ (textAlphaAnim.getTarget() == 0f) && !(alphaAnim.getValue() == 0f)) {
			textAlphaAnim.setValueImmediately(textAlphaAnim.getTarget()).animateTo(0xff * 0.4f - textAlphaAnim.getTarget());
		} else if (alphaAnim.isAnimating() && alphaAnim.getTarget() == 0f) {
			// While the icon fades toward 0, the caption follows at 40% of the icon alpha.
			textAlphaAnim.setValueImmediately(alphaAnim.getValue() * 0.4f);
		}

		textPaint.setAlpha((int) textAlphaAnim.getValue());
		buildTextLayout(getWidth());

		// Despite the name, this is a vertical offset. It starts below the icon square plus the
		// gap, then centres the caption in the remaining space. For example, height 300,
		// circleSize 90 and gap 15 give 150+45+15 = 210, and a 50 px layout then moves it to 210 +
		// (300-210-50)/2 = 230.
		float x = getCenterY() + circleSize / 2f + textGap;
		x += (getHeight() - x - textLayout.getHeight()) / 2f;
		canvas.translate(0f, x);
		textLayout.draw(canvas);
		canvas.translate(0f, -x);
	}

	/**
	 * The layout is rebuilt only when setText has cleared it or when the requested width differs
	 * from the cached one.
	 */
	public final void buildTextLayout(int width) {
		if (textLayout == null || textLayout.getWidth() != width) {
			textLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
		}
	}

	/**
	 * true fades the icon and caption to 0, starting from full strength; if a fade is already
	 * running, it retargets that fade to 0 from its current value instead. false hides both at
	 * once.
	 */
	public void setHighlighted(boolean highlight) {
		if (highlight) {
			if (alphaAnim.isAnimating()) {
				alphaAnim.setTarget(0f);
				textAlphaAnim.setTarget(0f);
			} else {
				alphaAnim.setValueImmediately(0xff).animateTo(0f);
				textAlphaAnim.setValueImmediately(0xff * 0.4f).animateTo(0f);
			}
		} else {
			alphaAnim.setValueImmediately(0f);
			textAlphaAnim.setValueImmediately(0f);
		}
		ThemeColors.postInvalidateOnAnimation(this);
	}

	/**
	 * Runs on every layout pass from onLayout, asking each loader for an image at the current view
	 * size.
	 */
	public final void layoutTargets() {
		for (ImageSourceLoader loader : dropTargets) {
			loader.load(getWidth(), getHeight());
		}
	}

	public void reset() {
		alphaAnim.setValueImmediately(0f);
		revealAnim.setValueImmediately(0f);
		compositeBitmap = null;
	}

	/**
	 * setDuration(300) stays in effect after this call, replacing the 600 ms set at construction.
	 */
	public void animateIn() {
		alphaAnim.setValueImmediately(0f).setDuration(300).animateTo(0xff);
		textAlphaAnim.setValueImmediately(0f).setDuration(300).animateTo(0xff * 0.4f);
		ThemeColors.postInvalidateOnAnimation(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The loaders are cancelled but stay in dropTargets, so a later layout pass calls load on
		// them again.
		for (ImageSourceLoader loader : dropTargets) {
			loader.cancel();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (baseBitmap == null) {
			return;
		}

		// The stack replaces the icon as soon as any thumbnail has arrived or a composite is
		// cached.
		if (compositeBitmap != null || thumbnails.size() != 0) {
			drawStack(canvas);
		} else {
			drawBase(canvas);
			drawReveal(canvas);
		}
		drawText(canvas);

		// A frame is requested only while an animation is running, which keeps the view from
		// redrawing every frame when idle.
		if (revealAnim.isAnimating() || alphaAnim.isAnimating() || textAlphaAnim.isAnimating()) {
			ThemeColors.postInvalidateOnAnimation(this);
		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutTargets();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the height is not exact, it allows for the icon plus four gaps plus two caption
		// heights. For example, 90 + 4*15 + 2*50 = 250.
		int width = Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			buildTextLayout(width);
			height = (int) (circleSize + textGap * 4 + textLayout.getHeight() * 2);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The composite was created at the old size and must be rebuilt at the new one.
		compositeBitmap = null;
	}

	public void setBaseBitmap(Bitmap source) {
		// Adds a one-pixel transparent border on each side; drawColor(0) clears the new bitmap to
		// transparent before the icon is copied in at (1, 1).
		baseBitmap = Bitmap.createBitmap(source.getWidth() + 2, source.getHeight() + 2, source.getConfig());
		bufferCanvas.setBitmap(baseBitmap);
		bufferCanvas.drawColor(0);
		bufferCanvas.drawBitmap(source, 1, 1, null);
	}

	/**
	 * At most four loaders are kept: the size check follows each add, so the loop stops once a
	 * fourth loader has been added. Entries without a media item or an image source are skipped.
	 */
	public void setCollectionsInfo(Collection<MediaContainer> collectionsInfo) {
		clearTargets();

		for (MediaContainer itemInfo : collectionsInfo) {
			MediaItem5 mediaItem = itemInfo.getMediaItem();
			ImageOrigin imageSource = mediaItem != null ? mediaItem.getImageSource() : null;
			if (imageSource != null) {
				dropTargets.add(createDropTarget(imageSource));
			}
			if (dropTargets.size() > 3) {
				break;
			}
		}
	}

	public void setReveal(float value, boolean animate) {
		// A value can be set without animating only when the current reveal is non-zero; from 0,
		// it always animates. A running animation is retargeted rather than restarted.
		if (!animate && revealAnim.getValue() != 0f) {
			revealAnim.setValueImmediately(value);
		} else {
			if (!revealAnim.isAnimating()) {
				revealAnim.animateTo(value);
			} else {
				revealAnim.setTarget(value);
			}
		}
		ThemeColors.postInvalidateOnAnimation(this);
	}

	public void setText(String text) {
		this.text = text;
		// Clearing the layout makes the next buildTextLayout call build one for the new text.
		textLayout = null;
	}
}
