/*
 * Forwards list updates to one ListView: items go to setData, adapters go to markItemsChanged, and
 * hiding the loading state requests a layout pass. EMPTY is a shared do-nothing handle with a null
 * view. It overrides all five update methods, so none of them reaches that view.
 */
package unnamed;

import com.brirotix.ui.listview.ListView;

public class ListViewHandle<D> {

  public final ListView listView;
  public static final ListViewHandle<Object> EMPTY = new ListViewHandle<Object>(null) {

    @Override
    public void setHandler(ListItemAdapter<?, ?> handler) {
    }

    @Override
    public void addItem(Object item) {
    }

    @Override
    public void addItemWithFlag(Object s, boolean flag) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void clearHandler() {
    }
  };

  public static <D> ListViewHandle<D> emptyController() {
    // This unchecked cast lets one shared instance serve every D, since EMPTY ignores the items it
    // is given.
    return (ListViewHandle<D>) EMPTY;
  }

  public ListViewHandle(ListView view) {
    listView = view;
  }

  public void hideLoading() {
    listView.requestLayoutPass(false);
  }

  public void addItem(D item) {
    listView.setData(item, false);
  }

  public void addItemWithFlag(D item, boolean show) {
    listView.setData(item, show);
  }

  public void clearHandler() {
    // Passing null as the adapter is what clears the handler.
    listView.markItemsChanged(null);
  }

  public void setHandler(ListItemAdapter<?, ?> adapter) {
    listView.markItemsChanged(adapter);
  }
}
