/*
 * Binds a single-text-view layout for source hints: findHeader locates the source_hint view, and
 * onBindItem passes the Integer item straight to its setText.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public final class SourceHintBinder extends ListItemAdapter<TextView, Integer> {

    public SourceHintBinder() {
        super(R.layout.v_source_hint);
    }

    @Override
    public TextView findHeader(View rootView) {
        return AppViewUtils.findChildView(rootView, R.id.source_hint);
    }

    @Override
    public void onBindItem(View rootView, TextView header, Integer sourceTypeIndex) {
        header.setText(sourceTypeIndex);
    }
}
