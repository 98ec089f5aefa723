package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

/**
 * Binds a string resource id to the source_title text view of the title_source layout.
 */
public class SourceTitleAdapter extends ListItemAdapter<TextView, Integer> {

    public SourceTitleAdapter() {
        super(R.layout.title_source);
    }

    @Override
    public TextView findHeader(View itemView) {
        return (TextView) itemView.findViewById(R.id.source_title);
    }

    @Override
    public void onItemDetached(View itemView, TextView sourceTitle, Integer textId) {
        // textId is unboxed, so a null item throws NullPointerException.
        sourceTitle.setText(textId.intValue());
    }

    public SourceTitleAdapter(int layoutId) {
        super(layoutId);
    }
}
