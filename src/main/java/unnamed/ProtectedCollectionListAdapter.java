/*
 * Creates the one header row of a RecyclerView list and passes that row's attach and detach events
 * to a ProtectedCollectionListener. Binding does nothing, so all of the row's content comes from
 * the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds the protected collections header row. The row is an empty frame that its listener fills
 * while the row is attached to the window.
 */
public final class ProtectedCollectionListAdapter implements TypedItemViewBinder<ProtectedCollectionListAdapter.HeaderViewHolder, HeaderItem> {

    public final ProtectedCollectionListener listener;

    public ProtectedCollectionListAdapter(ProtectedCollectionListener listener) {
        this.listener = listener;
    }

    @Override
    public HeaderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        FrameLayout view = new FrameLayout(parent.getContext());
        // The row spans the full width, and its height wraps whatever the listener puts into the
        // frame.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each created holder registers its own attach listener once. A recycled view therefore
        // keeps reporting to the same listener.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onViewAttached(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The detach call carries no view, so the listener must remember for itself which
                // view it filled.
                listener.onViewDetached();
            }
        });
        return new HeaderViewHolder(view);
    }

    @Override
    public void bindViewHolder(HeaderViewHolder viewHolder, HeaderItem data) {
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ProtectedCollectionListener {
        void onViewAttached(View view);

        void onViewDetached();
    }
}
