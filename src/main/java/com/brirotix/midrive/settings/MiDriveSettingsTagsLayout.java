/*
 * Shows items as tags, each with a text label and a cover image given a rounded shape, plus a
 * "more" row that reports how many tags are hidden. When inflated from XML, the constructors that
 * take an AttributeSet call loadAttributes, which sets the per-tag layout resource, the maximum
 * visible count, the width ratio and the manageable flag. getTagLayout hands that layout resource
 * back to AbstractTagsLayout.
 */
package com.brirotix.midrive.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.AbstractTagsLayout;
import com.brirotix.ui.components.ICImageView;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import unnamed.BaseItem;
import unnamed.CanvasDrawer;
import unnamed.ContentTypeStyleables;
import unnamed.CustomTagHandler;
import unnamed.ShapeBuilder;
import unnamed.TagsLayoutFactory;
import unnamed.AppViewUtils;

public final class MiDriveSettingsTagsLayout extends AbstractTagsLayout<BaseItem, View> {
    /**
     * Layout resource returned by getTagLayout; it stays 0 when the view is built in code or the
     * AttributeSet is null.
     */
    public int tagLayoutRes;

    public MiDriveSettingsTagsLayout(Context context) {
        super(context);
        tagLayoutRes = 0;
    }

    public MiDriveSettingsTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagLayoutRes = 0;
        loadAttributes(attrs);
    }

    public MiDriveSettingsTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tagLayoutRes = 0;
        loadAttributes(attrs);
    }

    public static CanvasDrawer buildRoundedShape(ShapeBuilder shapeBuilder, Rect bounds) {
        // The radius is half the shorter side, so the short edges become full semicircles: bounds
        // of 40 by 100 give a radius of 20, which makes a pill shape.
        float radius = (float) Math.min(bounds.height(), bounds.width()) / 2;
        shapeBuilder.addRoundRect(
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom,
                radius,
                radius
        );
        // Returns the same builder it was given, which now holds the rounded rectangle.
        return shapeBuilder;
    }

    @Override
    public int getTagLayout() {
        return tagLayoutRes;
    }

    @Override
    public void setupTagView(View view) {
    }

    @Override
    public void bindClickListener(final View view, final BaseItem baseItem) {
    }

    @Override
    public void setupMoreView(View view, int hiddenTags) {
        TextView textView = (TextView) AppViewUtils.findChildView(view, R.id.mi_drive_tag_row_label);
        // hiddenTags is the format argument of the "more" string.
        textView.setText(getResources().getString(R.string.tag_layout_more, hiddenTags));
    }

    @Override
    public void bindTagData(View view, BaseItem baseItem) {
        TextView textView = (TextView) AppViewUtils.findChildView(view, R.id.mi_drive_tag_row_label);
        ICImageView imageView = (ICImageView) AppViewUtils.findChildView(view, R.id.mi_drive_tag_cover);
        ShapeBuilder shapeBuilder = new ShapeBuilder();
        // A new ShapeBuilder is made on every bind, so rebinding a recycled view never reuses an
        // earlier shape.
        imageView.setShapeProvider(new TagsLayoutFactory(shapeBuilder));
        // Any markup tag in the label text becomes a ForegroundColorSpan with color int 0, which
        // is fully transparent in Android's ARGB packing.
        textView.setTagHandler(new CustomTagHandler(
                (String text) -> new ForegroundColorSpan(0)
        ));
        textView.setText(Text.ofString(baseItem.getName()));
        imageView.setICItemInfo(baseItem.getItemInfo());
    }

    public final void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The indices read below are positions within ContentTypeStyleables.TagsLayout.
            // Missing attributes fall back to no layout (0), a visible count of -1, a width ratio
            // of 1.0 and not manageable.
            TypedArray arrays = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.TagsLayout, 0, 0);
            tagLayoutRes = arrays.getResourceId(0, 0);
            maxVisibleCount = arrays.getInteger(2, -1);
            widthRatio = arrays.getFraction(3, 1, 1, 1.0f);
            manageable = arrays.getBoolean(1, false);
            // The TypedArray must not be read after recycle, so every value is copied into a field
            // first.
            arrays.recycle();
        }
    }
}
