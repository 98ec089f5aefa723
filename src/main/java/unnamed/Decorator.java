package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirotix.ads.activity.AdsActivity;
import com.brirotix.ui.listview.ListView;

/**
 * The medium-rectangle ad slot in a grid: while its row is attached it holds the activity's
 * medium-rectangle view and asks for an ad to fill it; when the row goes it gives the view back.
 */
public class Decorator extends ListItemAdapter<Object, Object> {
    public final AdsActivity activity;
    public final Runnable onSlotShown;
    public View anchor;

    public Decorator(AdsActivity activity, Runnable onSlotShown) {
        super(0);
        this.activity = activity;
        this.onSlotShown = onSlotShown;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onItemAttached(View view, Object header, Object data) {
        View adView = activity.medRecView;
        if (adView == null) {
            return;
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((FrameLayout) view).addView(adView);
        onSlotShown.run();
    }

    @Override
    public void onItemDetached(View view, Object header, Object data) {
        ((FrameLayout) view).removeAllViews();
    }
}
