/*
 * Builds and drives a two-tab action-bar strip. createView inflates the layout, and onViewAttached
 * finds the tabs view, applies the titles and view ids, then restores the indicator position. A
 * tab click sends the tab's index to the listener. setIndicatorOffset may run before the view
 * exists; the value is kept in indicatorPosition and applied on attach.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirotix.R;
import com.brirotix.ui.components.ActionBarTabsView;
import com.brirotix.ui.components.TabView;

public class CollectionPagerTabs implements ItemViewFactory {

    public String folderTab;
    public String collectionTab;
    public ActionBarTabsView tabsView;
    /**
     * Float.MIN_VALUE is passed to the tabs view on attach if setIndicatorOffset was never called.
     */
    public float indicatorPosition = Float.MIN_VALUE;
    public OnTabSelectedListener listener = null;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public CollectionPagerTabs(String folderTab, String collectionTab) {
        this.folderTab = folderTab;
        this.collectionTab = collectionTab;
    }

    private void onTabClicked(int tab, View view) {
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void onViewAttached(View view) {
        tabsView = view.findViewById(R.id.collection_pager_tabs);
        setTabTitles(folderTab, collectionTab);
        // Must come after setTabTitles, which resets every tab id to -1; reversing the two calls
        // would wipe the ids set here.
        assignTabIds(R.id.tab_folders, R.id.tab_collections);
        tabsView.setIndicatorPosition(indicatorPosition);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.collection_pager_action_bar, container, false);
    }

    @Override
    public void onItemClicked(long id) {

    }

    @Override
    public void onItemRemoved(long id) {

    }

    /**
     * Needs tabsView, so it runs only after onViewAttached; positions where getTab returns null
     * are skipped.
     */
    public final void assignTabIds(int... tabIds) {
        for (int i = 0, length = tabIds.length; i < length; i++) {
            FrameLayout tab = tabsView.getTab(i);
            if (tab != null) {
                tab.setId(tabIds[i]);
            }
        }
    }

    public void setIndicatorOffset(float indicatorPosition) {
        if (tabsView != null) tabsView.setIndicatorPosition(indicatorPosition);
        this.indicatorPosition = indicatorPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public final void setTabTitles(String... titles) {
        // Loops to the larger of the existing tab count and the title count, so surplus tabs are
        // hidden, not removed; for example, 3 existing tabs and 2 titles leave tab 2 GONE.
        for (int i = 0, count = Math.max(tabsView.getTabCount(), titles.length); i < count; i++) {
            TabView tab = tabsView.getTab(i);
            if (tab == null) {
                tab = tabsView.addTab();
                // Copies the index into a final local so each click lambda reports its own
                // position.
                final int id = i;
                tab.setOnClickListener(v -> onTabClicked(id, v));
            }
            tab.setId(-1);
            tab.setVisibility(i < titles.length ? View.VISIBLE : View.GONE);
            tab.setBadge(0);
            if (i < titles.length) {
                tab.setTitle(titles[i]);
            }
        }
    }
}
