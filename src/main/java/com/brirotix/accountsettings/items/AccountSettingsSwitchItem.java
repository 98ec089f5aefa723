/*
 * A settings row whose layout adds a Switch next to the base item. The row's selected state is the
 * switch's state, and playHighlightAnimation flashes the background green.
 */
package com.brirotix.accountsettings.items;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.R;
import com.brirotix.ui.components.Switch;

public class AccountSettingsSwitchItem extends AccountSettingsFrameItem {

    public ValueAnimator colorAnimator;
    public Switch switchView;

    public AccountSettingsSwitchItem(Context context) {
        super(context);
    }

    public AccountSettingsSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSettingsSwitchItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_settings_switch_item;
    }

    @Override
    public void findItemView() {
        super.findItemView();
        // This runs during the base constructor. switchView has no initializer, so the value
        // assigned here survives once construction finishes.
        switchView = (Switch) findViewById(R.id.tips_and_hints_switch);
    }

    public void playHighlightAnimation() {
        if(colorAnimator == null){
            int colorFrom = getResources().getColor(R.color.transparent);
            int colorHighlight = getResources().getColor(R.color.green_10);

            // The animator fades transparent to green_10 and back. It is built on the first call
            // and reused afterwards.
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorHighlight, colorFrom);
            // 3 repeats make 4 passes of 300 ms each, so one run lasts 1200 ms.
            colorAnimator.setRepeatCount(3);
            colorAnimator.setDuration(300L);
            colorAnimator.addUpdateListener(this::onColorChanged);
        }

        runAnimation();

        // The second run starts 1900 ms after the first, leaving a 700 ms pause. Every call to
        // this method posts another delayed run.
        postDelayed(this::runAnimation, 1900L);
    }

    private void onColorChanged(ValueAnimator animator) {
        setBackgroundColor((Integer) animator.getAnimatedValue());
    }

    private void runAnimation() {
        colorAnimator.start();
    }

    public Switch getSwitchView() {
        return switchView;
    }

    @Override
    public boolean isSelected() {
        return switchView.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        switchView.setSelected(selected);
    }
}
