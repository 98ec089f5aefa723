/*
 * Base for settings rows. Each row inflates a layout supplied by its subclass, which holds an
 * AccountSettingsItem, then styles that item from attributes read on the outer view. Every
 * constructor calls init, which inflates, looks up views and then applies attributes. This order
 * matters, because applyAttributes writes to itemView. Subclasses override findItemView to capture
 * extra views from their layout.
 */
package com.brirotix.accountsettings.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import unnamed.ContentTypeStyleables;
import unnamed.AppViewUtils;
import unnamed.ColorResourceCache;

public abstract class AccountSettingsFrameItem extends FrameLayout {

    public AccountSettingsItem itemView;

    public AccountSettingsFrameItem(Context context) {
        super(context);
        init(null);
    }

    public AccountSettingsFrameItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AccountSettingsFrameItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Called from inside the base constructor, so an implementation must not depend on subclass
     * fields and should return a constant layout id.
     */
    public abstract int getLayoutId();

    public final void init(AttributeSet attrs) {
        inflate(getContext(), getLayoutId(), this);
        findItemView();
        applyAttributes(attrs);
    }

    /**
     * Runs during the base constructor, before subclass field initializers. A subclass field
     * assigned in an override keeps its value only if it is declared without an initializer.
     */
    public void findItemView() {
        itemView = (AccountSettingsItem) findViewById(R.id.account_settings_item);
    }

    public void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ContentTypeStyleables.AccountSettingsItem, 0, 0);
        try {
            Drawable icon = null;
            // The styleable holds the icon at index 0, its tint at index 1 and the text at index
            // 2.
            int iconResId = typedArray.getResourceId(0, 0);
            if(iconResId != 0) {
                icon = ColorResourceCache.getDrawable(getContext(), iconResId);
                if(icon != null) {
                    ColorStateList color = typedArray.getColorStateList(1);
                    if(color != null) {
                        // mutate() gives this drawable its own state, so the tint does not spread
                        // to other drawables that share the cached resource.
                        icon.mutate();
                        icon.setTintList(color);
                    }
                }
            }

            // The text attribute is used only when applyRemoteConfigFromAttributes returns false.
            if(!AppViewUtils.applyRemoteConfigFromAttributes(itemView, attrs, 0)) {
                String text = typedArray.getString(2);
                itemView.setText(text);
            }

            // This runs even without an icon attribute, so null then clears any icon the inner
            // item set from its own attributes.
            itemView.setIcon(icon);
        } finally {
            typedArray.recycle();
        }
    }

    public void setText(String text) {
        itemView.setText(text);
    }

    public void setText(Text text) {
        itemView.setText(text);
    }

}
