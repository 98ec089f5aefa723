package unnamed;

import android.view.View;

import com.brirotix.util.text.Text;

/**
 * A page of the tablet discover screen (tags, places). Keeps the page's root view, puts its title
 * and item count on the toolbar, and hides its content while it has nothing to show.
 */
public abstract class BaseDiscoverFragment extends BaseRouteFragment {

    public View contentView;

    public void setupViews(View view) {
        this.contentView = view;
    }

    public void setToolbarTitle(int titleRes) {
        getRouter().setTitle(titleRes);
    }

    /**
     * Before setupViews there is no view to hide, so the call does nothing.
     */
    public void showEmptyState(boolean empty) {
        if (contentView != null) {
            contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    public void setItemCount(int count) {
        getRouter().setSubTitle(Text.ofString(String.valueOf(count)));
    }
}
