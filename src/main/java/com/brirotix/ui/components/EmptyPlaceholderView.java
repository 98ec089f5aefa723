/*
 * Shows an empty-state message (icon, title, description) or a loading indicator, and fades its
 * whole content in and out when its visible flag changes. The view fields are not created here;
 * EmptyPlaceholderView_ looks them up after inflation and then calls adjustLayoutParams.
 * setVisible stamps the change time that dispatchDraw turns into a 200 ms alpha ramp.
 * setActivityIndicatorVisible swaps between the indicator and the message, optionally fading the
 * message in after the indicator's hide delay. With centered set, onMeasure moves the message
 * block to the vertical middle of the root layout.
 */
package com.brirotix.ui.components;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brirotix.R;

import unnamed.AppLog;
import unnamed.ThemeColors;
import unnamed.Utilities;

public abstract class EmptyPlaceholderView extends RelativeLayout {

    public ImageView iconView;

    public TextView titleView;

    public TextView descriptionView;

    public MiLogoView activityIndicator;

    public android.widget.LinearLayout placeholderLayout;

    public android.widget.FrameLayout rootLayout;

    /**
     * Drawing flag only: dispatchDraw skips the children when it is false, but the view's own
     * visibility is left unchanged.
     */
    public boolean visible = false;
    public boolean centered = false;

    public boolean animated = false;
    /**
     * Animation-clock time of the last animated visibility change; 0 means no fade is running.
     */
    public long visibilityChangedAt = 0;

    public EmptyPlaceholderView(Context context) {
        super(context);
    }

    public EmptyPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public EmptyPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resizes the indicator's parent, which must sit in a LinearLayout. On tablets it takes the
     * remaining space (weight 1, height 0); elsewhere it is 200dp tall, and its top margin centres
     * it within the pull-to-refresh threshold height. Example: a threshold of 300px and a height
     * of 200px give a margin of 50px, which turns negative when the threshold is smaller.
     */
    public void adjustLayoutParams() {
        android.widget.LinearLayout.LayoutParams layoutParams = ((android.widget.LinearLayout.LayoutParams) ((View) activityIndicator.getParent()).getLayoutParams());
        if (Utilities.isTablet(getResources())) {
            layoutParams.weight = 1f;
            layoutParams.height = 0;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.weight = 0f;
            layoutParams.height = Utilities.dpToPx(getResources(), 200f);
            layoutParams.topMargin = (getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold) - layoutParams.height) / 2;
        }
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    public void setVisible(boolean visible) {
        // Only a real change restarts the fade, so repeated calls with the same value leave a
        // running fade alone.
        if (this.visible != visible) {
            this.visible = visible;
            visibilityChangedAt = AnimationUtils.currentAnimationTimeMillis();
            invalidate();
        }
    }

    public void setVisibleWithoutAnimation(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            // Clearing the stamp makes the next draw jump straight to full or zero alpha.
            visibilityChangedAt = 0;
            invalidate();
        }
    }

    // 设置标题
    public void setTitle(final int resId) {
        // 0 clears the text instead of being looked up as a resource id.
        if (resId == 0) {
            titleView.setText("");
        } else {
            titleView.setText(resId);
        }
    }

    // 设置标题
    public void setTitle(final String title) {
        titleView.setText(title);
    }

    // 设置描述
    public void setDescription(final int resId) {
        // 0 clears the text instead of being looked up as a resource id.
        if (resId == 0) {
            descriptionView.setText("");
        } else {
            descriptionView.setText(resId);
        }
    }

    // 设置描述
    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    // 设置图标
    public void setIcon(final int resId) {
        iconView.setImageResource(resId);
    }

    public void setIcon(final Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    /**
     * During the 200 ms after a change, alpha follows the elapsed time: 50 ms gives round(50 × 255
     * / 200) = 64. The view keeps invalidating every frame until then and clears the stamp
     * afterwards. Children are drawn only while alpha is above zero.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        int alpha = 0;

        if (visibilityChangedAt != 0) {
            int dt = (int) (AnimationUtils.currentAnimationTimeMillis() - visibilityChangedAt);
            if (dt < 200) {
                alpha = Math.round((dt * 255f) / 200);
                // Fading out mirrors the ramp: 50 ms after hiding, alpha is 255 - 64 = 191.
                if (!visible) {
                    alpha = 255 - alpha;
                }
                ThemeColors.postInvalidateOnAnimation(this);
            } else {
                visibilityChangedAt = 0;
                alpha = visible ? 255 : 0;
            }
        } else {
            alpha = visible ? 255 : 0;
        }

        if (alpha >= 255) {
            super.dispatchDraw(canvas);
        } else if (alpha > 0) {
            int layer = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(layer);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Centres the message block in rootLayout: a root 800px tall and a block 400px tall give a
        // top margin of 200px. When the block is at least as tall as the root, the title's top
        // margin is first moved into the root's top padding, and the title margin is then zeroed
        // in either case.
        if (centered) {
            if (placeholderLayout.getMeasuredHeight() >= rootLayout.getMeasuredHeight()) {
                int topMargin = ((android.widget.LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin;
                if (topMargin != 0) {
                    rootLayout.setPadding(0, topMargin, 0, 0);
                }
            }
            ((android.widget.LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin = 0;

            AppLog.debug("EmptyPlaceholderView", "placeholderId =" + this.hashCode() + "with topMargin = " + (this.getRootView().getMeasuredHeight() - placeholderLayout.getMeasuredHeight()) / 2);
            ((android.widget.LinearLayout.LayoutParams) placeholderLayout.getLayoutParams()).topMargin = (rootLayout.getMeasuredHeight() - placeholderLayout.getMeasuredHeight()) / 2;
        }
    }

    // 设置加载指示器是否可见
    public void setActivityIndicatorVisible(boolean visible, boolean animated) {
        // Showing the indicator hides the message and resets the animated flag directly, so the
        // next animated hide fades the message in again; show() is called only when animated.
        if (visible) {
            if (animated) {
                activityIndicator.show();
            }
            this.animated = false;
            activityIndicator.setVisibility(View.VISIBLE);
            placeholderLayout.setVisibility(View.GONE);
        } else {

            // Runs before the visibility swap, so the message's alpha is already 0 when it becomes
            // visible.
            setAnimated(animated);

            activityIndicator.setVisibility(View.GONE);
            placeholderLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setAnimated(boolean animated) {

        if (this.animated != animated) {

            this.animated = animated;

            if (animated) {
                // hide() returns how long to wait; the message then fades from 0 to 1 over 300 ms,
                // so a 250 ms delay ends the fade at 550 ms. A hardware layer is used only while
                // the fade runs.
                long delay = activityIndicator.hide();

                placeholderLayout.setAlpha(0f);
                placeholderLayout.animate().
                        alpha(1f)
                        .setDuration(300)
                        .setStartDelay(delay)
                        .setListener(new Animator.AnimatorListener() {
                            public void onAnimationStart(Animator animation) {
                                placeholderLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }

                            public void onAnimationCancel(Animator animation) {
                            }

                            public void onAnimationEnd(Animator animation) {
                                placeholderLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                            }

                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                // Turning animation off stops any pending fade, leaving the message at the alpha
                // it had reached.
                placeholderLayout.animate().cancel();
            }
        }

    }
}
