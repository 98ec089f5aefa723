/*
 * Shows a popup menu. populate turns each MenuItem into an inflated text row inside menuList,
 * onLayout places that list against anchorRect, and onClick routes taps to the MenuListener. The
 * frame itself is clickable and tagged MENU_TAG, so a tap outside the rows counts as a background
 * click. init runs from every constructor and creates menuList, which populate needs.
 */
package com.brirotix.app.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import unnamed.MenuItemCompat;

public final class BaseMenuLayout extends FrameLayout implements View.OnClickListener {
	private static final String MENU_TAG = "MENU_TAG";

	public interface MenuListener {
		void onBackgroundClick();
		void onItemClick(View v);
	}

	/**
	 * Each instance holds its own do-nothing listener, so listener calls need no null check.
	 */
	public final MenuListener noOpListener = new MenuListener() {
		@Override public void onBackgroundClick() {}
		@Override public void onItemClick(View v) {}
	};

	public Rect anchorRect;
	public LinearLayout menuList;
	public MenuListener listener;

	public BaseMenuLayout(Context context) {
		super(context);
		init();
	}

	public BaseMenuLayout(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public BaseMenuLayout(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init();
	}

	/**
	 * Rebuilds from scratch on each call: both the frame and the list are cleared first, so a
	 * second call neither duplicates rows nor adds menuList twice. All rows share one LayoutParams
	 * instance whose height comes from collection_menu_item_height.
	 */
	public void populate(Menu menu) {
		removeAllViews();
		menuList.removeAllViews();
		final Resources resources = getResources();
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) resources.getDimension(R.dimen.collection_menu_item_height)
		);
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			final TextView v = (TextView) FrameLayout.inflate(getContext(), R.layout.base_menu_item_layout, null);
			v.setText(item.getTitle());
			v.setLayoutParams(lp);
			// The row id is the item id, which lets onItemClick tell rows apart.
			v.setId(item.getItemId());

			Drawable drawable = item.getIcon();
			if (drawable != null) {
				drawable.setTintList(MenuItemCompat.getIconTintList(item));
			}

			v.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			// Hidden items still get a row, set to GONE so it takes no space.
			v.setVisibility(item.isVisible() ? LinearLayout.VISIBLE : LinearLayout.GONE);
			v.setOnClickListener(this);

			menuList.addView(v);
		}
		addView(menuList);
	}

	public final void init() {
		setOnClickListener(this);
		setTag(MENU_TAG);
		menuList = (LinearLayout) FrameLayout.inflate(getContext(), R.layout.base_menu_list, null);
		menuList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		));
		anchorRect = new Rect();
		listener = noOpListener;
	}

	public View getContent() {
		return menuList;
	}

	public LinearLayout getList() {
		return menuList;
	}

	@Override
	public void onClick(View v) {
		// Only a view tagged MENU_TAG, which init sets on this frame, counts as a background
		// click; any other clicked view goes to onItemClick.
		if (MENU_TAG.equals(v.getTag())) {
			listener.onBackgroundClick();
		} else {
			listener.onItemClick(v);
		}
	}

	/**
	 * Uses the size menuList got in FrameLayout's measure pass and lays out only menuList. The
	 * placements are tried in order, and each must fit strictly inside l..r and t..b. Example:
	 * bounds 0,0,1080,1920, anchor 800,300,1000,360 and a 400x600 list give 1000-400=600>0 and
	 * 300+600=900<1920, so the list spans 600,300 to 1000,900.
	 */
	@Override public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = menuList.getMeasuredWidth();
		final int height = menuList.getMeasuredHeight();

		final Rect rect = anchorRect;
		final int left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;

		if (((right - width) > l) && ((top + height) < b)) {
			// aligned to the anchor's right edge, below its top
			menuList.layout(right - width, top, right, top + height);
		} else if ((right - width) > l && ((bottom - height) > t)) {
			// aligned to the anchor's right edge, above its bottom
			menuList.layout(right - width, bottom - height, right, bottom);
		} else if (((left + width) < r) && ((top + height) < b)) {
			// aligned to the anchor's left edge, below its top
			menuList.layout(left, top, left + width, top + height);
		} else if (((left + width) < r) && ((bottom - height) > t)) {
			// aligned to the anchor's left edge, above its bottom
			menuList.layout(left, bottom - height, left + width, bottom);
		} else {
			// fallback: pinned to the layout's left edge
			menuList.layout(l, top, width + l, top + height);
		}
	}

	/**
	 * Keeps the caller's Rect itself rather than a copy, and does not request a new layout.
	 */
	public void setAnchorRect(Rect anchorRect) {
		this.anchorRect = anchorRect;
	}

	public void setMenuListener(MenuListener listener) {
		this.listener = listener != null ? listener : noOpListener;
	}
}
