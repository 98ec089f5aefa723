package com.brirotix.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.ui.components.LinearLayout;

import unnamed.ActionBarButton;

/**
 * Displays a horizontal layout of buttons, which correspond to
 * the actions that the user can take on the current page. The
 * actions are registered using setActionButtons. Then,
 * individual buttons can be hidden / shown / enabled / disabled
 * via methods setActionButtonVisible and setActionButtonEnabled.
 */
public class ActionMenu extends LinearLayout {

	// ======================================================
	//  Constructor
	// ======================================================

	public ActionMenu(Context context) {
		this(context, null);
	}

	public ActionMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	// ======================================================
	//  Members
	// ======================================================

	public boolean uniform = false;


	// ======================================================
	//  Helper methods
	// ======================================================

	private void setEqualWeight(View view) {
		android.widget.LinearLayout.LayoutParams params;
		params = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();

		// Zero width with weight 1 on every child splits the row equally, e.g. three buttons get a
		// third each.
		params.width = 0;
		params.weight = 1.0f;
		view.setLayoutParams(params);
	}

	public final ActionBarButton findButton(int id) {
		ActionBarButton button;

		// Every child must carry its ActionBarButton as tag, as setActionButtons sets it; a child
		// added any other way breaks this cast. Returns null when no button's clickable view has
		// the id.
		for (int i = 0; i < getChildCount(); i++) {
			button = (ActionBarButton) getChildAt(i).getTag();

			if (id == button.getClickableView().getId()) {
				return button;
			}
		}

		return null;
	}

	public final boolean matchesButtons(ActionBarButton[] buttons) {
		int length;
		int count = getChildCount();

		length = (buttons != null) ? buttons.length : 0;
		if (count != length) {
			return false;
		}

		for (int i = 0; i < count; i++) {
			// Compares by identity, so only the same instances in the same order match. Null and
			// an empty array both count as zero buttons.
			if (getChildAt(i).getTag() != buttons[i]) {
				return false;
			}
		}

		return true;
	}


	// ======================================================
	//  Public methods
	// ======================================================

	public void reset() {
		removeAllViews();
	}

	public void setActionButtonEnabled(int id, boolean enabled) {
		ActionBarButton button;

		button = findButton(id);
		if (button != null) {
			button.setEnabledState(enabled);
		}
	}

	public void setActionButtonVisible(int id, boolean enabled) {
		ActionBarButton button;

		button = findButton(id);
		if (button != null) {
			button.setVisibleState(enabled);
		}
	}

	public void setActionButtons(ActionBarButton... buttons) {
		ViewGroup parent;
		LayoutInflater inflater;

		// Check if we already have these buttons displayed
		if (matchesButtons(buttons)) {
			// An unchanged set keeps the current views, so a setUniform call made since has no
			// effect until the buttons change.
			return;
		}

		// Remove all views from the menu
		reset();

		if (buttons != null && buttons.length != 0) {
			inflater = LayoutInflater.from(getContext());

			// Inflate the layout for each of the buttons
			for (ActionBarButton button : buttons) {
				View container = button.inflateView(inflater);
				container.setTag(button);

				// Remove the button from it's parent
				parent = (ViewGroup) container.getParent();
				// A view may have only one parent, and addView throws if the container is still
				// attached elsewhere.
				if (parent != null) {
					parent.removeView(container);
				}

				// Add the button view to this layout
				addView(container);

				// Adjust width and weight of the buttons
				if (uniform) {
					// Uniform is applied only while buttons are added here; toggling it later
					// leaves the current buttons as they are.
					setEqualWeight(container);
				}
			}
		}
	}

	public void setAllEnabled(boolean enabled) {
		for (int i = 0; i < getChildCount(); i++) {
			ActionBarButton button = (ActionBarButton) getChildAt(i).getTag();
			button.setEnabledState(enabled);
		}
	}

	public void setUniform(boolean enabled) {
		uniform = enabled;
	}


	// ======================================================
	//  Overrides
	// ======================================================

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch reaching the menu itself, so taps between buttons don't fall
		// through to views behind it.
		return true;
	}

	@Override
	public android.widget.LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new android.widget.LinearLayout.LayoutParams(
			android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
			android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
	}
}
