/*
 * Shows a large image that the user can pan, pinch-zoom, fling and double-tap. It draws either one
 * whole bitmap or a pyramid of decoded tiles at power-of-two sample sizes. The placement on screen
 * is kept in currentRect, a view-space rectangle that is checked against initialRect (the fitted
 * start position) and availableRect (the view minus its insets). Touch handlers move currentRect
 * directly, while flings, zooms and snap-backs set animTarget and let doFrame interpolate towards
 * it on Choreographer frames. doFrame is the hub: it reruns layout, starts tile loading once a
 * region decoder and a view size exist, pulls the rectangle back into bounds, advances animations,
 * refreshes tile requests and places the author, hint, quick-action and media-item views. onDraw
 * then paints the tiles for the sample size that matches the current scale, with coarser levels
 * showing while finer ones decode.
 */
package com.brirotix.ui.components.scaleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.TouchPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ContentInset;
import unnamed.DecodeTask;
import unnamed.DefaultRegionDecoder;
import unnamed.ExifRotator;
import unnamed.Factory;
import unnamed.ImageDecodeState;
import unnamed.ImageEventListener;
import unnamed.ImageRegionDecoder;
import unnamed.ReflectiveFactory;
import unnamed.TileLoadTask;
import unnamed.Utilities;
import unnamed.AppViewUtils;

/**
 * A View that is also its own Choreographer frame callback, so scheduleFrame posts this instance
 * and doFrame runs once per requested frame; subclasses hook in through the overridable onReady,
 * onZoomStateChanged, onDisplayRegionChanged, onFullscreenChanged, drawOverlay, onTap and the
 * boolean policy methods near the end.
 */
