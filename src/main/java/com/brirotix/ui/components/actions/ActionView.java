/*
 * A square tile view that inflates its own layout, shows an icon and a label taken from XML
 * attributes, and animates on entry, on press and when expanded or moved. Construction always runs
 * readAttributes, findViews and bindViews in that order, because bindViews writes into the child
 * views that findViews looks up in the freshly inflated layout. The animating and clicked flags
 * are shared by the animations and by onTouchEvent: while either is set, touches are swallowed
 * without feedback, and performClick does nothing while animating. Its size comes from the row and
 * column counts its container hands it, capped at maxSize.
 */
package com.brirotix.ui.components.actions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorResourceCache;
import unnamed.ContentTypeStyleables;
import unnamed.TileAnimations;
import unnamed.Utilities;
import unnamed.AppViewUtils;

public final class ActionView extends FrameLayout {

    /**
     * Read in readAttributes and pushed to the icon view by bindViews; changing it later has no
     * visible effect until bindViews runs again.
     */
    public Drawable iconDrawable;

    public CharSequence text;

    /**
     * Pixel values from XML; -1 means the attribute was absent, and the text view then keeps its
     * own size or padding.
     */
    public int textSize, textPadding;

    public ImageView icon;

    public TextView textView;

    /**
     * Position in the container's entry sequence, kept here only for getOrder and setOrder.
     */
    public int order;

    public View tile, iconLayout;

    public int maxSize;

    /**
     * True while an entry, expand or translate animation runs; it blocks touches and clicks.
     */
    public boolean animating = false;

    /**
     * Grid dimensions of the parent, used by onMeasure to divide the available space, so they must
     * be non-zero by the time this view is measured.
     */
    public int columns = 1, rows = 1;

    public boolean pressedState = false; // 是否正在按下

    /**
     * Once set through setClicked, every later touch is consumed without feedback, since nothing
     * here resets it.
     */
    public boolean clicked = false;

    public ActionView(Context context) {
        super(context);
        init(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Copies the attribute values into the child views; requires findViews to have run first,
     * otherwise the view fields are still null.
     */
    public final void bindViews() {
        // set icon
        icon.setImageDrawable(iconDrawable);

        // set text
        textView.setText(text);
        if (textSize != -1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textPadding != -1) {
            textView.setPadding(
                    textPadding,
                    textPadding,
                    textPadding,
                    textPadding
            );
        }

        // clip
        setClipChildren(false);
        setClipToPadding(false);
    }

    public ImageView getIcon() {
        return icon;
    }

    public int getOrder() {
        return order;
    }

    public TextView getTextView() {
        return textView;
    }

    public void playEntryAnimation(
            long tileDelay, long iconDelay, int tileEntryAnimationType
    ) {
        // Below Lollipop the whole view gets a hardware layer for the animation, from Lollipop on
        // a software layer; nothing here switches it back afterwards.
        animating = true;
        setLayerType(
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        ? LAYER_TYPE_HARDWARE
                        : LAYER_TYPE_SOFTWARE,
                null
        );

        // Index 0 is always the appear animator, which the visibility listener below depends on;
        // the second animator depends on the type: 0 centre, 1 left, 2 right, 3 up, 4 down.
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(TileAnimations.tileAppear(tile));
        switch (tileEntryAnimationType) {
            case 0:
                animatorList.add(TileAnimations.tileEnterCenter(tile));
                break;
            case 1:
                animatorList.add(TileAnimations.tileEnterLeft(tile));
                break;
            case 2:
                animatorList.add(TileAnimations.tileEnterRight(tile));
                break;
            case 3:
                animatorList.add(TileAnimations.tileEnterUp(tile));
                break;
            case 4:
                animatorList.add(TileAnimations.tileEnterDown(tile));
                break;
            // Any other type plays nothing: the flag is cleared and the tile keeps its current
            // visibility, because it is hidden only after this switch.
            default:
                animating = false;
                return;
        }
        // Hidden so nothing shows during the start delay; the listener on the appear animator
        // makes it visible when that animator actually begins.
        tile.setVisibility(INVISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setStartDelay(tileDelay);
        // show tile
        animatorList.get(0).addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                tile.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();

        // The icon starts transparent, then fades and scales in together after iconDelay,
        // independently of the tile set; animating is cleared only by the runnable registered on
        // the scale-in animator, so the flag tracks the icon, not the tile animators.
        iconLayout.setAlpha(0);
        Animator animator = TileAnimations.iconFadeIn(iconLayout);
        animator.setStartDelay(iconDelay);
        animator.start();
        Animator animator1 = TileAnimations.iconScaleIn(iconLayout);
        animator1.setStartDelay(iconDelay);
        Utilities.addEndListener(animator1, new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        });
        animator1.start();
    }

    /**
     * Scales this view so the tile grows from its on-screen rectangle to a width by (height −
     * topOffset) area with its top-left at global x 0 and y topOffset, for a tile the size of this
     * view, while the tile's alpha goes to 1 and the icon fades out. endAction runs when the scale
     * ends; animating is left true, so touches stay blocked afterwards.
     */
    public void expandToFill(float width, float height, float topOffset, final Runnable endAction) {
        animating = true;
        bringToFront();

        Rect rect = new Rect();
        tile.getGlobalVisibleRect(rect);

        final float currentWidth = tile.getWidth();
        final float currentHeight = tile.getHeight();

        // Scale factors relative to the tile's current size, e.g. a 100 px wide tile filling a 500
        // px width gives 5.
        final float finalWidthRatio = width / currentWidth;
        final float finalHeightRatio = (height - topOffset) / currentHeight;

        // The pivot fraction rect.left / ((ratio − 1) × width) lands the left edge on global x 0
        // once scaled: with left 200, width 100 and ratio 5 it is 0.5, a pivot of 50 px, and 50 −
        // 50 × 5 = −200 moves the edge by exactly −200. The vertical pivot does the same for
        // rect.top − topOffset.
        Animation animation = new ScaleAnimation(1, finalWidthRatio, 1, finalHeightRatio,
                ScaleAnimation.RELATIVE_TO_SELF,
                (float) rect.left / ((finalWidthRatio - 1) * currentWidth),
                ScaleAnimation.RELATIVE_TO_SELF,
                (float) (rect.top - topOffset) / ((finalHeightRatio - 1) * currentHeight)) {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The cast below requires this view to have a parent and a grandparent, and the
                // grandparent to be a ViewGroup.
                super.applyTransformation(interpolatedTime, t);

                // invalidate the grandparent so the scaled tile is redrawn
                ((ViewGroup) ActionView.this.getParent().getParent()).invalidate();
            }
        };
        animation.setDuration(600);
        // Fill-after keeps the view at its final scale when the animation stops instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        Utilities.setAnimationEndListener(animation, endAction);

        startAnimation(animation);

        // Animates from the tile's current alpha to 1 over the same 600 ms as the scale; the icon
        // fades out in half that time.
        ObjectAnimator.ofFloat(tile, "alpha", 1f)
                .setDuration(600).start();
        ObjectAnimator.ofFloat(iconLayout, "alpha", 0f)
                .setDuration(300).start();
    }

    /**
     * Must run after inflation; the casts require action_text to be the app's TextView class and
     * action_icon to be an ImageView.
     */
    public final void findViews() {
        iconLayout = AppViewUtils.findChildView(this, R.id.icon_layout);
        textView = (TextView) AppViewUtils.findChildView(this, R.id.action_text);
        icon = (ImageView) AppViewUtils.findChildView(this, R.id.action_icon);
        tile = AppViewUtils.findChildView(this, R.id.tile);
    }

    /**
     * Shifts the drawing by the given offsets over 600 ms and keeps it there through fill-after
     * while the layout position stays unchanged; animating stays true afterwards.
     */
    public void translateBy(float xOffset, float yOffset) {
        animating = true;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, xOffset,
                0, yOffset
        );
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(600);
        startAnimation(translateAnimation);
    }

