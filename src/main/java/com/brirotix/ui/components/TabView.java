/*
 * Builds a tab from an inflated layout holding a title and a badge, both text views, and lays out
 * its visible children as one horizontal row. The row is centred horizontally and vertically
 * inside the padding. setBadge hides the badge for a zero count and rewrites its text only when
 * the count changes.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

/**
 * Tab item with a title and a badge.
 */
public class TabView extends FrameLayout {

  public TextView titleView;
  public TextView badgeView;

  public int badgeCount = 0;

  public TabView(Context context) {
    super(context);
    initViews(context);
  }

  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  /**
   * Called from every constructor, so titleView and badgeView are set before any setter can run.
   */
  public final void initViews(Context context) {
    inflate(context, R.layout.tab_view, this);
    setBackgroundResource(R.drawable.action_bar_tab_background);
    titleView = (TextView)findViewById(R.id.tab_title);
    badgeView = (TextView)findViewById(R.id.tab_badge);
  }

  public ColorStateList getTextColors() {
    return titleView.getTextColors();
  }

  /**
   * Ignores the FrameLayout stacking and places the children side by side, summing each visible
   * child's width plus its left and right margins.
   */
  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    final int count = getChildCount();
    int childTotalWidth = 0;
    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() != View.GONE) {
        // The cast assumes every child carries FrameLayout layout params.
        final android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams)child.getLayoutParams();
        childTotalWidth += lp.leftMargin + lp.rightMargin + child.getMeasuredWidth();
      }
    }

    // For example, a width of 200 with 10 of padding on each side and a row 100 wide gives (10 +
    // 200 - 10 - 100) / 2 = 50, which centres the row in the 180 of content space.
    int childStartX = (getPaddingLeft() + getWidth() - getPaddingRight() - childTotalWidth) / 2;
    int childCenterY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;

    for (int i = 0; i < count; i++) {
      final View child = getChildAt(i);
      if (child.getVisibility() != View.GONE) {
        final android.widget.FrameLayout.LayoutParams childLp = (android.widget.FrameLayout.LayoutParams)child.getLayoutParams();
        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();
        final int childLeft = childStartX + childLp.leftMargin;
        final int childTop = childCenterY - ((childHeight - childLp.topMargin + childLp.bottomMargin) / 2);
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        // The next child starts after this child's right margin.
        childStartX = childLeft + childWidth + childLp.rightMargin;
      }
    }
  }

  /**
   * badgeCount keeps the last nonzero count, so repeated calls with the same count skip the text
   * update. A zero count only hides the badge and leaves the old text in place.
   */
  public void setBadge(int count) {
    badgeView.setVisibility(count == 0 ? GONE : VISIBLE);
    if (count != 0 && badgeCount != count) {
      badgeCount = count;
      badgeView.setTextString(String.valueOf(count));
    }
  }

  public void setTextColor(int color) {
    titleView.setTextColor(color);
  }

  public void setTitle(String title) {
    titleView.setTextString(title);
  }
}
