package unnamed;

import android.view.View;

/**
 * A list screen bound to one loaded value: the subclass stores the value as it arrives, binds it
 * to the list and says when it has none, and the list is hidden while there is none.
 */
public abstract class DataBoundFragment<D> extends LoadMoreListFragment<D> {

    /**
     * Replaces what the list shows with the loaded value; a null value leaves the list empty.
     */
    public void bindData(D data) {
        clearData();
        if (data != null) {
            addData(data);
        }
    }

    public abstract boolean hasNoData();

    /**
     * Whether a pull on the list reloads it.
     */
    public boolean allowsRefresh() {
        return true;
    }

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        if (allowsRefresh()) {
            dispatchRefresh();
        }
    }

    /**
     * Shows the list while there is data and hides it while there is none.
     */
    public void updateContent() {
        if (listView != null) {
            listView.setVisibility(hasNoData() ? View.GONE : View.VISIBLE);
        }
    }
}
