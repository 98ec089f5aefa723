/*
 * RecyclerView adapter showing one row per TextRequest: a preview of that effect applied to the
 * source named by sourceId, plus the item's text as title. Every view holder shares one
 * SharedState.Builder, created on the first onCreateViewHolder call, so all previews use the same
 * three decoration layers. Binding reads the item's scheduler value to set the title's activated
 * state and preview flag 8. A click hands the holder's current adapter position and the item to
 * the item's callback.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

public class EffectsMenuAdapter extends RecyclerView.Adapter<EffectsMenuAdapter.EffectViewHolder> {

    public final TextRequest[] items;
    public SharedState.Builder sharedState;
    public String sourceId;

    public EffectsMenuAdapter(String sourceId, TextRequest[] items) {
        this.sourceId = sourceId;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        TextRequest item = items[position];
        FilterType effect = item.meta;
        EffectPreviewInfo itemInfo = new EffectPreviewInfo(sourceId, effect);
        holder.previewView.setICItemInfo(itemInfo);
        holder.titleView.setText(item.text);
        // The position is read when the click happens, not when the row was bound, so it reflects
        // moves made since binding.
        holder.itemView.setOnClickListener((v) -> item.callback.onResult(holder.getAdapterPosition(), item));
        boolean enabled = item.scheduler.get();
        holder.titleView.setActivated(enabled);
        holder.previewView.getViewState().updateFlag(8, enabled);
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_editing_effects_menu_item, parent, false);
        // Created lazily because the first inflated view is the adapter's first access to a
        // Context. Later holders reuse the same builder.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(v.getContext());
            sharedState.setDecorations(new SharedState[]{new RoundedRectDecoration(sharedState, 5.0F, ContextColors.getColor(v.getContext(), R.color.white)),
                    new ImageFitRenderer(sharedState, true).setXfermode(PorterDuff.Mode.SRC_IN),
                    new InsetLayer(sharedState, 5)});
        }
        return new EffectViewHolder(v, sharedState);
    }

    /**
     * Only rows bound after this call use the new id, because nothing here asks for a rebind.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final MediaItemView previewView;
        public final View itemView;

        public EffectViewHolder(View itemView, SharedState.Builder sharedState) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) AppViewUtils.findChildView(itemView, R.id.image_editing_effects_menu_item_text);
            previewView = (MediaItemView) AppViewUtils.findChildView(itemView, R.id.image_editing_effects_menu_item_preview);
            previewView.setSharedState(sharedState);
            previewView.setScaleToViewSize(true);
            previewView.setMicroEnabled(false);
        }
    }
}
