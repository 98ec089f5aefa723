/*
 * Declares what a toolbar implementation exposes: title, subtitle and navigation icon; tab ids,
 * tab names and indicator position; action buttons, listeners and a selection delegate; side bar
 * titles, colors, offset and visibility. It also has reset and showDefaultState calls.
 */
package unnamed;

import android.view.View;

import com.brirotix.util.text.Text;

public interface ToolbarView {

    float getOffset();

    void setOffset(float offset);

    void setTitle(int res);

    void setTitle(Text title);

    void setNavigationIcon(int res);

    void setTabIds(int... menuResId);

    void setTabNames(String... strResName);

    void setTextColor(int color);

    void setDelegate(SelectionCallback delegate);

    SelectionCallback getDelegate();

    void setActionButtons(ActionBarButton... viewBundle);

    void setNavigationBtnClickListener(View.OnClickListener listener);

    View.OnClickListener getNavigationBtnClickListener();

    void setSidebarLongClickListener(View.OnLongClickListener listener);

    /**
     * Overload that also takes a contentDescr resource for the navigation icon.
     */
    void setNavigationIcon(int res, int contentDescr);

    void setQuestionMarkVisible(boolean visible, View.OnClickListener onClickListener);

    void setCustomLayout(ItemViewFactory layoutRes);

    void reset();

    int getHeight();

    int getTabHeight();

    void setSideBarTitle(CharSequence title);

    void setSideBarMiTitle(CharSequence title);

    void setTabIndicatorPosition(float position);

    void setSubTitle(Text albumsCount);

    void showDefaultState();

    void setTabsVisible(boolean visible);

    void setBackgroundResource(int color);
}
