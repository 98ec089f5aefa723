/*
 * Builds a compound row view that inflates its own layout, binds an icon, a title, a size field
 * and a count field, and fills the icon, its tint and the title from XML attributes. Every
 * constructor calls init, which inflates first, then looks up the children, then reads the
 * attributes, so the lookups and attribute writes find the inflated views. Callers then set the
 * size and count text and can hide the count field.
 */
package com.brirotix.accountsettings.usage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import unnamed.ContentTypeStyleables;

public class ContentTypeInfo extends FrameLayout {

	public ImageView iconView;
	public TextView titleView;
	public TextView sizeView;
	public TextView countView;

	public final void initViews() {
		iconView = findViewById(R.id.content_icon);
		titleView = findViewById(R.id.content_title);
		sizeView = findViewById(R.id.content_size);
		countView = findViewById(R.id.content_count);
	}

	public final void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.content_type_info, this);
		initViews();
		applyAttributes(attrs);
	}

	public final void applyAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ContentTypeStyleables.ContentTypeInfo, 0, 0);
		try {
			// indices: icon, icon tint, title
			int icon = a.getResourceId(0, 0);
			ColorStateList color = a.getColorStateList(1);
			String type = a.getString(2);
			iconView.setImageResource(icon);
			iconView.setImageTintList(color);
			titleView.setText(type);
		} finally {
			// Recycling in finally releases the TypedArray even if one of the setters above
			// throws.
			a.recycle();
		}
	}

	public ContentTypeInfo(Context context) {
		super(context);
		init(null);
	}

	public ContentTypeInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ContentTypeInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public void setContentCount(String count) {
		countView.setText(count);
	}

	public void setContentCountFieldVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden count takes no layout space and the row closes
		// up.
		countView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setContentSize(String size) {
		sizeView.setText(size);
	}
}
