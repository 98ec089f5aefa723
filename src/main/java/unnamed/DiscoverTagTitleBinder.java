/*
 * Binds tag title rows for the discover_grid_title layout passed to ListItemAdapter. findHeader
 * builds a TagViewHolder from the tag_name and tag_items_summary views, and onBindItem writes the
 * LabeledCounter's label into the name view and a pluralized photo and video summary from
 * buildSummary into the other. TagViewHolder keeps the two views in public fields reached through
 * static accessors.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class DiscoverTagTitleBinder extends ListItemAdapter<DiscoverTagTitleBinder.TagViewHolder, LabeledCounter> {

    public DiscoverTagTitleBinder() {
        super(R.layout.discover_grid_title);
    }

    @Override
    public void onBindItem(View view, TagViewHolder holder, LabeledCounter item) {
        TagViewHolder.getTagName(holder).setText(item.getLabel());

        // getCount() is used as the photo count and getTotal() as the video count.
        String summary = buildSummary(view.getContext(),
                item.getCount(), item.getTotal());

        TagViewHolder.getTagItemsSummary(holder).setText(summary);
    }

    @Override
    public TagViewHolder findHeader(View view) {
        TagViewHolder tvh = new TagViewHolder();
        TagViewHolder.setTagName(tvh, (TextView) view.findViewById(R.id.tag_name));
        TagViewHolder.setTagItemsSummary(tvh, (TextView) view.findViewById(R.id.tag_items_summary));
        return tvh;
    }

    public final String buildSummary(Context context, int imageCount, int videoCount) {
        Resources res = context.getResources();

        boolean hasImages = imageCount > 0;
        boolean hasVideos = videoCount > 0;

        // Both plural strings are formatted even if one count is zero; the branches below choose
        // which to use.
        String imagesSummary = res.getQuantityString(R.plurals.photos_count, imageCount, imageCount);
        String videoSummary = res.getQuantityString(R.plurals.videos_count, videoCount, videoCount);

        String summaryLine;
        // 3 photos and 2 videos combine through discover_summary, 3 and 0 give the photos string
        // alone, and 0 and 0 (or negative counts) give an empty string.
        if (hasImages && hasVideos) {
            summaryLine = context.getString(R.string.discover_summary, imagesSummary, videoSummary);
        } else if (hasImages) {
            summaryLine = imagesSummary;
        } else if (hasVideos) {
            summaryLine = videoSummary;
        } else {
            summaryLine = "";
        }
        return summaryLine;
    }

    public static class TagViewHolder {
        public TextView tagName;

        public static TextView getTagName(TagViewHolder tvh) {
            return tvh.tagName;
        }

        public static TextView setTagName(TagViewHolder tvh, TextView tagName) {
            tvh.tagName = tagName;
            return tagName;
        }

        public TextView itemsSummary;

        public static TextView getTagItemsSummary(TagViewHolder tvh) {
            return tvh.itemsSummary;
        }

        public static TextView setTagItemsSummary(TagViewHolder tvh, TextView itemsSummary) {
            tvh.itemsSummary = itemsSummary;
            return itemsSummary;
        }

    }
}
