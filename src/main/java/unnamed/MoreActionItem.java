package unnamed;

import android.view.View;

/**
 * The viewer's "more" action. Besides shown and gone, it can be invisible, keeping its place in
 * the action bar while it is hidden.
 */
public class MoreActionItem extends ActionBarButton {

    public MoreActionItem(int layoutRes, View.OnClickListener clickListener) {
        super(layoutRes, clickListener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; before inflation it does nothing beyond the
     * shown state, which inflateView applies.
     */
    public void updateVisibility(int visibility) {
        visible = visibility == View.VISIBLE;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
