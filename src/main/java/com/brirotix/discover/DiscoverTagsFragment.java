/*
 * Shows the Discover tags screen. A tapped tag opens TabletDiscoverTagItemsActivity for that tag's
 * id, and bindTags replaces the displayed tags.
 */
package com.brirotix.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.discover.tagitems.TabletDiscoverTagItemsActivity;
import com.brirotix.ui.components.AbstractTagsLayout;
import com.brirotix.ui.components.DiscoverGeneralTagsLayout;

import java.util.List;

import unnamed.BaseDiscoverFragment;
import unnamed.SafeString;
import unnamed.Tag;

public class DiscoverTagsFragment extends BaseDiscoverFragment {

    public DiscoverGeneralTagsLayout tagsLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.f_discover_tags, container, false);
        setupViews(view);
        setToolbarTitle(R.string.discover_title_tags);

        // tagsLayout is assigned only here, so bindTags must not run before onCreateView.
        tagsLayout = view.findViewById(R.id.tags_layout);
        tagsLayout.setOnTagClickListener(new AbstractTagsLayout.OnTagClickListener<Tag>() {
            @Override
            public void onTagClick(Tag item) {
                final Intent intent = TabletDiscoverTagItemsActivity.createIntent(getContext(), item.getTagId());
                // The result of the tag items screen comes back under request code 10012.
                startActivityForResult(intent, 10012);
            }
        });

        return view;
    }

    public void bindTags(List<Tag> tags, SafeString style) {
        // An empty list shows the empty state and, after removeAllViews, leaves the layout with no
        // tag views.
        showEmptyState(tags.isEmpty());
        setItemCount(tags.size());

        tagsLayout.setTagNameStyleParams(style);
        tagsLayout.removeAllViews();
        tagsLayout.setTagsData(tags);
    }

}
