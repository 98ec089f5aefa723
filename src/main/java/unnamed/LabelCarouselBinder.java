/*
 * Binds a Text label into a carousel label layout.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

public class LabelCarouselBinder extends ListItemAdapter<TextView, Text> {
    public LabelCarouselBinder() {
        // findHeader looks up the label view by its id inside this layout, and onBindItem sets the
        // label's text on it.
        super(R.layout.media_pager_carousel_label);
    }

    @Override
    public TextView findHeader(View view) {
        return view.findViewById(R.id.media_pager_carousel_label);
    }

    @Override
    public void onBindItem(View view, TextView header, Text label) {
        header.setText(label);
    }
}
