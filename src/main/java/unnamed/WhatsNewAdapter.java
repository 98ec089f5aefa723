/*
 * Shows version change logs in a RecyclerView, one row per entry of the current
 * NewFeaturesDescription. A row shows its version title only when its entry is selected; the app
 * icon appears only on the first row and a footer only on the last. setDataSource swaps the data,
 * using an empty description for null, and redraws the whole list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.util.text.Text;
import com.brirotix.whatsnew.view.WhatsNewVersionView;

public class WhatsNewAdapter extends RecyclerView.Adapter<WhatsNewAdapter.WhatsNewViewHolder> {

    public NewFeaturesDescription dataSource = NewFeaturesDescription.empty();

    @Override
    public void onBindViewHolder(WhatsNewViewHolder holder, int position) {
        // getItemCount reports size2(), so positions are taken to index getChangeLogs() within
        // that count.
        VersionFeatures info = dataSource.getChangeLogs().get(position);
        boolean selected = info.getSelected();
        // Title text is set only for selected entries. Recycled rows may keep an old title, but it
        // is hidden below.
        if (selected) {
            holder.setTitle(Text.ofResource(R.string.whats_version_title, info.getVersion()));
        }
        holder.setTitleVisibility(selected ? View.VISIBLE : View.GONE);
        holder.setDescription(info.getFeaturesDescription());
        // With 3 items, row 0 shows the icon and row 2 the footer; a single row shows both.
        holder.updateVisibility(position, dataSource.size2());
    }

    @Override
    public WhatsNewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.whats_new_list_item,
                parent, false);
        WhatsNewViewHolder holder = new WhatsNewViewHolder(itemView);
        // The icon is chosen once per holder when it is created, not on each bind.
        holder.setIconResource(App.isPrimaryBuild() ? R.drawable.i_48_logos_brirotix_color : R.drawable.ic_splash);
        return holder;
    }

    public void setDataSource(NewFeaturesDescription features) {
        // Null becomes the empty description, so binding and counting never see null.
        dataSource = features != null ? features : NewFeaturesDescription.empty();
        // Every row is rebound, since no finer change set is known.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSource.size2();
    }

    public static class WhatsNewViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public WhatsNewVersionView description;
        public View footer;

        public WhatsNewViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View itemView) {
            icon = (ImageView) AppViewUtils.findChildView(itemView, R.id.whats_new_application_icon);
            description = (WhatsNewVersionView) AppViewUtils.findChildView(itemView, R.id.whats_new_list_item_description);
            footer = AppViewUtils.findChildView(itemView, R.id.whats_new_last_item_footer);
        }

        public void setDescription(String desc) {
            description.setDescription(desc);
        }

        public void setIconResource(int resourceId) {
            icon.setImageResource(resourceId);
        }

        /**
         * Shows the icon only on the first item and the footer only on the last one.
         */
        public void updateVisibility(int position, int maxSize) {
            int iconVisibility = position == 0 ? View.VISIBLE : View.GONE;
            // For maxSize 3, positions 0 and 1 hide the footer and position 2 shows it.
            int footerVisibility = position != maxSize - 1 ? View.GONE : View.VISIBLE;
            icon.setVisibility(iconVisibility);
            footer.setVisibility(footerVisibility);
        }

        public void setTitle(Text title) {
            description.setTitle(title);
        }

        public void setTitleVisibility(int visibility) {
            description.setTitleVisibility(visibility);
        }
    }
}