public class TileImageView
        extends View
        implements Choreographer.FrameCallback {
    /**
     * Stateless interpolators shared by every instance; doFrame and startFling animate with the
     * decelerating one, zoomTo with the accelerate-decelerate one.
     */
    public static final AccelerateInterpolator     accelerateInterpolator = new AccelerateInterpolator();
    public static final DecelerateInterpolator     decelerateInterpolator = new DecelerateInterpolator();
    public static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new
            AccelerateDecelerateInterpolator();

    /**
     * Handles fling, confirmed single tap and double tap; when it reports an event as consumed,
     * onTouchEvent ends any manual drag and marks gestureActive.
     */
    public GestureDetector gestureDetector;
    public TextView        debugInfoView;
    public Uri             uri;
    public String          sourcePath;
    /**
     * Keys are sample sizes. initTiles fills this LinkedHashMap from the base sample size down to
     * 1, so iteration runs from coarse to fine and finer tiles paint over coarser ones in onDraw.
     * It is null until loadTiles runs and again after reset.
     */
    public Map<Integer, List<ImageDecodeState>> tilesByLevel;
    /**
     * The DecodeTask started by startDecoding; cancelLoad cancels it and clears the field.
     */
    public DecodeTask      regionTask;
    /**
     * Zero means no animation is running; otherwise it holds the start time on the AnimationUtils
     * millisecond clock, with animDuration in milliseconds and animInterpolator possibly null,
     * which gives a linear progression.
     */
    public long            animStartTime;
    public long            animDuration;
    public Interpolator    animInterpolator;
    /**
     * AnimationUtils time from which the author view may show; zero keeps it hidden.
     */
    public long            authorShowTime;
    public ImageEventListener imageEventListener;
    /**
     * Defaults to a reflective factory for DefaultRegionDecoder; both setters near the end reject
     * null.
     */
    public Factory<? extends ImageRegionDecoder> decoderFactory = new ReflectiveFactory<>(DefaultRegionDecoder.class);

    public Bitmap          bitmap;
    public ImageRegionDecoder regionDecoder;
    public View            authorView;
    public View            hintView;
    public View            quickActionView;
    public MediaItemView   mediaItemView;

    /**
     * Monitor held while reset recycles and clears the region decoder.
     */
    public final Object    lock = new Object();
    /**
     * animTarget is the destination of the running animation and also the scratch result for
     * clampRect; animStartRect is currentRect as it was when the animation began.
     */
    public final RectF     animTarget = new RectF();
    public final RectF     animStartRect = new RectF();
    /**
     * sourceRect is scratch for the bitmap's bounds; visibleRect is currentRect rounded to whole
     * pixels on each draw and is used for the bitmap and the frame drawable.
     */
    public final Rect      sourceRect = new Rect();
    public final Rect      visibleRect = new Rect();
    /**
     * Reused for every tile in onDraw, so drawing allocates no matrix or array.
     */
    public final Matrix    matrix = new Matrix();
    public float[]         srcQuad = new float[8];
    private FrameLayout    layoutRoot;
    private OnLayoutChangeListener layoutRootListener;

    /**
     * Raw source size in pixels before orientation, zero when unknown; sourceOrientation holds an
     * ExifInterface orientation constant and decides whether width and height swap.
     */
    public int     sourceWidth;
    public int     sourceHeight;
    public int     sourceOrientation = ExifInterface.ORIENTATION_NORMAL;
    /**
     * The base, coarsest tile level chosen by loadTiles; zero after reset.
     */
    public int     sampleSize;
    /**
     * initialScale, centerX and centerY are read only when hasInitialScale returns true, to place
     * source point (centerX, centerY) at the view centre at that scale; maxScale multiplies
     * oriented size times targetDensity to give the largest allowed size.
     */
    public float   initialScale;
    public float   maxScale = 3.f;
    public float   centerX;
    public float   centerY;
    /**
     * imageBottom is initialRect.bottom taken outside the loading state; visibleBottom is the view
     * height minus the bottom inset before the hint and quick-action heights are added, and the
     * hint is centred between the two.
     */
    public float   imageBottom;
    public float   visibleBottom;
    /**
     * base* insets come from setBaseInset and are added by updateInsets except while isLoading is
     * true; the inset* fields are the effective insets, recomputed on every layout.
     */
    public int     baseInsetLeft;
    public int     baseInsetTop;
    public int     baseInsetRight;
    public int     baseInsetBottom;
    public int     insetLeft;
    public int     insetBottom;
    public int     insetRight;
    public int     insetTop;

    /**
     * Created lazily by initPaints; tileBackgroundPaint stays null when the tile background colour
     * is fully transparent.
     */
    public Paint   bitmapPaint;
    public Paint   tileBackgroundPaint;
    public Paint   debugStrokePaint;
    public Paint   debugFillPaint;

    /**
     * zooming is true while the user drags or pinches the image itself, and doFrame does not snap
     * back while it is set; frameScheduled prevents duplicate frame callbacks; gestureActive is
     * set when the gesture detector consumes an event and cleared on up or cancel.
     */
    public boolean zooming = false;
    public boolean frameScheduled = false;
    public boolean zoomEnabled = true;
    public boolean gestureActive;
    public boolean showHint;
    public boolean showMediaItem = true;
    public boolean showQuickAction;
    /**
     * When true and isLoading is true, the two edge-based branches in doFrame do not fire, so an
     * oversized image neither reports zoom-in nor snaps back to its start.
     */
    public boolean scaleInOnlyFullscreen = true;
    public boolean touchEnabled = true;
    public boolean drawFrame;
    /**
     * With customScale the caller positions currentRect: doFrame skips layout, tile loading,
     * snap-back and overlay updates, and onDraw clips to clipRect.
     */
    public boolean customScale;
    public boolean attached;
    /**
     * drawn becomes true on the first positioned draw after attach; until then animateTo and the
     * overlay updates jump straight to the end state. laidOut makes onReady run once per attach.
     */
    public boolean drawn;
    public boolean laidOut;
    public boolean fullscreen = false;
    public boolean debug;

    /**
     * downPoint is the previous reference touch, movePoint the latest one, and pivot the last
     * multi-touch point, which serves as the zoom centre when clamping.
     */
    public final TouchPoint      downPoint = new TouchPoint();
    public final TouchPoint      movePoint = new TouchPoint();
    public final TouchPoint      pivot = new TouchPoint();
    /**
     * currentRect holds NaN until the first layout fits it; clipRect is used only with
     * customScale; availableRect is the view bounds minus the effective insets.
     */
    public final RectF           initialRect = new RectF();
    public final RectF           currentRect = new RectF();
    public final RectF           clipRect = new RectF();
    public final RectF           availableRect = new RectF();
    /**
     * Factor applied to source pixels: the initial fit never exceeds source size times
     * targetDensity, and the maximum zoom is that size times maxScale.
     */
    public float   targetDensity = 1f;
    /**
     * Drawn around visibleRect while drawFrame is set.
     */
    public Drawable frameDrawable = getResources().getDrawable(R.drawable.thumbnail_frame);

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so the framework calls onDraw.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(
                getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent einitial, MotionEvent efinal, float vx, float vy) {
                        return startFling(vx, vy);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return onTap();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double taps are ignored until the view is ready, unless a subclass
                        // allows zooming before that.
                        if (! isReady() && ! canZoomBeforeReady()) {
                            return false;
                        }
                        float ix = initialRect.width();
                        float cx = currentRect.width();
                        float cy = currentRect.height();
                        float zoom;
                        // Once zoomed in past the initial width, the ratio returns the image to
                        // its initial width. Otherwise each axis may grow up to the smaller of its
                        // maximum scaled size and twice the view size, and the smaller ratio wins.
                        // Example: image at 1080x810 in a 1080x1920 view with maximum 12000x9000
                        // gives maxX 2160/1080 = 2 and maxY 3840/810 ≈ 4.74, so zoom is 2.
                        if (cx > ix) {
                            zoom = ix / cx;
                        } else {
                            float maxX = Math.min(getMaxScaledWidth(), getWidth() * 2) / cx;
                            float maxY = Math.min(getMaxScaledHeight(), getHeight() * 2) / cy;
                            zoom = Math.min(maxX, maxY);
                        }
                        // zoomTo scales about the tap point and also moves that point towards the
                        // view centre.
                        zoomTo(new PointF(e.getX(), e.getY()), zoom);
                        return true;
                    }
                }
        );
    }

    public void drawOverlay(Canvas canvas)
    {
    }

    /**
     * Direction 0 asks whether the image is larger than availableRect on either axis, and this is
     * false until isReady holds.
     */
    public boolean canScrollAny() {
        return canScrollHorizontally(0) || canScrollVertically(0);
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visibility) {
        super.onWindowSystemUiVisibilityChanged(visibility);
        // When system UI comes back, the current zoom gesture is ended and the layout is rerun as
        // soon as the traversal that tells of the change ends, rather than on the next frame: a
        // layout request from within it would be lost, and the page would stay unlaid.
        boolean systemUiHidden = (visibility & SYSTEM_UI_FLAG_FULLSCREEN) != 0;
        if (! systemUiHidden) {
            setZooming(false);
            AppViewUtils.cancelTouchTarget(this);
        }
        post(() -> doFrame(0));
    }

    /**
     * Posts at most one pending callback and none while detached, so a detached view stops
     * advancing animations; doFrame clears the flag as its first step.
     */
    public void scheduleFrame() {
        if (! frameScheduled && attached) {
            frameScheduled = true;
            Choreographer.getInstance()
                         .postFrameCallback(this); }
    }

    /**
     * A delay of zero or less goes through scheduleFrame; a positive delay posts the callback
     * directly, as setShowAuthorAt does for the author reveal time.
     */
    public void scheduleFrameDelayed(long delay) {
        if (delay <= 0) {
            scheduleFrame();
        } else {
            Choreographer.getInstance()
                         .postFrameCallbackDelayed(this, delay);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Cleared first so that scheduleFrame calls made during this frame post the next one.
        frameScheduled = false;
        // A plain bitmap with no decoder and no known size takes the bitmap's size and is treated
        // as unrotated.
        if (! customScale && (sourceWidth <= 0 || sourceHeight <= 0) && regionDecoder == null && bitmap != null) {
            sourceWidth = bitmap.getWidth();
            sourceHeight = bitmap.getHeight();
            sourceOrientation = ExifInterface.ORIENTATION_NORMAL;
        }
        if (! isPreview() && ! customScale) {
            if (bitmap != null && regionDecoder == null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Aspect ratios are compared with a 0.01 tolerance. Example: source 4000x3000
                // (1.333) with a 1000x1000 bitmap (1.0) switches the source size to 1000x1000, and
                // the NaN currentRect makes updateLayout refit the image.
                if (width > 0 && height > 0 && sourceWidth > 0 && sourceHeight > 0 && compareWithTolerance(
                        (float)width / height,
                        (float)sourceWidth / sourceHeight,
                        0.01f
                ) != 0) {
                    // bitmap aspect differs from the source size: take the bitmap's size
                    sourceWidth = width;
                    sourceHeight = height;
                    sourceOrientation = ExifInterface.ORIENTATION_NORMAL;
                    currentRect.set(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
                }
            }
            // Recomputes insets, availableRect and initialRect on every frame, so later steps see
            // the current fitted position.
            updateLayout();
        }

        // Tiles load once, on the first frame that has a decoder, no tile map and a view with a
        // size; loadTiles reads initialRect, which updateLayout has just set.
        if (! customScale && tilesByLevel == null && regionDecoder != null && getWidth() > 0 && getHeight() > 0) {
            loadTiles(getMaxBitmapSize(new Canvas()));
        }

        if (! customScale && ! Float.isNaN(currentRect.left)) {
            boolean onlyFullScreen = isLoading() && scaleInOnlyFullscreen;
            // The rectangle the image will end on: the animation destination if one is running,
            // else the current placement.
            RectF target = animStartTime != 0 ? animTarget : currentRect;
            float currentWidth = target.width();
            float currentHeight = target.height();
            float initialAspect = initialRect.width() / initialRect.height();
            float targetHeight = currentWidth / initialAspect;
            // Keeps width and top and sets the height that the initial aspect requires. Example:
            // initial 1080x810 (aspect 1.333) and target 2160x1500 give targetHeight 1620, and the
            // view animates to that height.
            if (compare(currentHeight, targetHeight) != 0) {
                // scale proportionally to initial size
                animTarget.set(target);
                animTarget.bottom = animTarget.top + targetHeight;
                clampRect(animTarget, animTarget, pivot);
                animateTo(animTarget, 350, decelerateInterpolator);
                target = animTarget;
            }
            // Only the first matching branch runs; isAtEdge here means the target is larger than
            // availableRect on some axis.
            if (zooming && ! onlyFullScreen && isAtEdge(target)) {
                // larger than the available area while zooming
                onZoomStateChanged(true);
            } else if (! zooming && ! onlyFullScreen && isAtEdge(target)) {
                // larger than the available area when released: return to initial position
                animateTo(initialRect, 350, decelerateInterpolator);
            } else if (! zooming && ! isWithinBounds(target)) {
                // needs to scale / shift smoothly back into bounds
                clampRect(animTarget, target, pivot);
                animateTo(animTarget, 350, decelerateInterpolator);
            }
        }
        // Elapsed time over duration gives t, which is interpolated, and then each edge is
        // blended. Example: a 350 ms animation at 175 ms gives t = 0.5 before interpolation. When
        // finished, currentRect takes animTarget exactly and animStartTime goes back to zero;
        // another frame is posted only while the animation is unfinished.
        if (animStartTime != 0) {
            long time = AnimationUtils.currentAnimationTimeMillis() - animStartTime;
            boolean finished = time >= animDuration;
            if (finished) {
                animStartTime = 0;
                currentRect.set(animTarget);
            } else {
                float t = time / (float)animDuration;
                if (animInterpolator != null) {
                    t = animInterpolator.getInterpolation(t);
                }
                currentRect.left = animStartRect.left + (animTarget.left - animStartRect.left) * t;
                currentRect.top = animStartRect.top + (animTarget.top - animStartRect.top) * t;
                currentRect.right = animStartRect.right + (animTarget.right - animStartRect.right) * t;
                currentRect.bottom = animStartRect.bottom + (animTarget.bottom - animStartRect.bottom) * t;
                scheduleFrame();
            }
            // Requests tiles for the new position; the flag passed is true only on the final
            // frame.
            updateTiles(finished);
            invalidate();
        }
        // With customScale the frame ends after the animation step; the rest places the overlay
        // views.
        if (customScale) {
            return;
        }
        // The frame decoration is drawn only at rest: not a preview, not dragging, not in the
        // loading state and not locked.
        setDrawFrame(! isPreview() && ! zooming && ! isLoading() && ! isLocked());

        RectF target = animStartTime != 0 ? animTarget : currentRect;
        // Overlays are shown only when nothing is moving the image by hand, it is not loading,
        // content exists, and the target needs no correction.
        boolean imagePositionedAtInitial = ! zooming && ! isLoading() &&
                (areTilesReady() || bitmap != null) && isWithinBounds(target);
        updateAuthorView(imagePositionedAtInitial);
        updateHintView(imagePositionedAtInitial);
        updateQuickAction(imagePositionedAtInitial);
        updateMediaItemView();

        if (authorView != null) {
            // On tablets the author view is rotated -90 degrees about its bottom-left corner, so
            // it runs upward along the image's left edge with its bottom on the image bottom; on
            // phones it sits just below the image.
            if (Utilities.isTablet(getResources())) {
                authorView.setRotation(-90);
                authorView.setPivotX(0);
                authorView.setPivotY(authorView.getHeight());
                authorView.setTranslationX(currentRect.left);
                authorView.setTranslationY(currentRect.bottom - authorView.getHeight());
            } else {
                authorView.setTranslationX(currentRect.left);
                authorView.setTranslationY(currentRect.bottom);
            }
        }
        // The hint and the quick action are centred on initialRect, not currentRect, so they stay
        // put while the image zooms; on phones a visible author view pushes them down by its
        // height.
        float left = initialRect.left;
        float right = initialRect.right;
        if (hintView != null) {
            float x = (left + right) / 2;
            float y = (imageBottom + visibleBottom) / 2;

            if (! Utilities.isTablet(getResources()) && authorView != null && authorView.getVisibility() != GONE) {
                y += authorView.getHeight();
            }

            hintView.setTranslationX(x - hintView.getWidth() / 2);
            hintView.setTranslationY(y - hintView.getHeight() / 2);
        }
        if (quickActionView != null) {
            float x = (left + right) / 2;
            float y = imageBottom;

            if (! Utilities.isTablet(getResources()) && authorView != null && authorView.getVisibility() != GONE) {
                y += authorView.getHeight();
            }

            quickActionView.setTranslationX(x - quickActionView.getWidth() / 2);
            quickActionView.setTranslationY(y);
        }
        if (mediaItemView != null) {
            // The padding equals the gaps between currentRect and the view edges, so the media
            // item's content lines up with the image; the casts truncate towards zero.
            mediaItemView.setPadding((int) currentRect.left,
                                     (int) currentRect.top,
                                     getWidth() - (int) currentRect.right,
                                     getHeight() - (int) currentRect.bottom
            );
        }
    }

    /**
     * Activated when showing is allowed, content exists and the target is within bounds; unlike
     * the other overlays it does not wait for the drag or the loading state to end. State changes
     * fade over 150 ms after the first draw and set alpha directly before it, and nothing happens
     * when the state is unchanged, so repeated frames never restart a fade.
     */
    public final void updateMediaItemView() {
        if (mediaItemView != null && mediaItemView.getVisibility() != GONE) {
            boolean activated = showMediaItem && (areTilesReady() || bitmap != null)
                    && isWithinBounds(animStartTime != 0 ? animTarget : currentRect);

            if (mediaItemView.isActivated() != activated) {
                mediaItemView.setActivated(activated);
                if (drawn) {
                    mediaItemView.animate()
                                 .alpha(activated ? 1.f : 0.f)
                                 .setDuration(150)
                                 .start();
                } else {
                    mediaItemView.animate()
                                 .cancel();
                    mediaItemView.setAlpha(activated ? 1.f : 0.f);
                }
            }
        }
    }

    /**
     * Uses enabled and clickable rather than activated, so the action cannot be tapped while it is
     * faded out.
     */
    public final void updateQuickAction(boolean imagePositionedAtInitial) {
        if (quickActionView != null && quickActionView.getVisibility() != GONE) {
            boolean activated = imagePositionedAtInitial && showQuickAction;

            if (quickActionView.isEnabled() != activated) {
                quickActionView.setEnabled(activated);
                quickActionView.setClickable(activated);
                if (drawn) {
                    quickActionView.animate()
                                   .alpha(activated ? 1.f : 0.f)
                                   .setDuration(150)
                                   .start();
                } else {
                    quickActionView.animate()
                                   .cancel();
                    quickActionView.setAlpha(activated ? 1.f : 0.f);
                }
            }
        }
    }

    /**
     * Also waits until the AnimationUtils clock reaches authorShowTime; setShowAuthorAt schedules
     * a frame for that moment.
     */
    public final void updateAuthorView(boolean imagePositionedAtInitial) {
        if (authorView != null && authorView.getVisibility() != GONE) {
            boolean activated = imagePositionedAtInitial && authorShowTime != 0 &&
                    authorShowTime <= AnimationUtils.currentAnimationTimeMillis();

            if (authorView.isActivated() != activated) {
                authorView.setActivated(activated);
                if (drawn) {
                    authorView.animate()
                              .alpha(activated ? 1.f : 0.f)
                              .setDuration(150)
                              .start();
                } else {
                    authorView.animate()
                              .cancel();
                    authorView.setAlpha(activated ? 1.f : 0.f);
                }
            }
        }
    }

    /**
     * Shown only at the resting position and while showHint is set, with the same fade rules as
     * the other overlays.
     */
    public final void updateHintView(boolean imagePositionedAtInitial) {
        if (hintView != null && hintView.getVisibility() != GONE) {
            boolean activated = imagePositionedAtInitial && showHint;

            if (hintView.isActivated() != activated) {
                hintView.setActivated(activated);
                if (drawn) {
                    hintView.animate()
                            .alpha(activated ? 1.f : 0.f)
                            .setDuration(150)
                            .start();
                } else {
                    hintView.animate().cancel();
                    hintView.setAlpha(activated ? 1.f : 0.f);
                }
            }
        }
    }

    /**
     * Limits the size to the range from initialRect up to the maximum scaled size, scales the
     * position about the pivot by the smaller ratio, and then shifts it by the edge corrections.
     * result may be the same object as target: both sizes are read first, and only target.left and
     * target.top are read before they are overwritten.
     */
    public final void clampRect(RectF result, RectF target, PointF pivot) {
        float currentWidth = target.width();
        float currentHeight = target.height();
        float minWidth = initialRect.width();
        float minHeight = initialRect.height();
        float newWidth = Math.max(minWidth, Math.min(getMaxScaledWidth(), currentWidth));
        float newHeight = Math.max(minHeight, Math.min(getMaxScaledHeight(), currentHeight));
        if (newWidth != currentWidth || newHeight != currentHeight) {
            // zoom centered at pivot
            float s = Math.min(newWidth / currentWidth, newHeight / currentHeight);
            float px = pivot.x * (1f - s);
            float py = pivot.y * (1f - s);
            result.left = px + target.left * s;
            result.top = py + target.top * s;
            result.right = result.left + newWidth;
            result.bottom = result.top + newHeight;
        } else {
            result.set(target);
        }
        // Applied in both paths, so even a rectangle of valid size is pushed back against
        // availableRect.
        result.offset(-getHorizontalCorrection(result), -getVerticalCorrection(result));
    }

    /**
     * Despite the name, this is true whenever the rectangle is larger than availableRect on either
     * axis, judged with the 0.5 px tolerance of compare.
     */
    public boolean isAtEdge(RectF rect) {
        return canScrollX(rect, 0) || canScrollY(rect, 0);
    }

    /**
     * True only when no shift is needed and both sizes lie between the initial and the maximum
     * scaled size, each test allowing 0.5 px.
     */
    public final boolean isWithinBounds(RectF rect) {
        return isZero(getHorizontalCorrection(rect)) && isZero(getVerticalCorrection(rect)) &&
                compare(rect.width(), initialRect.width()) >= 0 &&
                compare(rect.height(), initialRect.height()) >= 0 &&
                compare(rect.width(), getMaxScaledWidth()) <= 0 &&
                compare(rect.height(), getMaxScaledHeight()) <= 0;
    }

    /**
     * Example: a 4000 px wide oriented source at density 1 and maxScale 3 allows 12000 px.
     */
    public final float getMaxScaledWidth() {
        return getOrientedWidth() * targetDensity * maxScale;
    }

    public final float getMaxScaledHeight() {
        return getOrientedHeight() * targetDensity * maxScale;
    }

    public final boolean isZero(float f) {
        return compare(f, 0) == 0;
    }

    /**
     * Returns how far the top must move up; a negative value means down. A taller image is kept
     * with no gap above availableRect.top or below availableRect.bottom. A shorter one is pinned
     * to a top that centres it on initialRect, clamped into the available area. Example: available
     * 0–1000, height 1500, top 100 gives a range of -500 to 0, new top 0, correction 100.
     */
    public final float getVerticalCorrection(RectF rect) {
        float currentHeight = rect.height();
        float top = rect.top;
        float maxTop = availableRect.bottom - currentHeight;
        float minTop = availableRect.top;
        if (currentHeight <= availableRect.height()) {
            // image smaller than available, keep centered on the initial position
            maxTop = minTop = Math
                    .max(minTop, Math.min(maxTop, initialRect.centerY() - currentHeight / 2f));
        }
        float newTop = Math.max(maxTop, Math.min(minTop, top));
        return top - newTop;
    }

    /**
     * Same rule along x: a wider image must cover availableRect, and a narrower one is centred on
     * initialRect.centerX.
     */
    public final float getHorizontalCorrection(RectF rect) {
        float currentWidth = rect.width();
        float left = rect.left;
        float maxLeft = availableRect.right - currentWidth;
        float minLeft = availableRect.left;
        if (currentWidth <= availableRect.width()) {
            // image smaller than available, keep centered on the initial position
            maxLeft = minLeft = Math
                    .max(minLeft, Math.min(maxLeft, initialRect.centerX() - currentWidth / 2f));
        }
        float newLeft = Math.max(maxLeft, Math.min(minLeft, left));
        return left - newLeft;
    }

    /**
     * Swaps to the stored height when ExifRotator reports that the orientation swaps dimensions;
     * every view-to-source mapping uses these oriented sizes.
     */
    public final int getOrientedWidth() {
        return ExifRotator.swapsDimensions(getRequiredRotation()) ? sourceHeight : sourceWidth;
    }

    public final int getOrientedHeight() {
        return ExifRotator.swapsDimensions(getRequiredRotation()) ? sourceWidth : sourceHeight;
    }

    /**
     * View pixels per oriented source pixel. Example: 1080 px shown width for a 4000 px source
     * gives 0.27.
     */
    public float getScaleOf(RectF rect) {
        return rect.width() / getOrientedWidth();
    }

    /**
     * Lets ancestors ask whether this view consumes a horizontal drag; the answer is false until
     * isReady holds.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return isReady() && canScrollX(currentRect, direction);
    }

    /**
     * Walks every ancestor, not only the direct parent, and returns true at the first one that can
     * scroll this way.
     */
    public final boolean canScrollParentHorizontally(int direction) {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof View) {
                if (((View)p).canScrollHorizontally(direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Negative direction asks whether the left edge lies left of the available area, positive
     * whether the right edge lies beyond it, and zero whether the rectangle is wider than it.
     */
    public final boolean canScrollX(RectF rect, int direction) {
        if (direction < 0) {
            return compare(rect.left, availableRect.left) < 0;
        } else if (direction > 0) {
            return compare(rect.right, availableRect.right) > 0;
        } else {
            return compare(rect.width(), availableRect.width()) > 0;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return isReady() && canScrollY(currentRect, direction);
    }

    public final boolean canScrollParentVertically(int direction) {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof View) {
                if (((View)p).canScrollVertically(direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean canScrollY(RectF rect, int direction) {
        if (direction < 0) {
            return compare(rect.top, availableRect.top) < 0;
        } else if (direction > 0) {
            return compare(rect.bottom, availableRect.bottom) > 0;
        } else {
            return compare(rect.height(), availableRect.height()) > 0;
        }
    }

    public boolean isAnimating() {
        return animStartTime != 0;
    }

    /**
     * Disabling also ends a drag that is in progress.
     */
    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        if (! zoomEnabled) {
            setZooming(false);
        }
    }

    /**
     * The scheduled frame lets doFrame clamp or snap the image to the new limit.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        scheduleFrame();
    }

    /**
     * Always stops the animation and drops the tile pyramid, recycling decoded tiles. With
     * newImage it also recycles the decoder under lock, forgets the source size and bitmap, and
     * sets both rectangles to NaN so that the next updateLayout refits from scratch.
     */
    public void reset(boolean newImage) {
        sampleSize = 0;
        animStartTime = 0;
        if (newImage) {
            if (regionDecoder != null) {
                synchronized (lock) {
                    regionDecoder.recycle();
                    regionDecoder = null;
                }
            }
            sourceWidth = 0;
            sourceHeight = 0;
            sourceOrientation = ExifInterface.ORIENTATION_NORMAL;
            bitmap = null;
            initialRect.set(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
            currentRect.set(Float.NaN, Float.NaN, Float.NaN, Float.NaN);
        }
        if (tilesByLevel != null) {
            for (Map.Entry<Integer, List<ImageDecodeState>> e : tilesByLevel.entrySet()) {
                for (ImageDecodeState tile : e.getValue()) {
                    tile.finished = false;
                    if (tile.thumbnail != null) {
                        tile.thumbnail.recycle();
                        tile.thumbnail = null;
                    }
                }
            }
            tilesByLevel = null;
        }
    }

    public void refresh() {
        scheduleFrame();
        invalidate();
    }

    /**
     * Needs a known source size and either a bitmap or a complete set of base-level tiles.
     */
    public boolean isReady() {
        return sourceWidth > 0 && sourceHeight > 0 && (bitmap != null || areTilesReady());
    }

    /**
     * Looks only at the base level: every tile there must have a bitmap and must not be cancelled.
     * Finer levels don't count.
     */
    public final boolean areTilesReady() {
        if (tilesByLevel == null) {
            return false;
        }
        boolean ready = true;
        for (Map.Entry<Integer, List<ImageDecodeState>> e : tilesByLevel.entrySet()) {
            if (e.getKey() == sampleSize) {
                for (ImageDecodeState tile : e.getValue()) {
                    if (tile.cancelled || tile.thumbnail == null) {
                        ready = false;
                    }
                }
            }
        }
        return ready;
    }

    /**
     * Maps view coordinates to oriented source coordinates through currentRect. Example: with left
     * 0 and width 1080 for a 4000 px source, view x 540 gives source x 2000.
     */
    public float toSourceX(float vx) {
        return toSourceXIn(vx, currentRect);
    }

    public float toSourceY(float vy) {
        return toSourceYIn(vy, currentRect);
    }

    public float toSourceXIn(float vx, RectF rect) {
        return (vx - rect.left) * getOrientedWidth() / rect.width();
    }

    public float toSourceYIn(float vy, RectF rect) {
        return (vy - rect.top) * getOrientedHeight() / rect.height();
    }

    /**
     * Inverse of the source mappings, always relative to currentRect.
     */
    public final float toViewX(float sx) {
        return currentRect.left + (currentRect.width() * sx / getOrientedWidth());
    }

    public final float toViewY(float sy) {
        return currentRect.top + (currentRect.height() * sy / getOrientedHeight());
    }

    /**
     * Starting a drag cancels any running animation and stops ancestors from intercepting the rest
     * of the gesture; either change schedules a frame, so doFrame can snap back after release.
     */
    private void setZooming(boolean zooming) {
        if (this.zooming != zooming) {
            this.zooming = zooming;
            if (zooming) {
                animStartTime = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scheduleFrame();
        }
    }

    /**
     * Resetting laidOut and drawn makes the first draw after reattach jump rather than animate,
     * and makes onReady run again.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        laidOut = false;
        drawn = false;
        FrameLayout root = ContentFrame.findContentFrame(this);
        if (root != null) {
            layoutRoot = root;
            // Runs doFrame synchronously whenever the content frame lays out, so inset changes
            // apply in the same pass rather than one frame later.
            root.addOnLayoutChangeListener(layoutRootListener = new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left,
                                           int top,
                                           int right,
                                           int bottom,
                                           int oldLeft,
                                           int oldTop,
                                           int oldRight,
                                           int oldBottom) {
                    doFrame(0);
                }
            });
        }
    }

    /**
     * Clearing attached stops further frame posts; the listener is removed so the content frame no
     * longer holds this view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (layoutRoot != null) {
            layoutRoot.removeOnLayoutChangeListener(layoutRootListener);
            layoutRoot = null;
        }
    }

    /**
     * onReady fires on the first layout after each attach.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (! laidOut) {
            laidOut = true;
            onReady();
        }
    }

    /**
     * An exact dimension is kept; an unconstrained one follows the oriented aspect. Example: a
     * 4000x3000 source with exact width 1000 gives height 3000/4000*1000 = 750; with neither exact
     * the view asks for the full 4000x3000.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean resizeWidth = widthMode != MeasureSpec.EXACTLY;
        boolean resizeHeight = heightMode != MeasureSpec.EXACTLY;
        if (sourceWidth > 0 && sourceHeight > 0) {
            if (resizeWidth && resizeHeight) {
                width = getOrientedWidth();
                height = getOrientedHeight();
            } else if (resizeHeight) {
                height = (int)((double)getOrientedHeight() / getOrientedWidth() * width);
            } else if (resizeWidth) {
                width = (int)((double)getOrientedWidth() / getOrientedHeight() * height);
            }
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before drawn is set, so animateTo keeps jumping until the image has a real
        // position.
        if (Float.isNaN(currentRect.left)) {
            return;
        }
        drawn = true;
        if (! isReady()) {
            return;
        }
        initPaints();
        currentRect.round(visibleRect);

        // Called on every draw while zoomed in beyond the initial width.
        if (currentRect.width() > initialRect.width()){
            onDisplayRegionChanged();
        }

        float sScale;
        RectF target;
        if (customScale) {
            canvas.clipRect(clipRect);
        }

        if (areTilesReady()) {
            target = animStartTime != 0 ? animTarget : currentRect;
            sScale = getScaleOf(target);
            // Never coarser than the base level, since no coarser tiles exist.
            int scaledSampleSize = Math.min(sampleSize, calculateSampleSize(sScale));
            boolean missingSampleSize = false;

            List<ImageDecodeState> list = tilesByLevel.get(scaledSampleSize);
            if (list != null) {
                for (ImageDecodeState tile : list) {
                    if (tile.finished && tile.thumbnail == null) {
                        // a visible tile of this sample size is not decoded yet: draw all levels
                        missingSampleSize = true;
                    }
                }
            }
            // Draws only the target level unless one of its needed tiles is still missing; then
            // every level with bitmaps draws, coarse first, and the finer ones cover it.
            for (Map.Entry<Integer, List<ImageDecodeState>> e : tilesByLevel.entrySet()) {
                if (e.getKey() != scaledSampleSize && ! missingSampleSize) {
                    continue;
                }
                for (ImageDecodeState tile : e.getValue()) {
                    // destRect is refreshed for every tile, including skipped ones.
                    sourceToViewRect(tile.srcRect, tile.destRect);
                    if (tile.cancelled || tile.thumbnail == null) {
                        continue;
                    }
                    if (tileBackgroundPaint != null) {
                        canvas.drawRect(tile.destRect, tileBackgroundPaint);
                    }
                    // setPolyToPoly maps the four bitmap corners onto the corners that
                    // ExifRotator.rotateQuad returns for destRect, so a single matrix scales,
                    // rotates or flips each tile into place.
                    matrix.reset();
                    setQuad(
                            srcQuad,
                            0,
                            0,
                            tile.thumbnail.getWidth(),
                            0,
                            tile.thumbnail.getWidth(),
                            tile.thumbnail.getHeight(),
                            0,
                            tile.thumbnail.getHeight()
                    );
                    matrix.setPolyToPoly(
                            srcQuad,
                            0,
                            ExifRotator.rotateQuad(
                                    getRequiredRotation(), tile.destRect.left,
                                    tile.destRect.top,
                                    tile.destRect.right,
                                    tile.destRect.top,
                                    tile.destRect.right,
                                    tile.destRect.bottom,
                                    tile.destRect.left,
                                    tile.destRect.bottom
                            ),
                            0,
                            4
                    );
                    canvas.drawBitmap(tile.thumbnail, matrix, bitmapPaint);
                    // In debug mode, target-level tiles get an outline and tiles from other levels
                    // a translucent fill.
                    if (debug) {
                        if (e.getKey() == scaledSampleSize) {
                            canvas.drawRect(tile.destRect, debugStrokePaint);
                        } else {
                            canvas.drawRect(tile.destRect, debugFillPaint);
                        }
                    }
                }
            }
        } else if (bitmap != null) {
            // The whole bitmap is scaled into visibleRect; drawOverlay runs only on this path.
            sourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, sourceRect, visibleRect, bitmapPaint);
            drawOverlay(canvas);
        }
        if (isDrawingFrame() && (bitmap != null || areTilesReady())) {
            frameDrawable.setBounds(visibleRect.left,
                                   visibleRect.top,
                                   visibleRect.right,
                                   visibleRect.bottom
            );
            frameDrawable.draw(canvas);
        }
        if (debug) {
            drawDebugInfo(canvas);
        }
    }

    /**
     * requestLayout lets a wrap_content measure use the new size, and the scheduled frame lets
     * doFrame create and load the tiles.
     */
    public synchronized void setRegionSource(ImageRegionDecoder regionDecoder,
                                int sourceWidth,
                                int sourceHeight,
                                int sourceOrientation) {
        this.regionDecoder = regionDecoder;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.sourceOrientation = sourceOrientation;
        scheduleFrame();
        invalidate();
        requestLayout();
    }

    /**
     * A different size from the known one drops the old tiles but keeps the placement. Example:
     * 4000x3000 before and a 1000x750 bitmap now resets the tiles, and the source becomes 1000x750
     * with the given orientation. A null bitmap throws when its size is read.
     */
    public void setBitmapWithOrientation(Bitmap bitmap, int orientation) {
        if (sourceWidth > 0 && sourceHeight > 0
                && (sourceWidth != bitmap.getWidth() || sourceHeight != bitmap.getHeight())) {
            // picture has changed: reset
            reset(false);
        }
        this.bitmap = bitmap;
        sourceWidth = bitmap.getWidth();
        sourceHeight = bitmap.getHeight();
        sourceOrientation = orientation;
        scheduleFrame();
        invalidate();
    }

    /**
     * Keeps the stored source size; doFrame replaces it if the bitmap's aspect differs.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scheduleFrame();
        invalidate();
    }

    /**
     * Only stores the rectangle; no frame or redraw is requested.
     */
    public void setCurrentPosition(float left, float top, float right, float bottom) {
        currentRect.set(left, top, right, bottom);
    }

    public void onReady() {
    }

    /**
     * Treats floats within half a pixel as equal. Example: compare(10.3, 10.7) is 0, and
     * compare(10, 11) is -1.
     */
    public final int compare(float a, float b) {
        return compareWithTolerance(a, b, 0.5f);
    }

    /**
     * The difference must be strictly below the tolerance; doFrame uses 0.01 for aspect ratios.
     */
    public final int compareWithTolerance(float a, float b, float tolerance) {
        if (Math.abs(a - b) < tolerance) {
            return 0;
        }
        return a < b ? -1 : 1;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        if (this.showHint != showHint) {
            this.showHint = showHint;
            scheduleFrame();
        }
    }

    public void setShowQuickAction(boolean visible)
    {
        if (showQuickAction != visible) {
            showQuickAction = visible;
            scheduleFrame();
        }
    }

    public boolean isShowQuickAction()
    {
        return showQuickAction;
    }

    public void setShowMediaItemView(boolean visible)
    {
        if (showMediaItem != visible) {
            showMediaItem = visible;
            scheduleFrame();
        }
    }

    public boolean isShowMediaItemView()
    {
        return showMediaItem;
    }

    public boolean isDrawingFrame() {
        return drawFrame;
    }

    public void cancelLoad() {
        if (regionTask != null) {
            // Cancels with interruption and forgets the task.
            regionTask.cancel(true);
            regionTask = null;
        }
    }

    public final RectF getCurrentPosition() {
        return currentRect;
    }

    public RectF getInitialPosition() {
        return initialRect;
    }

    public float getScale() {
        return getScaleOf(currentRect);
    }

    /**
     * Before the first positioned draw, and when not in customScale, the view jumps to the
     * rectangle at once; otherwise it records the start, target, timing and interpolator and lets
     * doFrame animate. Passing animTarget itself works, because copying it onto itself changes
     * nothing.
     */
    public void animateTo(RectF rect, long duration, Interpolator interpolator) {
        if (! drawn && ! customScale) {
            currentRect.set(rect);
            invalidate();
        } else {
            animStartRect.set(currentRect);
            animTarget.set(rect);
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            animDuration = duration;
            animInterpolator = interpolator;
            scheduleFrame();
        }
    }

    /**
     * Refused while the image is larger than its maximum scaled size. Each axis flings only if its
     * speed exceeds 50 dp/s and the image can scroll against the finger's motion.
     */
    public boolean startFling(float vx, float vy) {
        if (currentRect.width() > getMaxScaledWidth()) {
            return false;
        }
        if (currentRect.height() > getMaxScaledHeight()) {
            return false;
        }
        float threshold = Utilities.dpToPx(getResources(), 50);
        float flingSpeed = Utilities.dpToPx(getResources(), 4800);
        boolean flingLeft = Math.abs(vx) > threshold && canScrollHorizontally((int)Math.signum(0 - vx));
        boolean flingTop = Math.abs(vy) > threshold && canScrollVertically((int)Math.signum(0 - vy));
        if ((! flingLeft && ! flingTop)) {
            return false;
        }
        // The model is constant deceleration of flingSpeed px/s² per axis: vxSign =
        // |vx|/flingSpeed is the stop time in seconds.
        float vxReference = Math.signum(vx) * flingSpeed;
        float vxSign = flingLeft ? vx / vxReference : 0;
        float vyReference = Math.signum(vy) * flingSpeed;
        float vySign = flingTop ? vy / vyReference : 0;
        // This reduces to the signed distance vx²/(2·flingSpeed). Example: vx = flingSpeed/2 gives
        // vxSign 0.5 and dx = (F/2 − F/4)·0.5 = F/8 = (F/2)²/(2F).
        float dx = (vx - vxReference * vxSign / 2f) * vxSign;
        float dy = (vy - vyReference * vySign / 2f) * vySign;
        animTarget.set(currentRect);
        animTarget.offset(dx, dy);
        clampRect(animTarget, animTarget, pivot);
        float initialAnimTranslationX = animTarget.left - currentRect.left;
        float initialAnimTranslationY = animTarget.top - currentRect.top;
        // Solves for the time at which the clamped distance is covered. Unclamped,
        // 2·translation/reference equals vxSign², the root is zero and the time stays the same; a
        // shorter clamped distance gives an earlier finish.
        if (flingLeft) {
            vxSign -= Math.sqrt(Math.max(
                    0,
                    vxSign * vxSign - 2 * initialAnimTranslationX / vxReference
            ));
        } else if (initialAnimTranslationX != 0) {
            vxSign = 0.35f;
        }
        if (flingTop) {
            vySign -= Math.sqrt(Math.max(
                    0,
                    vySign * vySign - 2 * initialAnimTranslationY / vyReference
            ));
        } else if (initialAnimTranslationY != 0) {
            vySign = 0.35f;
        }
        // The longer axis time, in seconds, becomes the duration in milliseconds.
        float animDuration = Math.max(vxSign, vySign) * 1000;
        animateTo(animTarget, (long)animDuration, decelerateInterpolator);
        return true;
    }

    public boolean isAtInitialPosition() {
        return compare(initialRect.left, currentRect.left) == 0 &&
                compare(initialRect.top, currentRect.top) == 0 &&
                compare(initialRect.right, currentRect.right) == 0 &&
                compare(initialRect.bottom, currentRect.bottom) == 0;
    }

    public void setOnImageEventListener(ImageEventListener imageEventListener) {
        this.imageEventListener = imageEventListener;
    }

    public void onZoomStateChanged(boolean zoomIn) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (! touchEnabled) {
            return false;
        }
        // A fling, tap or double tap takes over from manual dragging.
        if (gestureDetector.onTouchEvent(event)) {
            setZooming(false);
            gestureActive = true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a new gesture starts without zooming
            setZooming(false);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The reference point is reset whenever the pointer count changes, so the drag
                // doesn't jump.
                downPoint.updateFromEvent(event);
                // Touching while an animation heads to an oversized rectangle, or putting down a
                // second finger, grabs the image right away.
                boolean touchingAnimStart = animStartTime != 0 && isAtEdge(animTarget);
                if ((touchingAnimStart || event.getPointerCount() >= 2) && ! gestureActive && zoomEnabled && ! zooming) {
                    setZooming(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                movePoint.updateFromEvent(event);
                if (! gestureActive && zoomEnabled && ! zooming) {
                    float threshold = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    float dx = movePoint.x - downPoint.x;
                    float dy = movePoint.y - downPoint.y;
                    int signX = (int)Math.signum(0 - dx);
                    int signY = (int)Math.signum(0 - dy);
                    // A drag past the touch slop is taken when the image can scroll against it, or
                    // when it can scroll at all and no ancestor can scroll that way; otherwise the
                    // event is left for ancestors.
                    boolean draw = Math.abs(dx) > threshold && (canScrollHorizontally(signX) || (canScrollAny() && ! canScrollParentHorizontally(signX)));
                    boolean fillFrame = Math.abs(dy) > threshold && (canScrollVertically(signY) || (canScrollAny() && ! canScrollParentVertically(signY)));
                    if (! draw && ! fillFrame) {
                        return true;
                    }
                    setZooming(true);
                    // The slop distance is dropped, so the image doesn't jump by it.
                    downPoint.copyFrom(movePoint);
                    return true;
                }
                if (zooming) {
                    // Applies only the change since the last event, then advances the reference.
                    applyPinch(downPoint, movePoint, currentRect);
                    downPoint.copyFrom(movePoint);
                    if (event.getPointerCount() >= 2) {
                        pivot.copyFrom(movePoint);
                    }
                    // Tiles are requested at high detail only when the gesture or animation ends;
                    // here the request is routine.
                    updateTiles(false);
                    scheduleFrame();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ends the drag; setZooming schedules the frame that snaps the image back
                // into bounds.
                setZooming(false);
                gestureActive = false;
                return true;
        }
        return true;
    }

    /**
     * Moves by the change in the touch point, then scales by the ratio of the spacing values about
     * the end point: x' = x·s + end.x·(1−s). Example: s = 2 and end.x = 100 keeps x 100 fixed. A
     * NaN ratio, as 0/0 gives, applies only the move.
     */
    public final void applyPinch(TouchPoint start, TouchPoint end, RectF rect) {
        float offsetX = end.x - start.x;
        float offsetY = end.y - start.y;
        rect.offset(offsetX, offsetY);
        float s = end.spacing / start.spacing;
        if (! Float.isNaN(s) && s != 1) {
            float h = 1 - s;
            float tx = end.x * h;
            float ty = end.y * h;
            rect.left *= s;
            rect.top *= s;
            rect.right *= s;
            rect.bottom *= s;
            rect.offset(tx, ty);
        }
    }

    /**
     * Picks the power of two at or below the rounded source-to-shown ratio. Example: 4000 px at
     * scale 0.25 gives ratio 4 and sample 4; at 0.3 it gives 3.33, rounded to 3, sample 2. A scale
     * of 1 or more gives 1, and a zero size gives 32.
     */
    public final int calculateSampleSize(float scale) {
        int w = (int)(getOrientedWidth() * scale);
        int h = (int)(getOrientedHeight() * scale);
        if (w == 0 || h == 0) {
            return 32;
        }
        int sampleSize = 1;
        if (getOrientedHeight() > h || getOrientedWidth() > w) {
            int halfHeight = Math.round((float)getOrientedHeight() / (float)h);
            int halfWidth = Math.round((float)getOrientedWidth() / (float)w);
            sampleSize = Math.min(halfWidth, halfHeight);
        }
        return Math.max(1, Integer.highestOneBit(sampleSize));
    }

    /**
     * The base level matches the initial fit. Example: 4000 px fitted to 1080 gives 0.27, a ratio
     * of 3.70 rounded to 4, so sample 4. Every base tile is queued on the serial executor before
     * the visible finer tiles are updated.
     */
    public final void loadTiles(Point maxSize) {
        float scale = initialRect.width() / getOrientedWidth();
        int level = calculateSampleSize(scale);
        this.sampleSize = level;
        initTiles(maxSize);
        for (final ImageDecodeState tile : tilesByLevel.get(sampleSize)) {
            TileLoadTask task = new TileLoadTask(this, this.regionDecoder, tile, sourcePath);
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        updateTiles(true);
    }

    /**
     * Builds a level for each power of two from the base sample size down to 1. Columns and rows
     * grow until a subsampled tile is no more than half the view's width and height, and the
     * counts carry over, so finer levels have at least as many tiles. Example: 4000x3000 in a
     * 1000x800 view at level 4 gives 2x2 tiles; at level 2 it gives 4 columns.
     */
    public final void initTiles(Point maxSize) {
        tilesByLevel = new LinkedHashMap<>();
        int maxTileDimens = sampleSize;
        int maxRows = 1;
        int maxCols = 1;
        int vnTargetCount = (int) (getWidth() * 0.5);
        int hnTargetCount = (int) (getHeight() * 0.5);

        while (true) {
            int tileWidth = getOrientedWidth() / maxCols;
            int tileHeight = getOrientedHeight() / maxRows;
            int subSampledTileWidth = tileWidth / maxTileDimens;
            int subSampledTileHeight = tileHeight / maxTileDimens;

            while (subSampledTileWidth > vnTargetCount) {
                maxCols += 1;
                tileWidth = getOrientedWidth() / maxCols;
                subSampledTileWidth = tileWidth / maxTileDimens;
            }
            while (subSampledTileHeight > hnTargetCount) {
                maxRows += 1;
                tileHeight = getOrientedHeight() / maxRows;
                subSampledTileHeight = tileHeight / maxTileDimens;
            }

            List<ImageDecodeState> tileCache = new ArrayList<>(maxRows * maxCols);
            for (int x = 0; x < maxCols; x++) {
                for (int y = 0; y < maxRows; y++) {
                    ImageDecodeState tile = new ImageDecodeState();
                    tile.sampleSize = maxTileDimens;
                    // Only base-level tiles start as needed.
                    tile.finished = maxTileDimens == sampleSize;
                    // The last column and row reach the full edge and absorb the remainder.
                    // Example: 4000/3 = 1333 gives columns 0–1333, 1333–2666 and 2666–4000.
                    tile.srcRect = new Rect(
                            x * tileWidth,
                            y * tileHeight,
                            (x == maxCols - 1) ? getOrientedWidth() : (x + 1) * tileWidth,
                            (y == maxRows - 1) ? getOrientedHeight() : (y + 1) * tileHeight
                    );
                    tile.destRect = new Rect(0, 0, 0, 0);
                    tile.cropRect = new Rect(tile.srcRect);
                    tileCache.add(tile);
                }
            }
            tilesByLevel.put(maxTileDimens, tileCache);
            if (maxTileDimens == 1) {
                break;
            } else {
                maxTileDimens /= 2;
            }
        }
    }

    /**
     * Maps a rectangle by the source orientation, using the stored size without swapping; any
     * unknown orientation copies it unchanged.
     */
    public void rotateRect(Rect srcRect, Rect targetRect) {
        switch (getRequiredRotation()) {
            case ExifInterface.ORIENTATION_NORMAL:
                targetRect.set(srcRect);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                targetRect.set(sourceWidth - srcRect.right,
                        srcRect.top,
                        sourceWidth - srcRect.left,
                        srcRect.bottom);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                targetRect.set(sourceWidth - srcRect.right,
                        sourceHeight - srcRect.bottom,
                        sourceWidth - srcRect.left,
                        sourceHeight - srcRect.top);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                targetRect.set(sourceWidth - srcRect.left,
                        sourceHeight - srcRect.bottom,
                        sourceWidth - srcRect.right,
                        sourceHeight - srcRect.top);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                targetRect.set(srcRect.bottom,
                        sourceHeight - srcRect.right,
                        srcRect.top,
                        sourceHeight - srcRect.left);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                targetRect.set(srcRect.top,
                        sourceHeight - srcRect.right,
                        srcRect.bottom,
                        sourceHeight - srcRect.left);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                targetRect.set(srcRect.top,
                        sourceHeight - srcRect.left,
                        srcRect.bottom,
                        sourceHeight - srcRect.right);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                targetRect.set(srcRect.bottom,
                        sourceHeight - srcRect.left,
                        srcRect.top,
                        sourceHeight - srcRect.right);
                break;
            default:
                targetRect.set(srcRect);
                break;
        }
    }

    /**
     * Fits the image into the available area, never larger than source times targetDensity.
     * Example: a 1080x1920 view without insets and a 4000x3000 image give scales 0.27 and 0.64, so
     * 0.27, a size of 1080x810, left 0, and top min(1110, 555) = 555.
     */
    public void updateLayout() {
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        if (getWidth() * getHeight() == 0) {
            return;
        }
        updateInsets();
        float availableWidth = getWidth() - insetLeft - insetRight;
        float availableHeight = getHeight() - insetBottom - insetTop;
        float imageWidth = getOrientedWidth();
        float imageHeight = getOrientedHeight();
        float initialScaleX = Math.min(targetDensity * imageWidth, availableWidth) / imageWidth;
        float initialScaleY = Math.min(targetDensity * imageHeight, availableHeight) / imageHeight;
        float initialScale = Math.min(initialScaleX, initialScaleY);
        float initialWidth = imageWidth * initialScale;
        float initialHeight = imageHeight * initialScale;
        float initialLeft = (insetLeft + (getWidth() - insetRight - initialWidth)) / 2f;
        // Centred in the whole view, then clamped into the available vertical range.
        float initialTop = Math.max(insetTop, Math.min(getHeight() - insetBottom - initialHeight, (getHeight() - initialHeight) / 2f));
        availableRect.set(insetLeft, insetTop, getWidth() - insetRight, getHeight() - insetBottom);
        initialRect.set(
                initialLeft,
                initialTop,
                initialLeft + initialWidth,
                initialTop + initialHeight
        );
        // remember the bottom of the image at its initial position
        if (! isLoading()) {
            imageBottom = initialRect.bottom;
        }
        // First placement only; later layouts keep the user's zoom.
        if (Float.isNaN(currentRect.left) && ! customScale) {
            currentRect.set(initialRect);
            if (hasInitialScale()) {
                // Sizes the image at the field initialScale and shifts it so source point
                // (centerX, centerY) falls on the view centre, then clamps around that centre.
                float hnWidth = getWidth() / 2;
                float hnHeight = getHeight() / 2;
                currentRect.set(0, 0, getOrientedWidth() * this.initialScale, getOrientedHeight() * this.initialScale);
                currentRect.offset(hnWidth - centerX * this.initialScale, hnHeight - centerY * this.initialScale);
                clampRect(currentRect, currentRect, new PointF(hnWidth, hnHeight));
            }
            invalidate();
        }
    }

    /**
     * Order matters: window insets first, then base insets and the author view, then visibleBottom
     * is taken, then the hint and quick-action heights are added. While loading only the window
     * insets apply.
     */
    public final void updateInsets() {
        ContentFrame root = ContentFrame.findContentFrame(this);
        ContentInset windowInsets = root != null ? root.getInset() : null;
        insetLeft = windowInsets != null ? windowInsets.left : 0;
        insetTop = windowInsets != null ? windowInsets.top : 0;
        insetRight = windowInsets != null ? windowInsets.right : 0;
        insetBottom = windowInsets != null ? windowInsets.bottom : 0;
        if (! isLoading()) {
            insetLeft += baseInsetLeft;
            insetTop += baseInsetTop;
            insetRight += baseInsetRight;
            insetBottom += baseInsetBottom;
        }
        if (authorView != null && authorView.getVisibility() != GONE && ! isLoading()) {
            if (Utilities.isTablet(getResources())) {
                insetLeft += authorView.getHeight();
                insetRight += authorView.getHeight();
            } else {
                insetBottom += authorView.getHeight();
            }
        }
        if (! isLoading()) {
            visibleBottom = getHeight() - insetBottom;
        }
        if (hintView != null && hintView.getVisibility() != GONE && showHint && ! isLoading()) {
            insetBottom += hintView.getHeight();
        }
        if (quickActionView != null && quickActionView.getVisibility() != GONE && showQuickAction && ! isLoading()) {
            insetBottom += quickActionView.getHeight();
        }
    }

    /**
     * Targets the sample size for the current or animating scale, but never coarser than the base
     * level. Visible target-level tiles are marked needed and queued if missing, and other
     * target-level tiles are recycled unless the target is the base level. Base tiles always stay
     * needed as the fallback, and every other level is recycled.
     */
    public void updateTiles(boolean highPriority) {
        if (regionDecoder == null) {
            return;
        }
        if (tilesByLevel == null) {
            return;
        }
        float scale = getScaleOf(animStartTime != 0 ? animTarget : currentRect);
        int sampleSize = calculateSampleSize(scale);
        sampleSize = Math.min(this.sampleSize, sampleSize);
        for (Map.Entry<Integer, List<ImageDecodeState>> e : tilesByLevel.entrySet()) {
            for (final ImageDecodeState tile : e.getValue()) {
                if (tile.sampleSize == sampleSize) {
                    boolean visibleInTarget = isTileVisible(tile, currentRect);
                    boolean visibleWhileScaling = animStartTime != 0 && isTileVisible(tile, animTarget);
                    if (visibleInTarget || visibleWhileScaling) {
                        tile.finished = true;
                        // During an animation a tile loads only if it is visible at the
                        // destination, which avoids decoding tiles that are only passed through.
                        if (! tile.cancelled && tile.thumbnail == null && (animStartTime == 0 || visibleWhileScaling)) {
                            TileLoadTask task = new TileLoadTask(
                                    this,
                                    regionDecoder,
                                    tile,
                                    sourcePath
                            );
                            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                    } else if (tile.sampleSize != this.sampleSize) {
                        tile.finished = false;
                        if (tile.thumbnail != null) {
                            tile.thumbnail.recycle();
                            tile.thumbnail = null;
                        }
                    }
                } else if (tile.sampleSize == this.sampleSize) {
                    tile.finished = true;
                } else {
                    tile.finished = false;
                    if (tile.thumbnail != null) {
                        tile.thumbnail.recycle();
                        tile.thumbnail = null;
                    }
                }
            }
        }
    }

    /**
     * Truncates each edge to an int after mapping through currentRect.
     */
    public final Rect sourceToViewRect(Rect sourceRect, Rect viewRect) {
        viewRect.set(
                (int)toViewX(sourceRect.left),
                (int)toViewY(sourceRect.top),
                (int)toViewX(sourceRect.right),
                (int)toViewY(sourceRect.bottom)
        );
        return viewRect;
    }

    /**
     * Maps the view bounds into source coordinates for the given placement and tests overlap;
     * tiles that only touch an edge count as visible.
     */
    public final boolean isTileVisible(ImageDecodeState tile, RectF area) {
        float l = toSourceXIn(0, area);
        float r = toSourceXIn(getWidth(), area);
        float t = toSourceYIn(0, area);
        float b = toSourceYIn(getHeight(), area);
        if (l > tile.srcRect.right || tile.srcRect.left > r) {
            return false;
        }
        if (t > tile.srcRect.bottom || tile.srcRect.top > b) {
            return false;
        }
        return true;
    }

    /**
     * Stores four corners as x,y pairs in the order given.
     */
    public final void setQuad(float[] quad, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        quad[0] = x1;
        quad[1] = y1;
        quad[2] = x2;
        quad[3] = y2;
        quad[4] = x3;
        quad[5] = y3;
        quad[6] = x4;
        quad[7] = y4;
    }

    /**
     * The activated state starts from the current alpha, so the first update fades only on a real
     * change.
     */
    public void setAuthorView(View view) {
        authorView = view;
        if (view != null) {
            view.setActivated(view.getAlpha() == 1);
        }
    }

    public void setHintView(View view) {
        hintView = view;
        if (view != null) {
            view.setActivated(view.getAlpha() == 1);
        }
    }

    /**
     * Enabled and clickable start from the current alpha, as in updateQuickAction.
     */
    public void setQuickActionView(View view) {
        quickActionView = view;
        if (view != null) {
            view.setEnabled(view.getAlpha() == 1);
            view.setClickable(view.getAlpha() == 1);
        }
    }

    public void setMediaItemView(MediaItemView view)
    {
        mediaItemView = view;
    }

    /**
     * True whenever a hint view is set, whether or not it is shown.
     */
    public boolean hasDragAndDropHint() {
        return hintView != null;
    }

    public boolean hasQuickAction() {
        return quickActionView != null;
    }

    public boolean hasMediaItemView() {
        return mediaItemView != null;
    }

    /**
     * Redraws only when the value changes.
     */
    public void setDrawFrame(boolean drawFrame) {
        if (this.drawFrame != drawFrame) {
            this.drawFrame = drawFrame;
            invalidate();
        }
    }

    /**
     * The base class is never a preview; subclasses override this, and canZoomBeforeReady,
     * isLocked and hasInitialScale below, which also return false here.
     */
    public boolean isPreview() {
        return false;
    }

    public boolean canZoomBeforeReady() {
        return false;
    }

    // Bitmap of the first tile at the base sample size
    public Bitmap getBaseLayer() {
        return tilesByLevel != null ? tilesByLevel.get(sampleSize).get(0).thumbnail : null;
    }

    /**
     * True while the window's system UI visibility has SYSTEM_UI_FLAG_FULLSCREEN set; layout then
     * ignores base, author, hint and quick-action insets.
     */
    public boolean isLoading() {
        return (getWindowSystemUiVisibility() & SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    public boolean isLocked() {
        return false;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Schedules a frame for the reveal time. Example: now + 500 ms posts a frame 500 ms later, and
     * updateAuthorView then activates the view.
     */
    public void setShowAuthorAt(long showUserAt) {
        if (authorShowTime != showUserAt) {
            authorShowTime = showUserAt;
            if (authorView != null && authorView.getVisibility() != GONE) {
                scheduleFrameDelayed(showUserAt - AnimationUtils.currentAnimationTimeMillis());
            }
        }
    }

    public boolean hasInitialScale() {
        return false;
    }

    public void setScaleInOnlyFullscreen(boolean scaleInOnlyFullscreen) {
        this.scaleInOnlyFullscreen = scaleInOnlyFullscreen;
    }

    /**
     * Only stores the values; they take effect on the next frame's layout.
     */
    public void setBaseInset(int left, int top, int right, int bottom) {
        baseInsetLeft = left;
        baseInsetTop = top;
        baseInsetRight = right;
        baseInsetBottom = bottom;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Only fires the hook on a change; layout here does not read this flag.
     */
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            onFullscreenChanged(fullscreen);
        }
    }

    public void onFullscreenChanged(boolean fullscreen) {
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void onDisplayRegionChanged()
    {

    }

    /**
     * Requests a redraw and relayout, then passes the exception to the listener if one is set.
     */
    public synchronized void onDecodeFailed(Exception e, Uri uri)
    {
        scheduleFrame();
        invalidate();
        requestLayout();
        if (imageEventListener != null) {
            imageEventListener.onError(e);
        }
    }

    public boolean onTap()
    {
        return true;
    }

    public void startDecoding() {

        AsyncTask lastTask = regionTask;
        boolean taskFinished = lastTask != null && lastTask.getStatus() != AsyncTask.Status.RUNNING;
        if (uri == null || taskFinished) {
            return;
        }
        // An earlier task is cancelled with interruption before a new DecodeTask starts on the
        // serial executor.
        if (lastTask != null) {
            lastTask.cancel(true);
        }
        regionTask = new DecodeTask(this, getContext(), decoderFactory, uri);
        regionTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private int getRequiredRotation() {
        return sourceOrientation;
    }

    /**
     * Reads the canvas's largest allowed bitmap size.
     */
    public final Point getMaxBitmapSize(Canvas canvas) {
        int maxWidth = canvas.getMaximumBitmapWidth();
        int maxHeight = canvas.getMaximumBitmapHeight();
        return new Point(maxWidth, maxHeight);
    }

    /**
     * Scales about p and moves p to the view centre. Example: zoom 2, p.x 300, width 1000 gives px
     * = −300 + 200 = −100, so x 300 maps to 600 − 100 = 500. The result is clamped around p and
     * animated over 500 ms.
     */
    public void zoomTo(PointF p, float zoom) {
        if (! zoomEnabled) {
            return;
        }
        float px = p.x * (1f - zoom) + (getWidth() / 2 - p.x);
        float py = p.y * (1f - zoom) + (getHeight() / 2 - p.y);
        animTarget.left = px + currentRect.left * zoom;
        animTarget.top = py + currentRect.top * zoom;
        animTarget.right = px + currentRect.right * zoom;
        animTarget.bottom = py + currentRect.bottom * zoom;
        clampRect(animTarget, animTarget, p);
        animateTo(animTarget, 500, accelerateDecelerateInterpolator);
    }

    /**
     * The filtering bitmap paint is created on the first draw, and the debug paints only while
     * debug is on.
     */
    public final void initPaints() {
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        }
        if (debugStrokePaint == null && debug) {
            debugStrokePaint = new Paint();
            debugStrokePaint.setStyle(Paint.Style.STROKE);
            debugStrokePaint.setColor(Color.rgb(255, 127, 0));
            debugStrokePaint.setStrokeWidth(Utilities.dpToPx(getContext(), 1));
        }
        if (debugFillPaint == null && debug) {
            debugFillPaint = new Paint();
            debugFillPaint.setStyle(Paint.Style.FILL);
            debugFillPaint.setColor(Color.argb(47, 128, 128, 128));
        }
    }

    /**
     * Inflates the debug text once, using the parent for layout parameters without attaching it,
     * measures it unconstrained and draws it 16 dp from the left and 100 dp from the top. Zoom is
     * shown width over source width; Relative is the larger of the width and height ratios to the
     * view.
     */
    public final void drawDebugInfo(Canvas canvas) {
        if (getOrientedWidth() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (debugInfoView == null) {
            debugInfoView = (TextView)LayoutInflater
                    .from(getContext()).inflate(R.layout.media_view_debug_info, (ViewGroup)getParent(), false);
        }
        double scale = currentRect.width() / (double)getOrientedWidth();
        double relativeScale = Math.max(
                currentRect.width() / getWidth(),
                currentRect.height() / getHeight()
        );
        String info = String.format(
                Locale.US,
                "Zoom: %.2f\nRelative: %.2f",
                scale,
                relativeScale
        );
        debugInfoView.setTextString(info);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        debugInfoView.measure(spec, spec);
        debugInfoView.layout(0, 0, debugInfoView.getMeasuredWidth(),
                debugInfoView.getMeasuredHeight()
        );
        int save = canvas.save();
        canvas.translate(Utilities.dpToPx(getResources(), 16), Utilities.dpToPx(getResources(), 100));
        debugInfoView.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * A fully transparent colour removes the background paint; otherwise each tile's destRect is
     * filled before its bitmap.
     */
    public final void setTileBackgroundColor(int color) {
        if (Color.alpha(color) == 0) {
            tileBackgroundPaint = null;
        } else {
            tileBackgroundPaint = new Paint();
            tileBackgroundPaint.setStyle(Paint.Style.FILL);
            tileBackgroundPaint.setColor(color);
        }
        invalidate();
    }

    /**
     * Wraps the class in a ReflectiveFactory, the same kind as the default.
     */
    public final void setRegionDecoderClass(Class<? extends ImageRegionDecoder> regionDecoderClass) {
        if (regionDecoderClass == null) {
            throw new IllegalArgumentException("Decoder class cannot be set to null");
        }
        decoderFactory = new ReflectiveFactory<>(regionDecoderClass);
    }

    public final void setRegionDecoderFactory(Factory<? extends ImageRegionDecoder> regionDecoderFactory) {
        if (regionDecoderFactory == null) {
            throw new IllegalArgumentException("Decoder factory cannot be set to null");
        }
        decoderFactory = regionDecoderFactory;
    }

    /**
     * No frame is scheduled; the new density applies on the next layout.
     */
    public void setTargetDensity(float targetDensity)
    {
        this.targetDensity = targetDensity;
    }

    /**
     * Only stores the flag; doFrame and onDraw read it on their next run.
     */
    public void setCustomScale(boolean customScale)
    {
        this.customScale = customScale;
    }

    public void setClipRect(float left, float top, float right, float bottom)
    {
        clipRect.set(left, top, right, bottom);
    }

    /**
     * Only stores the value, with no frame, redraw or relayout.
     */
    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public void setSourceOrientation(int orientation){
        this.sourceOrientation = orientation;
    }
}
