package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import unnamed.AppViewUtils;

/**
 * Wrapper over the native Switch widget.
 * Provides a method to set the checked state of the Switch without triggering any listeners.
 */
public class Switch extends android.widget.Switch {

  public CompoundButton.OnCheckedChangeListener checkedListener = null;

  public Switch(Context context) {
    super(context);
  }

  public Switch(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Switch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Keeps its own reference because CompoundButton has no getter for its checked listener.
   * setCheckedSilently needs that listener to be passed along.
   */
  @Override
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    checkedListener = listener;
    super.setOnCheckedChangeListener(listener);
  }

  /**
   * Sets the checked state of the switch, but triggers no checked listeners.
   */
  public void setCheckedSilently(boolean checked) {
    AppViewUtils.setCheckedSilently(this, checked, checkedListener);
  }
}
