/*
 * Lists targets in a RecyclerView. The first row is always a fixed "set as wallpaper" entry, and
 * every later row is an app activity supplied as a ResolveInfo. The row type depends on position
 * alone. Clicks go back to the WallpaperChooser host through setAsWallpaper or
 * startTargetActivity.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

public class WallpaperTargetAdapter extends ListAdapter<Object, WallpaperTargetAdapter.WallpaperTargetViewHolder> {
    public static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public boolean areContentsTheSame(final Object o, final Object t1) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(final Object o, final Object t1) {
            return false;
        }
    };

    /**
     * Receives the clicks from every row.
     */
    public WallpaperChooser host;

    public WallpaperTargetAdapter(WallpaperChooser host) {
        super(DIFF_CALLBACK);
        this.host = host;
    }

    @Override
    public void onBindViewHolder(final WallpaperTargetViewHolder rho, final int n) {
        rho.bind(getItem(n));
    }

    @Override
    public WallpaperTargetViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView;

        // Both view types share one layout; only bind tells them apart.
        itemView = inflater.inflate(R.layout.wallpaper_target_item, viewGroup, false);
        return new WallpaperTargetViewHolder(itemView);
    }

    @Override
    public int getItemViewType(final int position) {
        // The type depends only on position: position 0 gives 1, the wallpaper row, and any other
        // position gives 2, an app row. The item stored at position 0 is never read by bind.
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public final class WallpaperTargetViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public WallpaperTargetViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.wallpaper_target_item_icon);
            label = itemView.findViewById(R.id.wallpaper_target_item_name);
        }

        public void bind(Object item) {
            // The holder's getItemViewType() returns the type the adapter gave for the position it
            // was created for.
            switch (getItemViewType()) {
                case 1:
                    icon.setImageResource(R.drawable.launcher);
                    label.setText(R.string.set_as_wallpaper);
                    itemView.setOnClickListener(this::onSetWallpaperClicked);
                    break;

                case 2:
                    // Every row after the first must hold a ResolveInfo, otherwise this cast
                    // throws ClassCastException.
                    final ResolveInfo info = (ResolveInfo) item;
                    // The package manager loads the app's own icon and label for the row.
                    final PackageManager pkgMan = itemView.getContext().getPackageManager();

                    icon.setImageDrawable(info.loadIcon(pkgMan));
                    label.setText(info.loadLabel(pkgMan));

                    final Intent intent = new Intent();
                    ActivityInfo activityInfo = info.activityInfo;
                    // An explicit intent that names the activity's package and class, so it
                    // targets exactly that activity.
                    intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);

                    // The intent is built on each bind and captured here. Rebinding the holder
                    // replaces this listener with one for the new item.
                    itemView.setOnClickListener((view) -> {
                        onAppClicked(intent, view);
                    });
                    break;
            }
        }

        private void onAppClicked(final Intent intent, final View view) {
            host.startTargetActivity(intent);
        }

        private void onSetWallpaperClicked(final View view) {
            host.setAsWallpaper();
        }

    }
}
