package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * A drive page's cover as loaded for the add-cover screen: the page title, the rows to pick from
 * (the styles, then the cover items) and where the cover's crop starts.
 */
public class CoverResult {

    public String title;
    public List<TypedListItem> items;
    public Rect initialRect;
}
