/*
 * Builds a vertical block of two full-width text views, the title above the description, in its
 * constructor, and the setters then only pass text and visibility on to them. Both views get fixed
 * ids, so they can be looked up by id as if they were inflated.
 */
package com.brirotix.whatsnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

/**
 * One version in the what's-new list: its title over the text of its new features.
 */
public class WhatsNewVersionView extends LinearLayout {

    public final TextView titleView;
    public final TextView descriptionView;

    /**
     * Has no attributes, for creating the view in code; it builds the same two children.
     */
    public WhatsNewVersionView(Context context) {
        this(context, null);
    }

    public WhatsNewVersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setId(R.id.whats_new_version_title);
        descriptionView = new TextView(context);
        descriptionView.setId(R.id.whats_new_version_description);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(Text title) {
        titleView.setText(title);
    }

    /**
     * Takes a View visibility constant; GONE frees the title's space, so the description moves up
     * to the top of the block.
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }
}
