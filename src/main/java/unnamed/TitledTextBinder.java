/*
 * Fills a title view and a description view from fixed strings, optionally with the smaller
 * compact text sizes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.brirotix.ui.components.TextView;

public class TitledTextBinder extends NameFormatter {

    public final boolean compact;
    public final String title;
    public final String subtitle;

    public TitledTextBinder(String title, String subtitle, boolean compact) {
        this.title = title;
        this.subtitle = subtitle;
        this.compact = compact;
    }

    @Override
    public void bindTitles(Activity a, BackEvent dlg, TextView titleTv, TextView descTv) {
        if (compact) {
            titleTv.setTextSize(15);
            descTv.setTextSize(14);
        }

        if (!NullSafeStrings.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            // An empty or null title hides the title view.
            titleTv.setVisibility(View.GONE);
        }

        // An empty subtitle leaves the description view unchanged rather than hiding it.
        if (!NullSafeStrings.isEmpty(subtitle)) {
            descTv.setText(subtitle);
        }
    }
}
