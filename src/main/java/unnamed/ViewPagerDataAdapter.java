/*
 * Preloads images for a view pager's items: each data set change submits a preload task over a
 * snapshot of all items, page selection moves the preload position, and detaching the pager
 * cancels all loads. The image source and target size for each item come from the data source.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Preloads images for the items of a view pager's data source.
 */
public final class ViewPagerDataAdapter<D> extends ImagePreloader<D>
    implements ViewPager.OnPageChangeListener, View.OnAttachStateChangeListener {
  public final ImageSourceFactory<D> dataSource;

  public ViewPagerDataAdapter(ViewPager view, ImageSourceFactory<D> dataSource) {
    this.dataSource = dataSource;
    view.addOnPageChangeListener(this);
    view.addOnAttachStateChangeListener(this);

    // Resubmit all items for preloading whenever the data set changes.
    dataSource.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        // Snapshot taken at change time; the iterator walks this array, so later changes are
        // picked up only by the next onChanged.
        final Object[] items = dataSource.getItems();
        final PreloadIterator<D> it = new PreloadIterator<D>() {
          private int index = 0;

          @Override
          public void reset() {
            index = 0;
          }

          @Override
          public boolean hasNext() {
            return index < items.length;
          }

          @SuppressWarnings("unchecked")
          @Override
          public D next() {
            return (D)items[index++];
          }

          @Override
          public int size() {
            return items.length;
          }
        };
        submit(new PreloadTask<>(it, 20));
      }
    });
  }

  @Override
  public ImageOrigin createRequest(D data) {
    return dataSource.getImageSource(data);
  }

  @Override
  public int getItemOffset(int position, D data) {
    // The item's offset is its pager position, one page per item.
    return position;
  }

  @Override
  public TargetSize getSize2(D data) {
    return dataSource.getRequest(data);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    updatePosition(position);
  }

  @Override
  public void onViewAttachedToWindow(View view) {
  }

  @Override
  public void onViewDetachedFromWindow(View view) {
    // Detaching the pager from the window cancels every pending preload.
    cancelAll();
  }

}
