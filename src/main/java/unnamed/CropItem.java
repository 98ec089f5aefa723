package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * One entry of an image editing menu: its title, its icon, what a tap does, and whether it shows
 * as selected, which is asked anew at every bind.
 */
public class CropItem {

    public interface OnItemClickListener {
        void onItemClick(View view, CropItem item);
    }

    public String title;
    public final Drawable icon;
    public final OnItemClickListener clickListener;
    public final Supplier<Boolean> selected;
    /**
     * Shows the "new" label on the entry while set.
     */
    public final AtomicBoolean isNew = new AtomicBoolean();

    public CropItem(String title, Drawable icon, OnItemClickListener clickListener, Supplier<Boolean> selected) {
        this.title = title;
        this.icon = icon;
        this.clickListener = clickListener;
        this.selected = selected;
    }
}
