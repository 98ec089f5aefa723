/*
 * Supplies the tag-specific pieces for AbstractTagsLayout: the item layout to inflate and how a
 * Tag fills it. bindTagData writes the formatted tag name and its item count into the tag_name and
 * items_number views, using the style string stored by setTagNameStyleParams.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.SafeString;
import unnamed.Tag;
import unnamed.TagStyle;
import unnamed.TagTextFormatter;

public class DiscoverGeneralTagsLayout extends AbstractTagsLayout<Tag, View> {

    public SafeString tagNameStyle = SafeString.EMPTY;

    public DiscoverGeneralTagsLayout(Context context) {
        super(context);
    }

    public DiscoverGeneralTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverGeneralTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getTagLayout() {
        return R.layout.discover_general_tag;
    }

    /**
     * No extra setup is done here for freshly inflated tag views or for the more view.
     */
    @Override
    public void setupTagView(View self) {

    }

    @Override
    public void bindTagData(View tagView, Tag tag) {
        TextView tagNameView = tagView.findViewById(R.id.tag_name);
        TextView tagCountView = tagView.findViewById(R.id.items_number);

        // tagNameStyle is read at bind time, so a new value set through setTagNameStyleParams
        // shows up only on views bound afterwards.
        tagNameView.setText(TagTextFormatter.format(tag.getName(),
                tagNameStyle, TagStyle.GENERAL_DEFAULT, TagStyle.GENERAL_BASE, TagStyle.GENERAL_HIGHLIGHT));

        tagCountView.setText(String.valueOf(tag.getItemsCount()));
    }

    @Override
    public void setupMoreView(View view, int position) {

    }

    public void setTagNameStyleParams(SafeString styleParams) {
        tagNameStyle = styleParams;
    }
}
