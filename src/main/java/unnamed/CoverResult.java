package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * A drive page's cover as loaded for the add-cover screen: the page title, the cover, the items
 * to pick from and where the cover's crop starts.
 */
public class CoverResult {

    public String title;
    public Object cover;
    public List<Object> items;
    public Rect initialRect;
}
