/*
 * Keeps a ViewPager2, its controller and a RecyclerView together as one unit. Readiness is taken
 * entirely from the controller.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerHolder {
    public final ViewPager2 pager;
    public final PagerController controller;
    public final RecyclerView recycler;

    public PagerHolder(ViewPager2 pager, PagerController controller, RecyclerView recycler) {
        this.pager = pager;
        this.controller = controller;
        this.recycler = recycler;
    }

    public boolean isReady() {
        return controller.isReady();
    }
}
