/*
 * Shows a suggestion row for a MediaContainer: a cover thumbnail taken from the container's first
 * child, a title, and dismiss and view buttons. findHeader wraps a row view in a ViewHolder and
 * sets up everything that stays the same across bindings: the thumbnail's disabled state,
 * placeholder, tinted overlay and layered frame drawable, the two click listeners and the title's
 * tag handler. onBindItem then changes only the per-item parts, the thumbnail's item and the title
 * text. Clicks go through consumeData to the fragment's onItemSelected or dismissSuggestion.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

import java.util.List;

/**
 * Binds a single suggestion row whose image comes from the first child item of a MediaContainer.
 */
public final class DriveSuggestionAdapter extends ListItemAdapter<DriveSuggestionAdapter.ViewHolder, MediaContainer> {
    /**
     * The casts expect the layout to put an ICThumbnailView and the app's TextView at the cover
     * and title ids.
     */
    public static class ViewHolder {
        public ICThumbnailView thumbnail;
        public View dismissView;
        public TextView titleView;
        public View viewButton;

        public ViewHolder(View root) {
            thumbnail = (ICThumbnailView) AppViewUtils.findChildView(root, R.id.mi_drive_suggestion_cover);
            dismissView = AppViewUtils.findChildView(root, R.id.mi_drive_suggestion_dismiss);
            titleView = (TextView) AppViewUtils.findChildView(root, R.id.mi_drive_suggestion_title);
            viewButton = AppViewUtils.findChildView(root, R.id.mi_drive_suggestion_view_btn);
        }
    }

    /**
     * Receives both button actions through the method references passed to consumeData.
     */
    public final ContentListFragment fragment;

    public DriveSuggestionAdapter(ContentListFragment fragment) {
        super(R.layout.midrive_suggestion_item);
        this.fragment = fragment;
    }

    @Override
    public ViewHolder findHeader(View headerView) {
        final ViewHolder viewHolder = new ViewHolder(headerView);
        final Resources res = headerView.getResources();
        final Context context = headerView.getContext();

        final Drawable frame = ContextColors.getDrawable(context, R.drawable.thumbnail_frame);
        final Drawable overlay = ContextColors.getDrawable(context, R.drawable.phone_family_drive_overlay);

        // The overlay and frame drawables are stacked into one drawable, with null as the first
        // argument.
        InsetLayerDrawable layers = new InsetLayerDrawable(null, overlay, frame);

        viewHolder.thumbnail.setEnabled(false);
        viewHolder.thumbnail.setPlaceholder(Utilities.getDefaultPlaceholderDrawable(res));
        viewHolder.thumbnail.setOverlayDrawable(new SolidColorDrawable(ContextColors.getColor(context,
                R.color.cape_cod_70)));
        viewHolder.thumbnail.setThumbnailDrawable(layers, 0);

        // Listeners are attached here rather than in onBindItem, so rebinding a row does not
        // register them again.
        viewHolder.dismissView.setOnClickListener(v -> onDismissClicked(v));
        viewHolder.viewButton.setOnClickListener(v -> onViewClicked(v));

        final TextView levelView = viewHolder.titleView;

        // The tag handler is installed here, before onBindItem sets any title text through
        // setSuggestionText.
        DriveSuggestionText.applyTagHandler(levelView);

        return viewHolder;
    }

    private void onViewClicked(View view) {
        consumeData(view, fragment::onItemSelected);
    }

    private void onDismissClicked(View view) {
        consumeData(view, fragment::dismissSuggestion);
    }

    @Override
    public ImageOrigin getLayoutManagerHint(MediaContainer item) {
        if (!item.getItems().isEmpty()) {
            return new SuggestionViewModel((MediaItem5) item.getItems().get(0));
        }
        return null;
    }

    @Override
    public void onBindItem(View view, DriveSuggestionAdapter.ViewHolder levelViewHolder, MediaContainer level) {
        List<MediaItem5> levels = level.getItems();
        // With no children, the thumbnail item is cleared so nothing from an earlier binding remains.
        if (!levels.isEmpty()) {
            levelViewHolder.thumbnail.setItem(new SuggestionViewModel(levels.get(0)));
        } else {
            levelViewHolder.thumbnail.setItem(null);
        }

        // The title is set on every binding, whether or not the container has items.
        DriveSuggestionText.setSuggestionText(levelViewHolder.titleView, level);
    }
}
