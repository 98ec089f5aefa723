/*
 * Base for a button that selects or clears every item of a SelectionAdapter with one click, with a
 * label whose text and enabled state follow the adapter. The label field is left for subclasses to
 * assign.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

public abstract class SelectAllButton extends FrameLayout {

    public TextView label;
    public SelectionAdapter adapter;

    public SelectAllButton(Context context) {
        super(context);
    }

    public SelectAllButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectAllButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAll();
            }
        });
    }

    public void toggleAll() {
        // With no adapter or an empty one nothing changes; a full selection is cleared, and
        // anything less becomes a full selection.
        if (adapter != null && !adapter.isEmpty()) {
            if (adapter.isAllSelected()) {
                adapter.deselectAll();
            } else {
                adapter.selectAll();
            }
        }
    }

    public void updateLabel() {
        if (adapter == null) return;

        // An empty adapter shows the select-all text on a disabled label. label must be set
        // whenever adapter is, and this class never calls updateLabel itself.
        label.setText(!adapter.isAllSelected() || adapter.isEmpty() ?
                R.string.wallpaper_select_all :
                R.string.wallpaper_deselect_all);
        label.setEnabled(!adapter.isEmpty());
    }

    public void setAdapter(SelectionAdapter adapter) {
        this.adapter = adapter;
    }


    public interface SelectionAdapter {
        boolean isAllSelected();

        void selectAll();

        void deselectAll();

        boolean isEmpty();
    }
}
