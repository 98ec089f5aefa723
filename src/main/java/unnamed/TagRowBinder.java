package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

import java.util.Collections;
import java.util.List;

/**
 * The discover screen's rows of tags: each row holds the tags that share a first letter, under
 * that letter, side by side with their covers and names. Taps and long presses on a tag go to the
 * screen, and tags in the screen's selection show as activated. Each row's scroll position is kept
 * by its letter, across rebinding and in saved state.
 */
public final class TagRowBinder implements ItemViewBinder<TagRowBinder.TagRowViewHolder, TagSection> {

    /**
     * The screen's list, whose shown rows give their scroll positions to saveState.
     */
    public final RecyclerView list;
    public final ItemSelectionManager<BaseItem> selection;
    public final ResultCallback<BaseItem> onItemSelected;
    public final ResultCallback<BaseItem> onItemLongPressed;
    /**
     * The rows share their tag views.
     */
    public final RecyclerView.RecycledViewPool tagViewPool = new RecyclerView.RecycledViewPool();
    /**
     * Scroll state of each row, keyed by the row's id.
     */
    public Bundle rowStates = new Bundle();

    public TagRowBinder(RecyclerView list, ItemSelectionManager<BaseItem> selection,
                        ResultCallback<BaseItem> onItemSelected, ResultCallback<BaseItem> onItemLongPressed) {
        this.list = list;
        this.selection = selection;
        this.onItemSelected = onItemSelected;
        this.onItemLongPressed = onItemLongPressed;
    }

    @Override
    public TagRowViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TagRowViewHolder(inflater.inflate(R.layout.discover_tag_row, parent, false));
    }

    @Override
    public void bindViewHolder(TagRowViewHolder holder, TagSection section) {
        // A recycled holder first keeps the position of the row it showed before.
        holder.keepState();
        holder.bind(section);
        Parcelable state = rowStates.getParcelable(String.valueOf(section.getId()));
        if (state != null) {
            holder.tags.getLayoutManager().onRestoreInstanceState(state);
        } else {
            holder.tags.scrollToPosition(0);
        }
    }

    public Parcelable saveState() {
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof TagRowViewHolder) {
                ((TagRowViewHolder) holder).keepState();
            }
        }
        return rowStates;
    }

    public void restoreState(Parcelable state) {
        rowStates = (Bundle) state;
        // The saved states are RecyclerView classes, which the bundle reads with this class loader.
        rowStates.setClassLoader(getClass().getClassLoader());
    }

    public final class TagRowViewHolder extends RecyclerView.ViewHolder {
        public final TextView letterView;
        public final RecyclerView tags;
        public final TagsAdapter adapter = new TagsAdapter();
        public TagSection section;
        public List<BaseItem> items = Collections.emptyList();

        public TagRowViewHolder(View view) {
            super(view);
            letterView = AppViewUtils.findChildView(view, R.id.discover_tag_row_letter);
            tags = AppViewUtils.findChildView(view, R.id.discover_tag_row);
            tags.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            tags.setRecycledViewPool(tagViewPool);
            tags.setAdapter(adapter);
        }

        public void bind(TagSection section) {
            this.section = section;
            this.items = section.items;
            letterView.setText(section.getTitle());
            adapter.notifyDataSetChanged();
        }

        /**
         * Does nothing before the holder shows a row.
         */
        public void keepState() {
            if (section != null) {
                rowStates.putParcelable(String.valueOf(section.getId()), tags.getLayoutManager().onSaveInstanceState());
            }
        }

        public final class TagsAdapter extends RecyclerView.Adapter<TagViewHolder> {

            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TagViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.discover_tag_row_item, parent, false));
            }

            @Override
            public void onBindViewHolder(TagViewHolder tagHolder, int position) {
                tagHolder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        }
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder {
        public final ICThumbnailView coverView;
        public final TextView labelView;

        public TagViewHolder(View view) {
            super(view);
            coverView = AppViewUtils.findChildView(view, R.id.discover_tag_cover);
            labelView = AppViewUtils.findChildView(view, R.id.discover_tag_row_label);
        }

        public void bind(BaseItem tag) {
            labelView.setText(tag.getName());
            coverView.setItem(tag.getItemInfo());
            itemView.setActivated(selection.selected.containsKey(tag.getId()));
            itemView.setOnClickListener(v -> onItemSelected.onResult(tag));
            itemView.setOnLongClickListener(v -> {
                onItemLongPressed.onResult(tag);
                return true;
            });
        }
    }
}
