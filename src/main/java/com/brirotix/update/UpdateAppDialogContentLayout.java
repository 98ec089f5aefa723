package com.brirotix.update;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.RelativeLayout;

/**
 * Used for laying out update app dialog, so that the lower part
 * always has some minimum height. This is done by limiting the scroll view
 * height as needed.
 */
public class UpdateAppDialogContentLayout extends RelativeLayout {
    public View scrollView, lowerPart;
    public int maxContentHeight, minLowerAppHeight, padding;

    public UpdateAppDialogContentLayout(Context context) {
        super(context);
        loadDimensions();
    }
    public UpdateAppDialogContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }
    public UpdateAppDialogContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDimensions();
    }

    /**
     * Called from every constructor, so all three sizes are in pixels before the first layout pass
     * reads them.
     */
    public final void loadDimensions() {
        Resources resources = getResources();
        maxContentHeight = resources.getDimensionPixelSize(R.dimen.update_app_dialog_max_content_height);
        minLowerAppHeight = resources.getDimensionPixelSize(R.dimen.update_app_dialog_min_lower_app_height);
        padding = resources.getDimensionPixelSize(R.dimen.update_app_dialog_padding);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        scrollView = findViewById(R.id.update_app_dialog_scroll_view);
        lowerPart = findViewById(R.id.update_app_dialog_lower_part);
    }

    @Override public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Layout done, views have their final size
        // Only applies if scroll view and lower part are present
        if(scrollView == null || lowerPart == null) return;

        // Available height is content height, capped by a maximum
        int availHeight = b - t;
        // Take the smaller of the laid-out height and the resource maximum.
        if(maxContentHeight <= availHeight) availHeight = maxContentHeight;

        // Example: available 400, minimum lower height 100, padding 16 gives a scroll view limit
        // of 268. On the next pass 268 + 100 + 32 is not above 400, so the check fails and layout
        // stops repeating.
        int scrollLimit = Math.max(0, availHeight - minLowerAppHeight - padding * 2);
        if(scrollView.getHeight() > scrollLimit) {
            // Limit scroll view height so that the lower part
            // between the top-level paddings has a minimum height
            scrollView.getLayoutParams().height = scrollLimit;
            // The new height only takes effect on another measure and layout pass.
            requestLayout();
        }
    }
}
