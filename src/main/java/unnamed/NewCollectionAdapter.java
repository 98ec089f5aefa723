/*
 * Binds a single create-new-collection tile: the holder inflates the tile layout, sizes it from
 * the screen width and forwards clicks to the adapter's listener. Binding only sets the title from
 * a string resource; the bound item is not read.
 */
package unnamed;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public final class NewCollectionAdapter implements TypedItemViewBinder<NewCollectionAdapter.NewCollectionViewHolder, CollectionsCreateViewType> {

    public ClickListener listener;

    public NewCollectionAdapter(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(NewCollectionViewHolder holder, CollectionsCreateViewType item) {
        holder.bindTitle();
    }

    @Override
    public NewCollectionViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return new NewCollectionViewHolder(layoutInflater.inflate(R.layout.list_item_new, parent, false));
    }

    public interface ClickListener {
        void onClick();
    }

    public final class NewCollectionViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView titleView;

        public NewCollectionViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.itemView.setClickable(true);
            // The listener is read on each click, so a listener assigned later is used and a null
            // one is ignored.
            this.itemView.setOnClickListener((view1) -> {
                this.onItemClick(view1);
            });
            this.titleView = (TextView) view.findViewById(R.id.list_item_new_text);
            Resources res = view.getResources();
            // Width is the screen width less 92 dp, matching the 46 dp side margins set below;
            // height is width / 1.5. E.g. a 1080 px screen with 92 dp converting to 276 px gives a
            // tile 804 px wide and 536 px tall.
            double width = (res.getDisplayMetrics().widthPixels - Utilities.dpToPx(res, 92f));
            FrameLayout.LayoutParams lp;
            lp = new FrameLayout.LayoutParams((int) width, (int) (width / 1.5d));
            lp.setMargins(Utilities.dpToPx(res, 46f), 0, Utilities.dpToPx(res, 46f), Utilities.dpToPx(res, 44f));
            this.itemView.setLayoutParams(lp);
        }

        private void onItemClick(View view) {
            if (getListener(NewCollectionAdapter.this) != null) {
                getListener(NewCollectionAdapter.this).onClick();
            }
        }

        public void bindTitle() {
            String string = this.itemView.getResources().getString(R.string.collection_create_new_text);
            this.titleView.setText(string);
        }
    }

    /**
     * Static accessor for the listener field, used by the inner holder on each click.
     */
    public static ClickListener getListener(NewCollectionAdapter pw) {
        return pw.listener;
    }
}
