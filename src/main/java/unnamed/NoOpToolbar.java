/*
 * A ToolbarView that does nothing, for places that need a toolbar but have none to show. Setters
 * ignore their input. Getters return zero or shared do-nothing objects instead of null, so callers
 * can use the results without null checks.
 */
package unnamed;

import android.view.View;

import com.brirotix.util.text.Text;

public class NoOpToolbar implements ToolbarView {
    /**
     * One stateless instance is shared, because no call changes anything.
     */
    public static final NoOpToolbar INSTANCE = new NoOpToolbar();
    /**
     * A listener that does nothing, shared by every caller of getNavigationBtnClickListener.
     */
    public static final View.OnClickListener NO_OP_CLICK_LISTENER = (v) -> {};

    public static NoOpToolbar getInstance() {
        return INSTANCE;
    }

    @Override
    public void setBackgroundResource(int resId) {}

    @Override
    public void setTitle(int textId) {}

    @Override
    public void setTitle(Text text) {}

    @Override
    public void setSubTitle(Text text) {}

    @Override
    public void setSideBarTitle(CharSequence text) {

    }

    @Override
    public void setSideBarMiTitle(CharSequence text) {

    }

    @Override
    public void setSidebarLongClickListener(View.OnLongClickListener longClickListener) {

    }

    @Override
    public void setNavigationIcon(int resId) {}

    @Override
    public void setNavigationIcon(int resId, int tintColorResId) {}

    @Override
    public void setNavigationBtnClickListener(View.OnClickListener clickListener) {}

    @Override
    public View.OnClickListener getNavigationBtnClickListener() {
        // Always returns the same non-null listener, whatever was passed to
        // setNavigationBtnClickListener.
        return NO_OP_CLICK_LISTENER;
    }

    @Override
    public int getHeight() {
        // A zero height and zero offset mean layout code that adds the toolbar's size gets no
        // extra space.
        return 0;
    }

    @Override
    public float getOffset() {
        return 0;
    }

    @Override
    public void setOffset(float offset) {}

    @Override
    public int getTabHeight() {
        return 0;
    }

    @Override
    public void setTextColor(int color) {}

    @Override
    public void setTabsVisible(boolean visible) {}

    @Override
    public void showDefaultState() {}

    @Override
    public void setCustomLayout(ItemViewFactory defaultFactory) {}

    @Override
    public void setTabIds(int... resIds) {}

    @Override
    public void setTabNames(String... tabs) {}

    @Override
    public void reset() {}

    @Override
    public void setQuestionMarkVisible(boolean visible, View.OnClickListener listener) {}

    @Override
    public void setDelegate(SelectionCallback delegate) {}

    @Override
    public SelectionCallback getDelegate() {
        // Returns a do-nothing delegate rather than the one passed to setDelegate, so callers can
        // invoke it without a null check.
        return NoOpListener.getInstance();
    }

    @Override
    public void setActionButtons(ActionBarButton... actionButtons) {}

    @Override
    public void setTabIndicatorPosition(float position) {}
}
