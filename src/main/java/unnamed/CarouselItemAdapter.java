package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.ui.listview.ListView;

/**
 * The frame that the media viewer's carousel places over the current item's thumbnail: an
 * outline with nothing inside, so the thumbnail shows through.
 */
public final class CarouselItemAdapter extends ListItemAdapter<Object, TimelineEntry> {

    public CarouselItemAdapter() {
        super(0);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView list) {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(Utilities.dpToPx(list.getResources(), 2), Color.WHITE);
        View view = new View(list.getContext());
        view.setBackground(frame);
        return view;
    }
}
