/*
 * Lets callers add and remove arbitrary drawable state attributes on a plain view. setCustomState
 * keeps the active state ids in customStates, where 0 marks a free slot, and calls
 * refreshDrawableState on each change. The framework then calls onCreateDrawableState, which
 * reserves room for the non-zero ids and appends them after the view's built-in states.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomStateView extends View {

    /**
     * Slots holding 0 are free and a non-zero value is an active state id. Each id is stored at
     * most once, because setCustomState returns early when it finds it.
     */
    public int[] customStates;

    public CustomStateView(Context context) {
        super(context);
    }

    public CustomStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Non-zero entries are counted first so super allocates exactly enough extra slots; for
     * example, two active ids turn an extraSpace of 0 into 2.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (customStates != null) {
            for (int state : customStates) {
                if (state != 0) {
                    extraSpace++;
                }
            }
        }

        final int[] states = super.onCreateDrawableState(extraSpace);
        if (customStates != null) {
            // super leaves the reserved slots as trailing zeros, so walking back past them finds
            // the last real state and the custom ids fill the gap after it.
            int index = states.length - 1;
            while (index >= 0 && states[index] == 0) {
                index--;
            }
            for (int state : customStates) {
                if (state != 0) {
                    states[++index] = state;
                }
            }
        }

        return states;
    }

    /**
     * Example: with customStates null, setCustomState(X, true) allocates 10 slots and stores X at
     * index 0, and a later setCustomState(X, false) writes 0 back there. Turning on an id that is
     * already present, or turning off one that is absent, changes nothing and skips the refresh.
     */
    public void setCustomState(int drawableState, boolean state) {
        int freeIndex = -1;
        if (customStates != null) {
            for (int i = 0, customStatesLength = customStates.length; i < customStatesLength; i++) {
                int states = customStates[i];
                if (states == drawableState) {
                    if (!state) {
                        customStates[i] = 0;
                        refreshDrawableState();
                    }
                    return;
                } else if (states == 0) {
                    // Remembers the last free slot seen, which is reused before the array grows.
                    freeIndex = i;
                }
            }
        }

        if (state) {
            if (freeIndex < 0) {
                // Grows by 10 slots and copies the existing entries, so their positions stay the
                // same.
                final int[] newCustomStates = new int[customStates != null ? customStates.length + 10 : 10];
                final int customStatesCount = customStates != null ? customStates.length : 0;
                if (customStatesCount != 0) {
                    System.arraycopy(customStates, 0, newCustomStates, 0, customStatesCount);
                }
                customStates = newCustomStates;
                freeIndex = customStatesCount;
            }
            customStates[freeIndex] = drawableState;
            refreshDrawableState();
        }
    }
}
