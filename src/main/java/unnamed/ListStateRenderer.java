package unnamed;

import android.content.res.Resources;

import com.brirotix.R;

/**
 * The empty state of the Facebook album list: the third-party albums title, with no icon and no
 * description.
 */
public class ListStateRenderer extends PlaceholderDelegate {

    public ListStateRenderer(Resources resources) {
        super(resources, R.string.third_party_albums_placeholder_title, 0, 0);
    }
}
