/*
 * A text row centered vertically that takes its text, a left icon and an optional tint for that
 * icon from the AccountSettingsItem styleable.
 */
package com.brirotix.accountsettings.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import unnamed.ContentTypeStyleables;
import unnamed.ColorResourceCache;

public class AccountSettingsItem extends TextView {

    public AccountSettingsItem(Context context) {
        super(context);
        initAttributes(null);
    }

    public AccountSettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public AccountSettingsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ContentTypeStyleables.AccountSettingsItem, 0, 0);

        try {
            // The text is set from index 2 every time, even when the attribute is absent.
            setText(typedArray.getString(2));

            int iconResId = typedArray.getResourceId(0, 0);
            // Unlike the frame item, this calls setIcon only when an icon attribute exists, so a
            // row without one gets no drawable and no icon padding.
            if (iconResId != 0) {
                Drawable icon = ColorResourceCache.getDrawable(getContext(), iconResId);

                if(icon != null){
                    ColorStateList colorStateList = typedArray.getColorStateList(1);
                    if(colorStateList != null) {
                        // mutate() keeps the tint on this drawable instead of on state shared with
                        // other users of the cached resource.
                        icon.mutate();
                        icon.setTintList(colorStateList);
                    }
                }

                setIcon(icon);
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setIcon(Drawable icon) {
        // The icon goes on the left at its intrinsic size. The padding is applied even when icon
        // is null.
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.account_settings_item_icon_padding));
    }
}