    public final void init(Context context, AttributeSet attrs) {
        // Inflating with this view as the parent makes the layout's views its children before
        // findViews looks them up.
        inflate(getContext(), R.layout.action_view_layout, this);

        readAttributes(context, attrs);

        findViews();

        bindViews();
    }

    /**
     * Attributes missing from XML fall back to the defaults given here; maxSize is then fixed at
     * 100 dp converted to pixels, e.g. 200 px at a density of 2.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ContentTypeStyleables.ActionView);
        // An icon resource id at index 3 takes precedence and is loaded through
        // ColorResourceCache; otherwise the drawable at index 1 is used, which is null when that
        // attribute is also absent.
        int iconId = ta.getResourceId(3, 0);
        if (iconId != 0) {
            iconDrawable = ColorResourceCache.getDrawable(context, iconId);
        } else {
            iconDrawable = ta.getDrawable(1);
        }
        text = ta.getText(2);
        // The -1 defaults mark size and padding as unset for bindViews.
        textSize = ta.getDimensionPixelSize(0, -1);
        textPadding = ta.getDimensionPixelSize(4, -1);
        ta.recycle();

        // hard code here
        maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
    }

    /**
     * Measures as a square whose side is the smaller of width ÷ columns and height ÷ rows, capped
     * at maxSize: 900 × 800 with 3 columns and 4 rows gives min(300, 200) = 200, which a maxSize
     * of 200 or more leaves as is. The parent's measure modes are passed through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // make it a square
        int width = MeasureSpec.getSize(widthMeasureSpec) / columns;
        int height = MeasureSpec.getSize(heightMeasureSpec) / rows;
        int size = Math.min(width, height);

        size = Math.min(size, maxSize);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec))
        );
    }

    /**
     * Plays tile_down on press and tile_up on release or when the finger leaves the bounds; the
     * click fires only after the release animation ends and only if the finger stayed inside.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clicked || animating) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // pressedState stays true until the click has run, so a new press during the
                // release animation does not replay tile_down.
                if (!pressedState) {
                    startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tile_down));
                    pressedState = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves after the press was cancelled by leaving the bounds are consumed without
                // effect.
                if (!pressedState) return true;
                if (0 > event.getX() || event.getX() > getWidth()
                        || 0 > event.getY() || event.getY() > getHeight()) {
                    pressedState = false;
                    startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tile_up));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedState) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tile_up);
                    // The click goes through the performClick override below, so it is dropped if
                    // an animation started during the release.
                    Utilities.setAnimationEndListener(animation, new Runnable() {
                        @Override
                        public void run() {
                            performClick();
                            pressedState = false;
                        }
                    });
                    startAnimation(animation);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressedState = false;
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tile_up));
                break;
            // Other actions, such as extra pointers going down or up, get the default handling.
            default:
                return super.onTouchEvent(event);

        }
        return true;
    }

    /**
     * While animating the click is suppressed and false is returned, so no listener runs.
     */
    @Override
    public boolean performClick() {
        if (!animating) {
            return super.performClick();
        }
        return false;
    }

    public void setClicked() { clicked = true; }

    /**
     * Set by ActionsLayout when this view is added; takes effect at the next measure pass.
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

}
