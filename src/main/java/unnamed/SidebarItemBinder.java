/*
 * Binds navigation sections into sidebar rows. findHeader caches a row's child views in a holder
 * and attaches the binder's one shared click listener. onBindItem switches the row between a
 * divider and a labelled entry with an optional icon, activated state and badge. A click passes
 * the row's section to the activity's onSectionClicked.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.sidebar.SidebarActivity;

public class SidebarItemBinder extends ListItemAdapter<SidebarItemBinder.SidebarItemHolder, NavigationSection> {
    public final SidebarActivity activity;
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getData(v) resolves the clicked row's section for onSectionClicked.
            getActivity(SidebarItemBinder.this).onSectionClicked(
                    SidebarItemBinder.this.getData(v)
            );
        }
    };

    public SidebarItemBinder(SidebarActivity activity) {
        super(R.layout.sidebar_item);
        this.activity = activity;
    }

    public static SidebarActivity getActivity(SidebarItemBinder binder) {
        return binder.activity;
    }

    @Override
    public void onBindItem(View view, SidebarItemHolder holder, NavigationSection data) {
        boolean isDivider = data == NavigationSection.divider;
        // Divider rows get NO_ID, and other rows take their section id.
        view.setId(isDivider ? View.NO_ID : data.sectionId);
        if (isDivider) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // A literal title takes precedence over titleRes.
            if (data.title != null) {
                holder.label.setTextString(data.title);
            } else {
                holder.label.setString(data.titleRes);
            }

            Drawable icon = data.icon;
            // An explicit drawable is used as is. Otherwise iconRes, when nonzero, is loaded and
            // tinted with the sidebar_item color list. With neither, the row shows no icon.
            if (icon == null && data.iconRes != 0) {
                Context context = view.getContext();
                icon = ColorResourceCache.getDrawable(context, data.iconRes);
                if (icon != null) {
                    icon.setTintList(ContextColors.getColorStateList(context, R.color.sidebar_item));
                }
            }

            holder.label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // The row is activated only when this section is the same object as the activity's
            // current section.
            holder.layout.setActivated(data == activity.getCurrentSection());

            // Any nonzero count, including a negative one, is shown as its decimal text, and zero
            // hides the badge.
            if (data.badgeCount != 0) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(String.valueOf(data.badgeCount));
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public SidebarItemHolder findHeader(View view) {
        SidebarItemHolder holder = new SidebarItemHolder();
        holder.divider = view.findViewById(R.id.sidebar_item_divider);
        holder.layout = view.findViewById(R.id.sidebar_item_layout);
        // The label and badge are looked up inside layout, not in the whole row.
        holder.label = holder.layout.findViewById(R.id.sidebar_item_label);
        holder.badge = holder.layout.findViewById(R.id.sidebar_item_badge);
        // The same listener instance serves every row this binder creates.
        view.setOnClickListener(this.itemClickListener);
        return holder;
    }

    public static class SidebarItemHolder {
        public View divider;
        public View layout;
        public TextView label;
        public TextView badge;
    }
}
