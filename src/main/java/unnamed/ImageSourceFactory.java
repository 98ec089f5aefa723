/*
 * Pager adapter base whose subclasses supply the items and, for each one, its image origin and
 * target size.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ImageSourceFactory<D> extends PagerAdapter {

    public abstract D[] getItems();
    public abstract ImageOrigin getImageSource(D data);
    public abstract TargetSize getRequest(D data);
}
