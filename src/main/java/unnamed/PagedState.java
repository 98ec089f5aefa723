/*
 * Plain holder for paged items, a count, and loading and has-more flags.
 */
package unnamed;

public class PagedState {

    public IdIndexedList<PagedItem> items;
    public boolean hasMore;
    public boolean loading;
    public int count;

}
