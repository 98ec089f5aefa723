/*
 * Shows one thumbnail as three stacked image children: a placeholder, a layered drawable holding
 * the bitmap, and an overlay. It sizes and places them the way a FrameLayout would. setItem
 * records an item key and size bounds, cancels the ViewController's previous request and clears
 * the picture, then asks for a load either at once or on the next layout when an ancestor list
 * item is still unmeasured. The controller answers through onBitmapLoaded or onBitmapFailed, and
 * applyBitmap fills the bitmap slot, fades it in, hides the placeholder and notifies the listener.
 * Attach and detach events, temporary ones included, are forwarded to the controller, and
 * checkable, checked, empty, photo and video are published as drawable states that the children
 * mirror.
 */
package com.brirotix.ui.thumbnails;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brirotix.R;

import unnamed.AppLog;
import unnamed.BitmapResult;
import unnamed.ContentTypeStyleables;
import unnamed.FailedRequestInfo;
import unnamed.InsetLayerDrawable;
import unnamed.ItemView;
import unnamed.ListItemRecord;
import unnamed.ScaledBitmapDrawable;
import unnamed.ImageOrigin;
import unnamed.TargetSize;
import unnamed.ViewController;
import unnamed.ImageKey;

public class ICThumbnailView extends ViewGroup
        implements Checkable, ItemView
{
    /**
     * Extra state sets merged by onCreateDrawableState, so selector drawables in the children can
     * react to checking, an empty bitmap slot or the content type bits.
     */
    public static final int[]  STATE_CHECKABLE                   = new int[]{android.R.attr.state_checkable};
    public static final int[]  STATE_CHECKED                     = new int[]{android.R.attr.state_checked};
    public static final int[]  STATE_EMPTY                       = new int[]{R.attr.thumbnail_state_empty};
    public static final int[]  STATE_PHOTO                       = new int[]{R.attr.thumbnail_state_photo};
    public static final int[]  STATE_VIDEO                       = new int[]{R.attr.thumbnail_state_video};
    /**
     * Shared scratch rectangle for reading frame padding in initAttributes; its contents are only
     * meaningful right after getPadding fills it.
     */
    public static final Rect   TEMP_RECT                         = new Rect();
    public static final TimeInterpolator INTERPOLATOR            = new DecelerateInterpolator();
    /**
     * Gravity -1 means none was set, which onLayout treats as top-left; these params also stand in
     * for any child that has no layout params.
     */
    public static final FrameLayout.LayoutParams DEFAULT_PARAMS  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT, -1);

    /**
     * Bit 1 marks a photo and bit 2 a video; when both are set only the photo state is published.
     */
    public int                 contentType                       = 0;
    /**
     * Last bitmap given to applyBitmap, or null when none is shown; it decides the fade-in and
     * feeds the aspect ratio used in onMeasure.
     */
    public Bitmap              thumbnailBitmap;

    public ScaledBitmapDrawable.ScaleMode scaleMode              = ScaledBitmapDrawable.ScaleMode.AspectFill;
    /**
     * Upper bounds in pixels from the attributes; Integer.MAX_VALUE means unbounded.
     */
    public int                 maxWidth                          = Integer.MAX_VALUE;
    public int                 maxHeight                         = Integer.MAX_VALUE;
    /**
     * Area cap in square pixels, already multiplied by density squared; Float.MAX_VALUE means no
     * cap.
     */
    public float               maxArea                           = Float.MAX_VALUE;

    public ImageOrigin        itemInfo;

    public int                 itemResId;
    /**
     * Target size of the picture; Integer.MAX_VALUE means unknown, and onMeasure may fill it from
     * the bitmap scaled by density.
     */
    public int                 bitmapWidth                       = Integer.MAX_VALUE;
    public int                 bitmapHeight                      = Integer.MAX_VALUE;
    /**
     * Float.MAX_VALUE means no explicit ratio, so onMeasure falls back to the bitmap's
     * proportions.
     */
    public float               aspectRatio                       = Float.MAX_VALUE;

    @Nullable
    public ThumbnailDisplayedListener displayedListener;

    public boolean             checkable                         = false;
    public boolean             checked                           = false;
    public float               strokeWidth                       = 0;
    public int                 strokeColor                       = 0;
    public float               cornerRadius;

    /**
     * Layered drawable shown by bitmapView; the layer at thumbnailSlot holds the picture, and
     * whether that layer is null decides the empty state.
     */
    public InsetLayerDrawable  thumbnailDrawable;
    public int                 thumbnailSlot;
    public ImageView           placeholderView;
    public ImageView           bitmapView;
    public ImageView           overlayView;

    /**
     * Null in the layout editor preview, which is why the attach, detach and layout hooks check it
     * first.
     */
    public ViewController      icController;

    /**
     * Told true with the fade flag and a 300 ms duration when a bitmap is shown, and false, false,
     * 0 when it is cleared.
     */
    public interface ThumbnailDisplayedListener {
        void onThumbnailDisplayed(boolean loaded, boolean animated, int duration);
    }

    public ICThumbnailView(Context context) {
        super(context, null, R.attr.thumbnailViewStyle);
        initAttributes(null, R.attr.thumbnailViewStyle);
    }

    public ICThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.thumbnailViewStyle);
        initAttributes(attrs, R.attr.thumbnailViewStyle);
    }

    public ICThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    public final ImageView createImageView()
    {
        ImageView imageView = new ImageView(getContext());
        // Children copy this view's drawable state, so their selectors follow checked, empty,
        // photo and video.
        imageView.setDuplicateParentStateEnabled(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public final void initAttributes(AttributeSet attrs, int defStyleAttr)
    {
        if (!isInEditMode())  {
            icController = new ViewController(this);
        }

        // The order of addView sets the drawing order: placeholder at the bottom, bitmap in the
        // middle, overlay on top.
        placeholderView = createImageView();
        bitmapView = createImageView();
        overlayView = createImageView();
        addView(placeholderView);
        addView(bitmapView);
        addView(overlayView);
        setWillNotDraw(false);

        // Without attrs there is no TypedArray, and every value below takes the same fallback it
        // would get for a missing attribute. Values are read by index into
        // ContentTypeStyleables.ThumbnailView.
        TypedArray a = (attrs != null) ? getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.ThumbnailView, defStyleAttr, 0) : null;

        // read attributes
        Drawable placeholder = (a != null) ? a.getDrawable(1)                                     : null;
        Drawable background  = (a != null) ? a.getDrawable(5)                                     : null;
        Drawable frame       = (a != null) ? a.getDrawable(9)                                     : null;
        Drawable overlay     = (a != null) ? a.getDrawable(0)                                     : null;
        boolean clipFrame    = (a != null) && a.getBoolean(12, false);
        int scaleMode        = (a != null) ? a.getInt(4, 0)                                       : 0;
        float cornerRadius   = 0;
        int scaleType        = (a != null) ? a.getInt(2, 0)                                       : 0;
        int maxWidth         = (a != null) ? a.getDimensionPixelSize(8, Integer.MAX_VALUE)        : Integer.MAX_VALUE;
        int maxHeight        = (a != null) ? a.getDimensionPixelSize(7, Integer.MAX_VALUE)        : Integer.MAX_VALUE;
        int maxArea          = (a != null) ? a.getInteger(6, Integer.MAX_VALUE)                   : Integer.MAX_VALUE;
        float strokeWidth    = (a != null) ? a.getDimensionPixelSize(11, 0)                       : 0;
        int strokeColor      = (a != null) ? a.getColor(10, 0)                                    : 0;

        // Scale mode codes 0 to 3 map to AspectFill, AspectFit, Circle and Rounded; any other
        // value throws.
        switch (scaleMode)
        {
            case 0:
                setScaleMode(ScaledBitmapDrawable.ScaleMode.AspectFill);
                break;
            case 1:
                setScaleMode(ScaledBitmapDrawable.ScaleMode.AspectFit);
                break;
            case 2:
                setScaleMode(ScaledBitmapDrawable.ScaleMode.Circle);
                break;
            case 3:
                setScaleMode(ScaledBitmapDrawable.ScaleMode.Rounded);
                break;
            default:
                throw new IllegalArgumentException("not supported scale mode: " + scaleMode);
        }

        // The corner radius is read only for Rounded mode, and it has to happen before the
        // TypedArray is recycled.
        if (a != null && this.scaleMode == ScaledBitmapDrawable.ScaleMode.Rounded) {
            cornerRadius = a.getDimensionPixelSize(3, 0);
        }

        if (a != null)
            a.recycle();

        ImageView.ScaleType scale;
        // This setting only affects the placeholder; 0 is FIT_XY, 1 is CENTER_CROP, and anything
        // else throws.
        switch (scaleType)
        {
            case 0:
                scale = ImageView.ScaleType.FIT_XY;
                break;
            case 1:
                scale = ImageView.ScaleType.CENTER_CROP;
                break;
            default:
                throw new IllegalArgumentException("not supported scale type: " + scaleType);
        }

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // maxArea is read as a plain integer and scaled by density squared; for example, 10000 at
        // density 2 becomes 40000 square pixels.
        this.maxArea = (maxArea != Integer.MAX_VALUE)
                ? getResources().getDisplayMetrics().density * getResources().getDisplayMetrics().density * maxArea
                : Float.MAX_VALUE;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.cornerRadius = cornerRadius;

        // Background and frame around an empty middle layer, which setThumbnailDrawable below
        // takes as slot 1 for the bitmap. With clipFrame set, the frame is not drawn as a layer,
        // but its padding still insets the others.
        InsetLayerDrawable thumbnail = new InsetLayerDrawable(background, null, clipFrame ? null : frame);
        if (frame != null) {
            Rect insets = TEMP_RECT;
            frame.getPadding(insets);

            // Layers 0 and 1 are inset by the frame's padding so the frame border surrounds them;
            // an all-zero padding leaves them as they are.
            if (insets.left != 0 || insets.top != 0 || insets.right != 0 || insets.bottom != 0) {
                thumbnail.setInsets(0, insets.left, insets.top, insets.right, insets.bottom);
                thumbnail.setInsets(1, insets.left, insets.top, insets.right, insets.bottom);
            }
        }

        setOverlayDrawable(overlay);
        // Must run before any applyBitmap or setItem, since both write into thumbnailDrawable.
        setThumbnailDrawable(thumbnail, 1);
        setPlaceholder(placeholder, scale);
    }

    /**
     * True when an ancestor's list item params exist but are not measured yet; setItem then leaves
     * the load to onLayout.
     */
    public final boolean hasFixedParent()
    {
        ListItemRecord params = findParentLayoutParams();
        return (params != null && !params.isMeasured());
    }

    /**
     * Starts at this view itself and climbs ancestors until the parent is no longer a View,
     * returning null if no ListItemRecord is found.
     */
    public final ListItemRecord findParentLayoutParams()
    {
        ViewParent parent = this;

        // find the item's layout params among the parents
        do
        {
            View v = (View) parent;
            LayoutParams params = v.getLayoutParams();

            if (params instanceof ListItemRecord) {
                return (ListItemRecord) params;
            }

            parent = parent.getParent();
        }
        while (parent instanceof View);

        return null;
    }

    /**
     * Children always get FrameLayout params, because onMeasure and onLayout cast child params to
     * that type.
     */
    @Override
    public LayoutParams generateLayoutParams(LayoutParams layoutParams)
    {
        return new FrameLayout.LayoutParams(layoutParams);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams()
    {
        // The cast selects the MarginLayoutParams constructor, which does not carry gravity, so
        // gravity is copied separately.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) DEFAULT_PARAMS);
        layoutParams.gravity = DEFAULT_PARAMS.gravity;
        return layoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    public ViewController getICController() {
        return icController;
    }

    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public ImageOrigin getItemInfo() {
        return itemInfo;
    }

    public Drawable getPlaceholder() {
        return placeholderView.getDrawable();
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    @Override
    public TargetSize getViewInfo()
    {
        // Reports the current laid-out size as an exact target; before the first layout this is
        // 0×0.
        TargetSize info = new TargetSize(getWidth(), getHeight());
        info.setExact(true);

        return info;
    }

    /**
     * A request id of -1 means nothing is outstanding, so results from a cancelled or replaced
     * request are dropped.
     */
    @Override
    public void onBitmapLoaded(BitmapResult result)
    {
        // only apply the result of the current request
        if (icController.getRequestId() != -1 && icController.getRequestId() == result.getRequest().getSequenceId())
        {
            AppLog.debug("ICThumbnailView", "onLoadBitmap: view=%d×%d result=%s", getWidth(), getHeight(), result);
            // Fades in only when no bitmap is shown yet.
            applyBitmap(result.getBitmap(), thumbnailBitmap == null);
        }
    }

    @Override
    public void onBitmapFailed(FailedRequestInfo info)
    {
        AppLog.debug("ICThumbnailView", "Failed load bitmap: %s; %s", info.toString(),
                getItemInfo() != null ? getItemInfo().getKey() : null);

        // Clears the picture when there is no current item, when the failed key is not the current
        // item's, or when the failure type is 0; other failure types for the current item keep
        // what is shown.
        if (getItemInfo() == null || !info.getRequest().getSource().getKey().equals(getItemInfo().getKey())
                || info.getFailedType() == 0)
        {
            applyBitmap(null, false);
        }
    }

    /**
     * Applying the same non-null bitmap again returns early, so a running fade is not restarted;
     * null always clears.
     */
    public final void applyBitmap(Bitmap bitmap, boolean inTransition)
    {
        if (thumbnailBitmap == bitmap && bitmap != null) {
            return;
        }

        thumbnailBitmap = bitmap;

        if (bitmap != null)
        {
            ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(bitmap, scaleMode);
            // Size, stroke and corner radius are taken from the fields as they are now, so later
            // changes to them only affect the next bitmap applied.
            drawable.setSize(bitmapWidth, bitmapHeight);
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius(cornerRadius);

            thumbnailDrawable.setLayer(thumbnailSlot, drawable);

            // The fade runs from the current alpha, which is 0 after a clear, up to 1 over 300 ms.
            if (inTransition)
                bitmapView.animate().alpha(1f).setDuration(300).setInterpolator(INTERPOLATOR).start();
            else
                bitmapView.setAlpha(1f);

            if (displayedListener != null) {
                displayedListener.onThumbnailDisplayed(true, inTransition, 300);
            }
        }
        else
        {
            // A running fade is cancelled first, so it cannot bring the alpha back to 1 after the
            // clear.
            bitmapView.animate().cancel();
            bitmapView.setAlpha(0f);
            thumbnailDrawable.setLayer(thumbnailSlot, null);

            if (displayedListener != null) {
                displayedListener.onThumbnailDisplayed(false, false, 0);
            }
        }

        placeholderView.setVisibility((bitmap != null) ? GONE : VISIBLE);

        // The empty state depends on the slot's contents, so it has to be recomputed.
        refreshDrawableState();

        // Only wrap_content sizes depend on the bitmap through onMeasure; fixed sizes skip the
        // relayout. The view needs layout params here.
        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT ||
                getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            requestLayout();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (icController != null)
            icController.attach();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is reserved per state that may be merged; for example, checkable, checked
        // and empty give extraSpace + 3. With content type 3 both bits reserve a slot, but only
        // the photo state is merged.
        boolean checkableState = isCheckable();
        boolean checkedState = isChecked();
        boolean emptyState = (thumbnailDrawable == null || thumbnailDrawable.getLayer(thumbnailSlot) == null);
        boolean photoState = ((contentType & 1) == 1);
        boolean videoState = ((contentType & 2) == 2);
        final int[] drawableState =
                super.onCreateDrawableState(extraSpace + (checkableState ? 1 : 0) +
                        (checkedState ? 1 : 0) + (emptyState ? 1 : 0) + (photoState ? 1 : 0) + (videoState ? 1 : 0));

        if (checkableState)
            mergeDrawableStates(drawableState, STATE_CHECKABLE);

        if (checkedState)
            mergeDrawableStates(drawableState, STATE_CHECKED);

        if (emptyState)
            mergeDrawableStates(drawableState, STATE_EMPTY);

        if (photoState)
            mergeDrawableStates(drawableState, STATE_PHOTO);
        else if (videoState)
            mergeDrawableStates(drawableState, STATE_VIDEO);

        return drawableState;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (icController != null)
            icController.detach();
    }

    @Override
    public void onFinishTemporaryDetach()
    {
        super.onFinishTemporaryDetach();

        if (icController != null)
            icController.attach();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Every layout pass asks the controller to load, now that the size reported by getViewInfo
        // is known.
        if (icController != null)
            icController.requestLoad(true);

        // lay out the children like a FrameLayout does
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (layoutParams == null)
                layoutParams = DEFAULT_PARAMS;

            // Children without gravity go to the top-left corner inside the padding and margins.
            int gravity = (layoutParams.gravity != -1) ? layoutParams.gravity : Gravity.TOP | Gravity.LEFT;
            int layoutLeft, layoutTop;

            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_HORIZONTAL:
                    // Example: width 100, no padding, child 60 wide and no margins gives (100 −
                    // 60) / 2 = 20.
                    layoutLeft = ((getWidth() - getPaddingRight() + getPaddingLeft() - child.getMeasuredWidth() + layoutParams.leftMargin - layoutParams.rightMargin) / 2);
                    break;

                case Gravity.RIGHT:
                    layoutLeft = getWidth() - getPaddingRight() - layoutParams.rightMargin - child.getMeasuredWidth();
                    break;

                default:
                    layoutLeft =  getPaddingLeft() + layoutParams.leftMargin;
                    break;
            }

            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK)
            {
                case Gravity.CENTER_VERTICAL:
                    layoutTop = ((getHeight() - getPaddingBottom() + getPaddingTop() - child.getMeasuredHeight() + layoutParams.topMargin - layoutParams.bottomMargin) / 2);
                    break;

                case Gravity.BOTTOM:
                    layoutTop = getHeight() - getPaddingBottom() - layoutParams.bottomMargin - child.getMeasuredHeight();
                    break;

                default:
                    layoutTop = getPaddingTop() + layoutParams.topMargin;
                    break;
            }

            child.layout(layoutLeft, layoutTop, layoutLeft + child.getMeasuredWidth(), layoutTop + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width    = MeasureSpec.getMode(widthMeasureSpec);
        // Space available inside the padding; the same value is the content size when both specs
        // are EXACTLY.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height   = MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int measuredWidth = maxWidth;
        int measuredHeight = maxHeight;

        // When both sides are EXACTLY, the bitmap and the limits are ignored and the content fills
        // the given space.
        if (width != MeasureSpec.EXACTLY || height != MeasureSpec.EXACTLY)
        {
            if (width == MeasureSpec.EXACTLY)                                           // calculate from fixed width
            {
                // Example: width 200 with a 400×300 bitmap gives ratio 1.333 and height 150. With
                // neither a ratio nor a bitmap, the ratio stays Float.MAX_VALUE and the height
                // truncates to 0.
                float ratio = (aspectRatio == Float.MAX_VALUE && thumbnailBitmap != null)
                        ? (float) thumbnailBitmap.getWidth() / thumbnailBitmap.getHeight() : aspectRatio;
                measuredHeight = (int) (measuredWidth / ratio);
            }
            else if (height == MeasureSpec.EXACTLY)                                     // calculate from fixed height
            {
                // Uses aspectRatio directly, without the bitmap fallback of the branch above.
                measuredWidth  = (int) (measuredHeight * aspectRatio);
            }
            else if ((bitmapWidth <= 0 || bitmapWidth == Integer.MAX_VALUE ||          // no declared size and no bitmap
                    bitmapHeight <= 0 || bitmapHeight == Integer.MAX_VALUE) && thumbnailBitmap == null)
            {
                // With no known size and no bitmap, the content collapses to 0×0 and only the
                // padding remains.
                measuredWidth = 0;
                measuredHeight = 0;
            }
            else                                                                        // use declared size or the bitmap's
            {
                // Unknown dimensions are filled from the bitmap scaled by density and written back
                // to the fields, so later passes reuse them; for example, a 100×50 bitmap at
                // density 2 gives 200×100.
                if (bitmapWidth < 0 || bitmapWidth == Integer.MAX_VALUE)
                    bitmapWidth = (int) (thumbnailBitmap.getWidth() * getResources().getDisplayMetrics().density);

                if (bitmapHeight < 0 || bitmapHeight == Integer.MAX_VALUE)
                    bitmapHeight = (int) (thumbnailBitmap.getHeight() * getResources().getDisplayMetrics().density);

                // The ratio comes from the explicit aspectRatio, else the bitmap, else the
                // declared size.
                float aspect = (aspectRatio != Float.MAX_VALUE) ? aspectRatio :
                        (float) ((thumbnailBitmap != null) ? thumbnailBitmap.getWidth() : bitmapWidth) /
                                ((thumbnailBitmap != null) ? thumbnailBitmap.getHeight() : bitmapHeight);

                // Only AT_MOST limits the size from the parent; UNSPECIFIED leaves it unbounded.
                maxWidth  = (width != MeasureSpec.AT_MOST)  ? Integer.MAX_VALUE : maxWidth;
                maxHeight = (height != MeasureSpec.AT_MOST) ? Integer.MAX_VALUE : maxHeight;

                // Example: size 200×100, ratio 2, AT_MOST 150 wide and 300 high gives 150×100; the
                // height from the ratio is 75, which fits, so the result is 150×75.
                measuredWidth = Math.min(this.maxWidth, Math.min(bitmapWidth, maxWidth));
                measuredHeight = Math.min(this.maxHeight, Math.min(bitmapHeight, maxHeight));
                int height2 = (int) (measuredWidth / aspect);

                if (height2 > measuredHeight)
                {
                    measuredWidth = (int) (measuredHeight * aspect);
                }
                else
                {
                    measuredHeight = height2;
                }

                // take in account maximum area
                float area = measuredWidth * measuredHeight;

                if (area > maxArea)
                {
                    // Scaling both sides by the square root of the ratio keeps the aspect; for
                    // example, 400×200 = 80000 against a cap of 40000 scales by 0.707 to 282×141.
                    float sqrt = (float) Math.sqrt(maxArea / area);
                    measuredWidth = (int) (measuredWidth * sqrt);
                    measuredHeight = (int) (measuredHeight * sqrt);
                }
            }
        }

        // Padding is added back around the content size.
        setMeasuredDimension(getPaddingLeft() + measuredWidth + getPaddingRight(),
                getPaddingTop() + measuredHeight + getPaddingBottom());

        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (layoutParams == null)
                layoutParams = DEFAULT_PARAMS;

            // Children are measured against the content size minus their margins: MATCH_PARENT
            // exactly, WRAP_CONTENT at most, and any other size exactly as given.
            child.measure(
                    (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) ?
                            MeasureSpec.makeMeasureSpec(measuredWidth - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.EXACTLY) :
                            (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) ?
                                    MeasureSpec.makeMeasureSpec(measuredWidth - layoutParams.leftMargin - layoutParams.rightMargin, MeasureSpec.AT_MOST) :
                                    MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),

                    (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) ?
                            MeasureSpec.makeMeasureSpec(measuredHeight - layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.EXACTLY) :
                            (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) ?
                                    MeasureSpec.makeMeasureSpec(measuredHeight - layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.AT_MOST) :
                                    MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
            );
        }
    }

    /**
     * Pairs with onFinishTemporaryDetach, just as onDetachedFromWindow pairs with
     * onAttachedToWindow.
     */
    @Override
    public void onStartTemporaryDetach()
    {
        super.onStartTemporaryDetach();

        if (icController != null)
            icController.detach();
    }

    /**
     * Turning checkable off leaves checked as it is, and onCreateDrawableState still merges the
     * checked state while it is true.
     */
    public void setCheckable(boolean flag)
    {
        if (checkable != flag)
        {
            checkable = flag;

            refreshDrawableState();
        }
    }

    @Override
    public void setChecked(boolean checked)
    {
        // Ignored while the view is not checkable.
        if (checkable && this.checked != checked)
        {
            this.checked = checked;

            refreshDrawableState();
            invalidate();
        }
    }

    public void setContentType(int contentType)
    {
        if (this.contentType != contentType)
        {
            this.contentType = contentType;
            refreshDrawableState();
        }
    }

    /**
     * Replaces the layered drawable built in initAttributes, so the bitmap slot becomes index 0 of
     * the new drawable and nothing from the old one stays on screen.
     */
    @Deprecated
    public void setFrameDrawable(Drawable drawable)
    {
        setThumbnailDrawable(new InsetLayerDrawable(null, drawable), 0);
    }

    public void setItem(int resId)
    {
        // The same resource with no bitmap showing is already displayed, so nothing is redone.
        if (itemResId == resId && thumbnailBitmap == null)
            return;

        thumbnailBitmap = null;
        // Drops any loaded item and cancels its request before the resource is shown.
        setItem((ImageOrigin) null);
        itemResId = resId;

        if (resId != 0)
        {
            Drawable drawable = getResources().getDrawable(resId);

            if (drawable != null)
            {
                // The intrinsic size becomes the declared size, and their quotient becomes the
                // aspect ratio used by onMeasure.
                bitmapWidth  = drawable.getIntrinsicWidth();
                bitmapHeight = drawable.getIntrinsicHeight();
            }

            aspectRatio = (float) bitmapWidth / bitmapHeight;

            thumbnailDrawable.setLayer(thumbnailSlot, drawable);
            bitmapView.setAlpha(1f);
        }
        else
        {
            thumbnailDrawable.setLayer(thumbnailSlot, null);
            bitmapView.setAlpha(0f);
        }

        // The placeholder is visible only when no resource is set.
        placeholderView.setVisibility((resId == 0) ? VISIBLE : GONE);

        refreshDrawableState();

        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT ||
                getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            requestLayout();
        }
    }

    public void setItem(ImageOrigin info)
    {
        int maxWidth = this.maxWidth;
        int maxHeight = this.maxHeight;

        if (maxArea != Float.MAX_VALUE) {
            // With an area cap, the requested bounds are a square of side sqrt(maxArea); for
            // example, 40000 gives 200×200.
            maxWidth  = (int) (float) Math.sqrt(maxArea);
            maxHeight = maxWidth;
        }

        setItem(info, maxWidth, maxHeight);
    }

    public void setItem(ImageOrigin info, int maxWidth, int maxHeight, float aspectRatio)
    {
        // The ratio is kept for later setItem calls that do not pass one.
        this.aspectRatio = aspectRatio;
        setItem(info, maxWidth, maxHeight);
    }

    public void setItem(ImageOrigin info, int maxWidth, int maxHeight)
    {
        // Null clears the item, cancels its request and removes the picture.
        if (info == null)
        {
            AppLog.debug("ICThumbnailView", "setItem: info is null");
            itemInfo = null;
            icController.cancel();
            applyBitmap(null, true);
            return;
        }

        // Reset so that a later setItem(int) with the previous resource is not skipped by its
        // early return.
        itemResId = 0;

        // The previous key is captured before itemInfo is replaced, so the comparison below can
        // see whether the item changed.
        ImageKey prev = (getItemInfo() != null) ? getItemInfo().getKey() : null;

        itemInfo = info;
        // The bounds are updated even when the key is unchanged, but only a new key triggers a
        // reload.
        bitmapWidth = maxWidth;
        bitmapHeight = maxHeight;

        if (!itemInfo.getKey().equals(prev))
        {
            AppLog.debug("ICThumbnailView", "setItem: %s", info);
            icController.cancel();
            applyBitmap(null, false);

            // While an ancestor list item is unmeasured, forceLayout lets onLayout issue the load
            // once the size is known; otherwise the load starts now.
            if (hasFixedParent()) {
                forceLayout();
            } else {
                icController.requestLoad(true);
            }
        }
    }

    public void setOnThumbnailDisplayedListener(@Nullable ThumbnailDisplayedListener displayedListener)
    {
        this.displayedListener = displayedListener;
    }

    public void setOverlayDrawable(Drawable drawable)
    {
        overlayView.setImageDrawable(drawable);
    }

    public void setPlaceholder(Drawable placeholder)
    {
        setPlaceholder(placeholder, ImageView.ScaleType.FIT_XY);
    }

    public void setPlaceholder(Drawable placeholder, ImageView.ScaleType scaleType)
    {
        placeholderView.setImageDrawable(placeholder);
        placeholderView.setScaleType(scaleType);
    }

    public void setScaleMode(ScaledBitmapDrawable.ScaleMode scaleMode)
    {
        // Only bitmaps applied later use the new mode, and switching to another mode does not undo
        // the software layer.
        this.scaleMode = scaleMode;

        // circle and rounded modes are drawn with a software layer on API 21 and 22
        if (scaleMode == ScaledBitmapDrawable.ScaleMode.Circle || scaleMode == ScaledBitmapDrawable.ScaleMode.Rounded)
        {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    /**
     * Sets the field only; the shown drawable is unchanged, but the fade decision, applyBitmap's
     * early return and onMeasure all read it.
     */
    public void setThumbnailBitmap(Bitmap bitmap) {
        thumbnailBitmap = bitmap;
    }

    public void setThumbnailDrawable(InsetLayerDrawable drawable, int index)
    {
        thumbnailDrawable = drawable;
        thumbnailSlot = index;
        bitmapView.setImageDrawable(thumbnailDrawable);
    }

    /**
     * Takes effect on the next applyBitmap; the drawable already shown keeps its stroke.
     */
    public void setThumbnailStroke(float width, int color)
    {
        strokeWidth = width;
        strokeColor = color;
    }

    @Override
    public void toggle()
    {
        // Unlike setChecked, this flips the state whenever the view is checkable, and it redraws.
        if (checkable)
        {
            checked = !checked;

            refreshDrawableState();
            invalidate();
        }
    }
}
