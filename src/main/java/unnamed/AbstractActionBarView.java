/*
 * Base for a bar-style view group that lays children out left-to-right or right-to-left, fades
 * itself in and out, and consumes every touch and hover event. Subclasses implement
 * setContentHeight, which onConfigurationChanged calls with the styled bar height. The fade
 * methods share one reusable listener and the visibilityAnim field with setVisibility and
 * getAnimatedVisibility. A fade is recorded there until it ends, and a direct visibility change
 * cancels it.
 */
package unnamed;

import com.brirotix.R;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public abstract class AbstractActionBarView extends ViewGroup {
    public final VisibilityAnimatorListener visibilityListener = new VisibilityAnimatorListener();
    public ActionMenuView menuView;
    public ActionMenuPresenter actionMenuPresenter;
    public boolean touchBlocked;
    public boolean hoverBlocked;
    public int contentHeight;
    public ViewPropertyAnimatorCompat visibilityAnim;
    /**
     * Context for popups: it is wrapped in the actionBarPopupTheme style when the theme resolves
     * that attribute to a non-zero resource id, and is the view's own context otherwise.
     */
    public final Context popupContext;

    public AbstractActionBarView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public AbstractActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedValue tv = new TypedValue();

        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, tv, true)
                && tv.resourceId != 0) {
            popupContext = new ContextThemeWrapper(context, tv.resourceId);
        } else {
            popupContext = context;
        }
    }

    public abstract void setContentHeight(int height);

    /**
     * Measures the child with at most availableWidth and returns the width left after the child
     * and spacing, never below zero. For example, 200 available, a 150-wide child and spacing 10
     * leave 40, while a 195-wide child leaves 0 instead of -5.
     */
    public int measureChild(View child, int availableWidth, int childSpecHeight, int spacing) {
        final int childSpecWidth = View.MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST);

        child.measure(childSpecWidth, childSpecHeight);
        return Math.max(0, availableWidth - child.getMeasuredWidth() - spacing);
    }

    /**
     * Centres the child vertically within contentHeight from y and returns the signed step for the
     * caller's x cursor. With y 0, contentHeight 56 and a 40-high child the top is 8; in reverse
     * mode x is the right edge, so the result is negative.
     */
    public int positionChild(View child, int x, int y, int contentHeight, boolean reverse) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childTop = y + (contentHeight - childHeight) / 2;
        if (reverse) {
            child.layout(x - childWidth, childTop, x, childTop + childHeight);
        } else {
            child.layout(x, childTop, x + childWidth, childTop + childHeight);
        }

        return reverse ? -childWidth : childWidth;
    }

    public static int adjustForDirection(int end, int x, boolean reverse) {
        if (reverse) {
            return end - x;
        } else {
            return end + x;
        }
    }

    /**
     * Cancels any running fade first, which sets the shared listener's cancelled flag so the old
     * fade cannot apply its visibility. The animator is returned with its duration and listener
     * already set.
     */
    public ViewPropertyAnimatorCompat animateToVisibility(final int visibility, long duration) {
        final ViewPropertyAnimatorCompat currentAnimator = visibilityAnim;

        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        if (visibility == VISIBLE) {
            // Only a hidden view is reset to transparent, so fading in a view that is already
            // visible continues from its current alpha.
            if (getVisibility() != VISIBLE) {
                setAlpha(0f);
            }

            ViewPropertyAnimatorCompat al = ThemeColors.animate(this).alpha(1);
            al.setDuration(duration);
            al.setListener(visibilityListener.bindAnimation(al, visibility));

            return al;
        }

        ViewPropertyAnimatorCompat al = ThemeColors.animate(this).alpha(0);
        al.setDuration(duration);
        al.setListener(visibilityListener.bindAnimation(al, visibility));

        return al;

    }

    /**
     * Applies the target visibility when a fade finishes. It goes through the superclass
     * setVisibility so that the override below does not cancel the animation it is reporting on.
     */
    public class VisibilityAnimatorListener implements ViewPropertyAnimatorListener {

        public int targetVisibility;
        public boolean cancelled = false;

        @Override
        public void onAnimationCancel(View view) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            if (cancelled) {
                return;
            }

            visibilityAnim = null;
            AbstractActionBarView.super.setVisibility(targetVisibility);
        }

        @Override
        public void onAnimationStart(View view) {
            // The view must be visible for either fade to show. Clearing cancelled here lets this
            // reused listener serve the next animation after a cancelled one.
            AbstractActionBarView.super.setVisibility(View.VISIBLE);
            cancelled = false;
        }

        public VisibilityAnimatorListener bindAnimation(ViewPropertyAnimatorCompat viewAnimator, int visibility) {
            visibilityAnim = viewAnimator;
            this.targetVisibility = visibility;
            return this;
        }
    }

    /**
     * While a fade is recorded, this reports the visibility the fade will end at, for example GONE
     * during a fade-out while the view is still visible.
     */
    public int getAnimatedVisibility() {
        if (visibilityAnim != null) {
            return visibilityListener.targetVisibility;
        } else {
            return getVisibility();
        }
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TypedArray styledAttrs = getContext().obtainStyledAttributes(null, R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);

        setContentHeight(styledAttrs.getLayoutDimension(R.styleable.ActionBar_height, 0));


        styledAttrs.recycle();

        if (actionMenuPresenter != null) {
            actionMenuPresenter.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_HOVER_ENTER) {
           hoverBlocked = false;
        }

        if (!hoverBlocked) {
            boolean handled = super.onHoverEvent(event);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                hoverBlocked = true;
            }
        }

        if (action == MotionEvent.ACTION_HOVER_EXIT
                || action == MotionEvent.ACTION_CANCEL) {
            hoverBlocked = false;
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }

        if (!touchBlocked) {
            boolean handled = super.onTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                touchBlocked = true;
            }
        }

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            touchBlocked = false;
        }

        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            if (visibilityAnim != null) {
                visibilityAnim.cancel();
            }
            super.setVisibility(visibility);
        }
    }
}
