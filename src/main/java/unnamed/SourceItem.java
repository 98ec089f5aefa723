/*
 * A list row for an import source, built through SourceItemBuilder with an icon, a title and an
 * optional click listener. It uses the import_from_source layout. findHeader binds the icon and
 * title into the row's views and routes clicks on the whole row to the listener.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.R;

public class SourceItem extends ListItemAdapter<Void, Void> {
    public final SourceClickListener listener;
    public final int iconRes;
    public final int titleRes;

    /**
     * Any setter left uncalled keeps its default: 0 for the resource ids, null for the listener.
     */
    public static final class SourceItemBuilder {

        private int iconRes;

        private int titleRes;

        private SourceClickListener listener;

        public SourceItemBuilder setIconRes(
                int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public SourceItemBuilder setListener(
                SourceClickListener listener) {
            this.listener = listener;
            return this;
        }

        public SourceItemBuilder setTitleRes(
                int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public SourceItem build() {
            return new SourceItem(this);
        }
    }

    private SourceItem(SourceItemBuilder builder) {
        super(R.layout.import_from_source);
        iconRes = builder.iconRes;
        titleRes = builder.titleRes;
        listener = builder.listener;
    }

    private void onItemClicked(View view) {
        notifyClick();
    }

    public final void notifyClick() {
        // With no listener set, a click does nothing.
        if (listener != null)
            listener.onClick();
    }

    @Override
    public Void findHeader(
            View itemView) {
        ImageView iconView = (ImageView) itemView.findViewById(R.id.source_icon);
        TextView titleView = (com.brirotix.ui.components.TextView) itemView.findViewById(R.id.source_title);

        iconView.setImageResource(iconRes);
        titleView.setText(titleRes);
        itemView.setOnClickListener(this::onItemClicked);
        // Returns null because the adapter's header type is Void; binding is the only work done.
        return null;
    }

    public interface SourceClickListener {
        void onClick();
    }
}
