/*
 * A settings row that uses the open-screen layout. Inflation, view lookup and attribute handling
 * all come from AccountSettingsFrameItem.
 */
package com.brirotix.accountsettings.items;

import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.R;

public class AccountSettingsOpenScreenItem extends AccountSettingsFrameItem {

    public AccountSettingsOpenScreenItem(Context context) {
        super(context);
    }

    public AccountSettingsOpenScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSettingsOpenScreenItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain an AccountSettingsItem with id account_settings_item, because
        // the base class casts and styles it.
        return R.layout.account_settings_open_screen_item;
    }
}
