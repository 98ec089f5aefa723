package com.brirotix.ui.components;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import unnamed.Utilities;

/**
 * Child 0 is the indicator and every later child is a tab. All visible tabs and the indicator get
 * the same width.
 */
public class ActionBarTabsView extends ViewGroup {

    // Evaluate the color to draw this is the hue of the tabs.
    public final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    // Padding is proportional to the remaining tabs to be shown.
    public int visibleTabCount = 0;

    // Retained values to do the translation between the transitions.
    public int tabWidth = 0, horizontalPadding = 0, extraWidth = 0;

    // Color tabs according this hue.
    public final int activeColor,inactiveColor;

    // Retained value to update the selected tab as needed.
    public float indicatorPosition = Float.MIN_VALUE;

    public ActionBarTabsView(Context context) {
        super(context);

        activeColor = getContext().getResources().getColor(R.color.green);
        inactiveColor = getContext().getResources().getColor(R.color.gray);
    }

    public ActionBarTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activeColor = getContext().getResources().getColor(R.color.green);
        inactiveColor = getContext().getResources().getColor(R.color.gray);
    }

    public ActionBarTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        activeColor = getContext().getResources().getColor(R.color.green);
        inactiveColor = getContext().getResources().getColor(R.color.gray);
    }

    public TabView addTab() {
        inflate(getContext(), R.layout.action_bar_tab, this);
        // The inflated tab is appended last, so it is the final child.
        return (TabView) getChildAt(getChildCount() - 1);
    }

    public final int blendTabColor(float delta) {
        // A delta of 0 gives the active color and 1 the inactive color; values between blend the
        // two.
        return (Integer) colorEvaluator.evaluate(delta, activeColor, inactiveColor);
    }

    public TabView getTab(int index) {
        // The first child is the indicator.
        return (TabView) getChildAt(index + 1);
    }

    public View getIndicator() {
        return getChildAt(0);
    }

    public int getTabCount() {
        return getChildCount() - 1;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View indicator = getIndicator();
        // The indicator is laid out at the first tab slot and moved only through translationX.
        indicator.layout(horizontalPadding, 0, horizontalPadding + tabWidth, getHeight());

        for (int cc = 0, slot = 0, count = getTabCount(); cc < count; ++cc) {
            View child = getTab(cc);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Extra width could be an unevenly division of the tabs, so this just allocates the leftovers.
            int positionX = horizontalPadding + (tabWidth * slot);
            // Example: 302 px available across 3 tabs gives tabWidth 100 and extraWidth 2, so tabs
            // start at +0, +101 and +202.
            positionX += Math.min(extraWidth, slot);

            child.layout(positionX, 0, positionX + tabWidth, getHeight());
            ++slot;
        }

        // Float.MIN_VALUE marks that no position was set. Otherwise the position is reapplied,
        // because tabWidth may have changed in this pass.
        if (indicatorPosition != Float.MIN_VALUE) {
            setIndicatorPosition(indicatorPosition);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recounted each pass. For example, 3 visible tabs give 8 dp of side padding, 5 give 0 dp
        // and 6 give -4 dp.
        visibleTabCount = 0;
        for (int cc = 0, count = getTabCount(); cc < count; ++cc) {
            TabView child = getTab(cc);
            if (child.getVisibility() != GONE) {
                ++visibleTabCount;
            }
        }
        // Side padding shrinks as more tabs become visible.
        horizontalPadding = Utilities.dpToPx(getResources(), ((5 - visibleTabCount) * 4));

        // The actual tab space will be shared between the tabs.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // First, make room for the padding.
        int availableWidth = width - (horizontalPadding * 2);

        // Calculate how much of the view is available per child tab.
        tabWidth = (visibleTabCount != 0) ? availableWidth / visibleTabCount : 0;
        // The remainder of the integer division, always less than visibleTabCount; it is 0 when no
        // tab is visible.
        extraWidth = availableWidth - (visibleTabCount * tabWidth);

        // The indicator is measured with the same exact tab width.
        int widthSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        for (int cc = 0, count = getChildCount(); cc < count; ++cc) {
            View child = getChildAt(cc);
            // Gone views should not be measured nor laid out.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(widthSpec, heightSpec);
        }
        setMeasuredDimension(width, height);
    }

    public void setIndicatorPosition(float position) {
        // Before the first measure pass only the colors update. The stored position is applied in
        // onLayout.
        if (tabWidth != 0) {
            float indicatorOffset = tabWidth * position;
            // This is the inverse operation from measurement and layout.
            indicatorOffset += Math.min(extraWidth, position);
            getIndicator().setTranslationX(indicatorOffset);
        }

        // Fade the color of the tabs either in or out
        for (int cc = 0, count = getTabCount(); cc < count; ++cc) {
            TabView view = getTab(cc);
            if (view.getVisibility() == GONE) {
                continue;
            }
            // Example: at position 1.3, tab 1 gets 0.3 (mostly active), tab 2 gets 0.7, and tab 0
            // is capped at 1 (inactive).
            float offset = Math.min(1f, Math.abs(position - cc));
            view.setTextColor(blendTabColor(offset));
        }
        indicatorPosition = position;
    }
}
