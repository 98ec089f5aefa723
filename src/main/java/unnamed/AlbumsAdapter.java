/*
 * RecyclerView adapter that shows one row per album from an items provider, with a cover, title,
 * photo and video count summary and a highlight state. Rows are built by AlbumViewHolder, which
 * looks up its views, attaches a SharedState.Builder shared by every holder and forwards clicks
 * back to the adapter. A replaceable AlbumSelectionCheck decides the highlight: the bind path asks
 * isSelectable, the click path asks isDeselectable, and both apply the answer through
 * updateSelection.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

public class AlbumsAdapter<AlbumsData extends ItemsProvider<Album>, Album extends Entity>
        extends RecyclerView.Adapter<AlbumsAdapter.AlbumViewHolder> {

    public final AlbumProvider source;
    public SharedState.Builder itemBuilder;
    public AlbumsData albums;
    public AlbumSelectionCheck<Album> selectionPolicy;

    public AlbumsAdapter(final AlbumProvider<AlbumsData, Album> source) {
        this.source = source;
        // Starts from the provider's default data so getItemCount works before setAlbums is
        // called.
        this.albums = source.getDefaultConfig();

        // The default policy answers false to both questions, so no row is highlighted until
        // another policy is set.
        this.selectionPolicy = new NoSelectionPolicy();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        Album album = albums.getItems().get(position);
        updateSelection(holder, selectionPolicy.isSelectable(album));
        holder.setTitle(album.getName());
        // The album's kind is passed as the photo count and its flags as the video count of the
        // summary.
        AlbumsAdapter.AlbumViewHolder.bindCounts(holder, album.getKind(), album.getFlags());
        AlbumsAdapter.AlbumViewHolder.bindCoverInfo(holder, album.getUrl());
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The shared builder is created once, from the first parent's context, with its two
        // decorations; every later holder reuses the same instance.
        if (itemBuilder == null) {
            itemBuilder = new SharedState.Builder(parent.getContext());
            itemBuilder.setDecorations(
                    new SharedState[]{
                            new ImageFitRenderer(itemBuilder, true),
                            new PlaybackBehavior(itemBuilder)
                    }
            );
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.third_party_import_album, parent, false);
        return new AlbumViewHolder(view, itemBuilder, AlbumsAdapter.this::onItemClicked);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since no per-item diff is computed.
     */
    public void setAlbums(AlbumsData albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    /**
     * Selected rows get an activated select button, a tinted background and visible dividers;
     * unselected rows get a transparent background and dividers set to GONE so they take no space.
     */
    public final void updateSelection(AlbumViewHolder holder, boolean isSelected) {
        AlbumViewHolder.getSelectButton(holder).setActivated(isSelected);
        @ColorRes final int backgroundColor = isSelected
                ? R.color.black_03
                : R.color.transparent;
        holder.itemView.setBackgroundResource(backgroundColor);
        holder.setDividersVisible(isSelected);
    }

    public void setSelectionPolicy(AlbumSelectionCheck<Album> selectionPolicy) {
        this.selectionPolicy = selectionPolicy;
    }

    @Override
    public int getItemCount() {
        return albums.getItems().size();
    }

    public final void onItemClicked(AlbumViewHolder viewHolder) {
        final int position = viewHolder.getAdapterPosition();
        // A holder being removed or not yet laid out reports NO_POSITION; indexing the list with
        // it would throw, so the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        Album album = albums.getItems().get(position);
        // The click result replaces the row's state directly; the policy is not told which state
        // the row had before.
        updateSelection(viewHolder, selectionPolicy.isDeselectable(album));
    }

    /**
     * Inner, non-static class so it can use the adapter's Album type parameter.
     */
    public class NoSelectionPolicy implements AlbumSelectionCheck<Album> {
        @Override
        public boolean isSelectable(Album album) {
            return false;
        }

        @Override
        public boolean isDeselectable(Album album) {
            return false;
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public final ItemClickListener clickListener;
        public final SharedState.Builder sharedState;

        public MediaItemView coverView;
        public TextView titleView;
        public TextView summaryView;
        public ImageView selectButton;
        public View topDivider;
        public View bottomDivider;

        public AlbumViewHolder(final View itemView, SharedState.Builder sharedState, ItemClickListener clickListener) {
            super(itemView);
            this.sharedState = sharedState;
            this.clickListener = clickListener;
            // Views are looked up first because sharedState() calls into coverView, which is null
            // until themeAlbumView runs.
            themeAlbumView(itemView);
            sharedState();
            setClickListener();
        }

        public static void bindCounts(AlbumViewHolder holder, int photoCount, int videoCount) {
            holder.setCountSummary(photoCount, videoCount);
        }

        public static void bindCoverInfo(AlbumViewHolder holder, String url) {
            holder.setCoverInfo(url);
        }

        public static ImageView getSelectButton(AlbumViewHolder holder) {
            return holder.selectButton;
        }

        public final void themeAlbumView(View view) {
            coverView = view.findViewById(R.id.third_party_album_cover);
            titleView = view.findViewById(R.id.third_party_album_title);
            summaryView = view.findViewById(R.id.third_party_album_summary);
            selectButton = view.findViewById(R.id.third_party_album_select_button);
            topDivider = view.findViewById(R.id.third_party_album_top_divider);
            bottomDivider = view.findViewById(R.id.third_party_album_bottom_divider);
        }

        public final void sharedState() {
            coverView.setSharedState(sharedState);
        }

        public final void setClickListener() {
            itemView.setOnClickListener((v) -> onClick(v));
        }

        private void onClick(final View ignored) {
            clickListener.onItemClick(this);
        }

        public final void setCoverInfo(String url) {
            coverView.setICItemInfo(new UrlSource(url));
        }

        public void setTitle(@NonNull String title) {
            titleView.setText(title);
        }

        public final void setCountSummary(int photoCount, int videoCount) {
            // Quantity strings pick the plural form for each count; for example 1 photo and 3
            // videos yield both strings joined by the split resource, while 5 photos and 0 videos
            // yield the photos string alone.
            final Context context = ContextHolder.getAppContext();
            final String photosSummary = context.getResources().getQuantityString(
                    R.plurals.photos_count,
                    photoCount,
                    photoCount);

            final String videosSummary = context.getResources().getQuantityString(
                    R.plurals.videos_count,
                    videoCount,
                    videoCount);

            final String summary =
                    videoCount != 0
                            ? context.getString(R.string.split, photosSummary, videosSummary)
                            : photosSummary;

            summaryView.setText(summary);
        }

        public void setDividersVisible(boolean isVisible) {
            final int visibility = isVisible ? View.VISIBLE : View.GONE;

            topDivider.setVisibility(visibility);
            bottomDivider.setVisibility(visibility);
        }

        public interface ItemClickListener {
            void onItemClick(AlbumViewHolder item);
        }
    }
}
