package unnamed;

import android.view.View;

/**
 * The favorite button of the media viewer. Checked, it shows that the item is a favorite, and a
 * tap removes it from the favorites.
 */
public class FavoriteActionItem extends ActionBarButton {

    public boolean checked;

    public FavoriteActionItem(View.OnClickListener clickListener) {
        super(com.brirotix.R.layout.act_favorite, clickListener);
    }

    @Override
    public void attachView(View clickableView) {
        super.attachView(clickableView);
        clickableView.setActivated(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Before attachView, only the field changes, and attachView applies it.
        if (clickableView != null) {
            clickableView.setActivated(checked);
        }
    }
}
