/*
 * Records a list view's content size, with padding removed, and its display density. It names the
 * two axes by orientation, so callers read primary and secondary sizes without checking direction.
 */
package unnamed;

import com.brirotix.ui.listview.ListView;

public class ListViewMetrics {

    public float density;
    public int width;
    public int height;
    public int primarySize;
    public int secondarySize;
    public boolean vertical;

    public void measure(ListView listView, boolean vertical) {
        this.vertical = vertical;
        this.density = listView.getResources().getDisplayMetrics().density;
        this.width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        this.height = listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom();
        // Vertical lists take width as the primary size: width 1080 with 16px padding on each side
        // gives primarySize 1048.
        if (vertical) {
            this.primarySize = this.width;
            this.secondarySize = this.height;
        } else {
            this.primarySize = this.height;
            this.secondarySize = this.width;
        }
    }
}
