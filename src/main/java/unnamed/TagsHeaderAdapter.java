/*
 * Binds the header row of a tags list, which shows either all tags or the user's own tags.
 * createViewHolder inflates the header layout and looks up its label, count and switch button.
 * bindViewHolder hands each header item to its holder, which fills in text for the current mode
 * and wires the button. Pressing the button reports the opposite mode through the showAllTags
 * callback, and the callback's owner makes the change.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public final class TagsHeaderAdapter implements ItemViewBinder<TagsHeaderAdapter.TagsHeaderViewHolder, TagsHeaderItem> {
    public final ResultCallback<Boolean> showAllTags;

    public TagsHeaderAdapter(ResultCallback<Boolean> showAllTags) {
        this.showAllTags = showAllTags;
    }

    @Override
    public void bindViewHolder(TagsHeaderViewHolder holder, TagsHeaderItem header) {
        holder.bind(header);
    }

    @Override
    public TagsHeaderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TagsHeaderViewHolder(inflater.inflate(R.layout.discover_tags_header, parent, false));
    }

    public final class TagsHeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final TextView count;
        public final Button switchButton;

        public TagsHeaderViewHolder(View view) {
            super(view);
            this.label = AppViewUtils.findChildView(view, R.id.discover_tags_header_label);
            this.count = AppViewUtils.findChildView(view, R.id.discover_tags_header_count);
            this.switchButton = AppViewUtils.findChildView(view, R.id.discover_tags_header_switch);
        }

        private void onSwitchClicked(final TagsHeaderItem header, View view) {
            showAllTags.onResult(!header.isAllTags());
        }

        public void bind(final TagsHeaderItem header) {
            label.setText(header.isAllTags() ? Text.ofResource(R.string.discover_all_tags) : Text.ofResource(R.string.discover_my_tags));
            int n = header.isAllTags() ? header.getAllTagsCount() : header.getMyTagsCount();
            // The count is hidden when the shown set has zero tags, though its text is still set.
            count.setVisibility(n != 0 ? View.VISIBLE : View.GONE);
            count.setText(Text.ofResource(R.string.discover_tags_count, n));
            // The button offers the other mode with that mode's count; e.g. in all-tags mode with
            // 3 own tags, it offers the my-tags view with 3.
            switchButton.setText(header.isAllTags() ? Text.ofResource(R.string.discover_show_my_tags, header.getMyTagsCount()) : Text.ofResource(R.string.discover_show_all_tags, header.getAllTagsCount()));
            // The listener is replaced on each bind, so a recycled holder reports for the header
            // it last showed.
            switchButton.setOnClickListener(v -> onSwitchClicked(header, v));
        }
    }
}
